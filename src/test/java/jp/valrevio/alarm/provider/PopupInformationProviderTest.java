package jp.valrevio.alarm.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.valrevio.alarm.model.sql.PopupInformationEntities.PopupInformationColumns;

@RunWith(RobolectricTestRunner.class)
public class PopupInformationProviderTest {

    private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void declinedInformationUrlIsFoundAgain() {
        assertEquals(0, countDeclined("http://127.0.0.1/info/1"));

        decline("http://127.0.0.1/info/1");
        assertEquals(1, countDeclined("http://127.0.0.1/info/1"));
        assertEquals(0, countDeclined("http://127.0.0.1/info/2"));

        // Declined twice: refused by the unique index, without an error, and still found once.
        assertNull(decline("http://127.0.0.1/info/1"));
        assertEquals(1, countDeclined("http://127.0.0.1/info/1"));
    }

    // As ContextAwareAppSettings.addDeclineInformation and isDeclineInformation do.
    private Uri decline(String url) {
        ContentValues values = new ContentValues();
        values.put("information_url", url);
        return mResolver.insert(PopupInformationColumns.CONTENT_URI, values);
    }

    private int countDeclined(String url) {
        Uri uri = PopupInformationColumns.CONTENT_URI.buildUpon().appendQueryParameter("limit", "1").build();
        try (Cursor cursor = mResolver.query(uri, new String[] { "_id" }, "information_url=?",
                new String[] { url }, null)) {
            return cursor.getCount();
        }
    }
}
