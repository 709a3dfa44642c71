/*
 * The graph provider answers an insert that carries an _id with that id appended to its content
 * URI, typed image/png. The stream opened for that URI can be written and then read back.
 */
package jp.valrevio.alarm.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GraphProviderTest {

    @Test
    public void sharedGraphIsWrittenThenReadAsThatNightsPng() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("_id", 42L);
        Uri uri = resolver.insert(GraphProvider.CONTENT_URI, values);
        assertEquals(Uri.withAppendedPath(GraphProvider.CONTENT_URI, "42"), uri);
        assertEquals("image/png", resolver.getType(uri));

        // Shared twice: the second, shorter image replaces the first.
        write(resolver, uri, "a longer first graph");
        write(resolver, uri, "second");
        // Reading gives exactly "second"; had the second write not replaced the file, the tail of
        // the first would remain, giving "secondr first graph".
        try (InputStream in = resolver.openInputStream(uri)) {
            assertEquals("second", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
        }
    }

    /**
     * Each write opens its own stream and closes it before returning, so the bytes are written out
     * before the next open.
     */
    private static void write(ContentResolver resolver, Uri uri, String text) throws Exception {
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(text.getBytes(StandardCharsets.US_ASCII));
        }
    }
}
