package jp.valrevio.alarm.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import jp.valrevio.alarm.model.sql.PopupInformationEntities;
import jp.valrevio.alarm.model.sql.PopupInformationEntities.PopupInformationColumns;
import jp.valrevio.alarm.model.sql.PopupInformationSQLiteOpenHelper;

/**
 * Content provider for the declined information URLs under the authority
 * jp.valrevio.alarm.information. A URL already stored is not inserted again.
 */
public class PopupInformationProvider extends ContentProvider {

    static final String TABLE_NAME = "popup_information";

    private static final int INFORMATION = 1;
    private static final int INFORMATION_ID = 2;

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sUriMatcher.addURI(PopupInformationEntities.AUTHORITY, "information", INFORMATION);
        sUriMatcher.addURI(PopupInformationEntities.AUTHORITY, "information/#", INFORMATION_ID);
    }

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new PopupInformationSQLiteOpenHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder query = new SQLiteQueryBuilder();
        query.setTables(TABLE_NAME);
        if (sUriMatcher.match(uri) == INFORMATION_ID) {
            query.appendWhere("_id=" + ContentUris.parseId(uri));
        } else if (sUriMatcher.match(uri) != INFORMATION) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The "limit" query parameter becomes the SQL LIMIT, as in SleepDepthProvider.
        return query.query(mHelper.getReadableDatabase(), projection, selection, selectionArgs,
                null, null, sortOrder, uri.getQueryParameter("limit"));
    }

    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
        case INFORMATION:
            return PopupInformationColumns.CONTENT_TYPE;
        case INFORMATION_ID:
            return PopupInformationColumns.CONTENT_ITEM_TYPE;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (sUriMatcher.match(uri) != INFORMATION) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The unique index refuses a URL stored before; insert then gives -1 and null is returned.
        long rowId = mHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
        return rowId > 0 ? ContentUris.withAppendedId(uri, rowId) : null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
