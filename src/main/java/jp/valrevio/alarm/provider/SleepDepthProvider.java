/*
 * Exposes the sleep-depth SQLite database through content URIs, with a static UriMatcher turning
 * each path into a code that every operation switches on. query uses the code to pick a table or
 * view, to add an _id filter for "/#" paths and to choose a default sort order, then runs the
 * query with SQLiteQueryBuilder. insert goes through insertInternal. update and delete get their
 * table and WHERE text from getTableAndWhere, which writes into one shared static holder object,
 * so both hold a lock on that object while they use it. onCreate must run before any call, because
 * every path reads the database through mHelper.
 */
package jp.valrevio.alarm.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import jp.valrevio.alarm.model.sql.SleepDepthEntities;
import jp.valrevio.alarm.model.sql.SleepDepthEntities.SleepDepthColumns;
import jp.valrevio.alarm.model.sql.SleepDepthEntities.SleepDepthEvalColumns;
import jp.valrevio.alarm.model.sql.SleepDepthEntities.SleepDepthHeaderColumns;
import jp.valrevio.alarm.model.sql.SleepDepthEntities.SleepDepthSummaryColumns;
import jp.valrevio.alarm.model.sql.SleepDepthSQLiteOpenHelper;

/**
 * Content provider for the sleep-depth tables and views under the authority
 * jp.valrevio.alarm.sleepdepth. Queries reach its four tables and views, inserts only header and sleepdepth, and
 * update and delete only header URIs.
 */
public class SleepDepthProvider extends ContentProvider {

    /**
     * Names of the tables and views behind each URI; in this class only query reads the last two,
     * and writes go to the first two.
     */
    static final String SLEEPDEPTH_TABLE_NAME = "sleepdepth";
    static final String HEADER_TABLE_NAME = "sleepdepth_header";
    static final String EVAL_TABLE_NAME = "view_sleepdepth_eval";
    static final String SUMMARY_TABLE_NAME = "sleepdepth_10mins_summary";

	/**
	 * Set once in onCreate; every query, insert, update and delete opens the database through it.
	 */
	private SQLiteOpenHelper mHelper;

	/**
	 * Match codes: each collection path has an odd code, and its single-row "/#" form has the next
	 * even code.
	 */
	private static final int HEADER = 1;
	private static final int HEADER_ID = 2;
	private static final int SLEEPDEPTH = 3;
	private static final int SLEEPDEPTH_ID = 4;
	private static final int EVAL = 5;
	private static final int EVAL_ID = 6;
	private static final int SUMMARY = 7;
	private static final int SUMMARY_ID = 8;

	/**
	 * NO_MATCH makes an unregistered URI match as -1, which falls to the default branch of each
	 * switch and throws.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sUriMatcher.addURI(SleepDepthEntities.AUTHORITY, "header", HEADER);
        // "#" matches only a numeric segment, so a path like header/abc matches nothing and is
        // rejected.
        sUriMatcher.addURI(SleepDepthEntities.AUTHORITY, "header/#", HEADER_ID);
        sUriMatcher.addURI(SleepDepthEntities.AUTHORITY, "sleepdepth", SLEEPDEPTH);
        sUriMatcher.addURI(SleepDepthEntities.AUTHORITY, "sleepdepth/#", SLEEPDEPTH_ID);
        sUriMatcher.addURI(SleepDepthEntities.AUTHORITY, "eval", EVAL);
        sUriMatcher.addURI(SleepDepthEntities.AUTHORITY, "eval/#", EVAL_ID);
        sUriMatcher.addURI(SleepDepthEntities.AUTHORITY, "summary", SUMMARY);
        sUriMatcher.addURI(SleepDepthEntities.AUTHORITY, "summary/#", SUMMARY_ID);
    }

    @Override
    public boolean onCreate() {
        mHelper = new SleepDepthSQLiteOpenHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

		SQLiteDatabase db = mHelper.getReadableDatabase();
		// With no database the caller gets a null cursor instead of an exception.
		if (db == null) { // DBありません
			return null;
		}

		// Holds the arguments for the _id placeholders added by the "/#" cases; combine puts them
		// before the caller's arguments so that _id=? is bound first.
		List<String> selectArgs = Lists.newArrayList();

		SQLiteQueryBuilder query = new SQLiteQueryBuilder();

        // Passed straight through as the LIMIT clause; when the parameter is absent it is null,
        // which means no limit.
        String limitQuery = uri.getQueryParameter("limit");

		// Any value turns on DISTINCT; only leaving the parameter out keeps it off.
		String distinct = uri.getQueryParameter("distinct");
		if (distinct != null) {
			// SELECT DISTINCTが指定されている場合
			query.setDistinct(true);
		}

		switch (sUriMatcher.match(uri)) {
		case HEADER:
			query.setTables(HEADER_TABLE_NAME);

			// A default sort applies only to collection URIs; single-row URIs keep the caller's
			// sortOrder, which may be null.
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = SleepDepthHeaderColumns.DEFAULT_SORT_ORDER;
			}
			break;
		case HEADER_ID:
			query.setTables(HEADER_TABLE_NAME);
			// SQLiteQueryBuilder joins this fragment to the caller's selection with AND: header/5
			// with selection "x=?" and args {"a"} binds {"5","a"} to _id=? and (x=?).
			query.appendWhere("_id=?");
			selectArgs.add(uri.getLastPathSegment());
			break;
		case SLEEPDEPTH:
			query.setTables(SLEEPDEPTH_TABLE_NAME);

			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = SleepDepthColumns.DEFAULT_SORT_ORDER;
			}
			break;
		case SLEEPDEPTH_ID:
			query.setTables(SLEEPDEPTH_TABLE_NAME);
			query.appendWhere("_id=?");
			selectArgs.add(uri.getLastPathSegment());
			break;
		case EVAL:
			query.setTables(EVAL_TABLE_NAME);

			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = SleepDepthEvalColumns.DEFAULT_SORT_ORDER;
			}
			break;
		case EVAL_ID:
			query.setTables(EVAL_TABLE_NAME);
			query.appendWhere("_id=?");
			selectArgs.add(uri.getLastPathSegment());
			break;
		case SUMMARY:
			query.setTables(SUMMARY_TABLE_NAME);

			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = SleepDepthSummaryColumns.DEFAULT_SORT_ORDER;
			}
			break;
		case SUMMARY_ID:
			query.setTables(SUMMARY_TABLE_NAME);
			query.appendWhere("_id=?");
			selectArgs.add(uri.getLastPathSegment());
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// No GROUP BY or HAVING; the argument array is the _id value first, followed by the
		// caller's arguments.
		Cursor result = query.query(db, projection, selection,
				combine(selectArgs, selectionArgs), null, null, sortOrder, limitQuery);
		if (result != null) {
			// Ties the cursor to the request URI, so a notifyChange on that URI can tell the
			// cursor's observers to reload.
			result.setNotificationUri(getContext().getContentResolver(), uri);
		}

		return result;
    }

    /**
     * Returns userArgs itself, which may be null, when there is nothing to prepend; otherwise it
     * builds a new array, for example prepend ["7"] and userArgs null gives ["7"], and prepend
     * ["7"] with ["a","b"] gives ["7","a","b"].
     */
    private String[] combine(List<String> prepend, String[] userArgs) {
        int presize = prepend.size();
        if (presize == 0) {
            return userArgs;
        }

        int usersize = (userArgs != null) ? userArgs.length : 0;
        String[] combined = new String[presize + usersize];
        for (int i = 0; i < presize; i++) {
            combined[i] = prepend.get(i);
        }
        for (int i = 0; i < usersize; i++) {
            combined[presize + i] = userArgs[i];
        }
        return combined;
    }

    @Override
    public String getType(Uri uri) {
        // Every registered path has a type, including the eval and summary views that can only be
        // queried; unmatched URIs throw.
        switch (sUriMatcher.match(uri)) {
        case HEADER:
            return SleepDepthHeaderColumns.CONTENT_TYPE;
        case HEADER_ID:
            return SleepDepthHeaderColumns.CONTENT_ITEM_TYPE;
        case SLEEPDEPTH:
            return SleepDepthColumns.CONTENT_TYPE;
        case SLEEPDEPTH_ID:
            return SleepDepthColumns.CONTENT_ITEM_TYPE;
        case EVAL:
            return SleepDepthEvalColumns.CONTENT_TYPE;
        case EVAL_ID:
            return SleepDepthEvalColumns.CONTENT_ITEM_TYPE;
        case SUMMARY:
            return SleepDepthSummaryColumns.CONTENT_TYPE;
        case SUMMARY_ID:
            return SleepDepthSummaryColumns.CONTENT_ITEM_TYPE;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // A change is sent only when a row was created, so a failed insert notifies no one.
        Uri result = insertInternal(uri, sUriMatcher.match(uri), initialValues, new ArrayList<Long>());
        if (result != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return result;
    }

    /**
     * The match is computed by the caller; only the two collection codes insert, and any other
     * code, even a valid row URI such as header/3, throws.
     */
    private Uri insertInternal(Uri uri, int match, ContentValues initialValues, ArrayList<Long> notifyRowIds) {
        long rowId;

        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (db == null) {
        	// can't modify DB.
        	return null;
        }

        // Validate the requested uri
        switch(match) {
        case HEADER:
            rowId = db.insert(HEADER_TABLE_NAME, null, initialValues);
            // db.insert returns -1 on failure, and this check turns that into a null result; on
            // success, row id 12 on .../header gives .../header/12.
            if (rowId > 0) {
                Uri headerUri = ContentUris.withAppendedId(uri, rowId);
                return headerUri;
            }
            break;
        case SLEEPDEPTH:
            rowId = db.insert(SLEEPDEPTH_TABLE_NAME, null, initialValues);
            if (rowId > 0) {
                Uri sleepDepthUri = ContentUris.withAppendedId(uri, rowId);
                return sleepDepthUri;
            }
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
    	final int match = sUriMatcher.match(uri);

    	final SQLiteDatabase db = mHelper.getWritableDatabase();
    	// The lock stops another update or delete from overwriting the shared table and where
    	// fields between getTableAndWhere and the database call.
    	synchronized (sGetTableAndWhereParam) {
            getTableAndWhere(uri, match, selection, sGetTableAndWhereParam);

            // Returns the number of rows removed; for the plain header URI with no selection,
            // where is null and every header row is deleted.
            int ret = db.delete(sGetTableAndWhereParam.table, sGetTableAndWhereParam.where, selectionArgs);

            // Notifies the authority root rather than the request URI.
            Uri notifyUri = Uri.parse("content://jp.valrevio.alarm.sleepdepth/");
            getContext().getContentResolver().notifyChange(notifyUri, null);

            return ret;
    	}
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int count = 0;

        final SQLiteDatabase db = mHelper.getWritableDatabase();
        if (db == null) {
        	return 0;
        }

        final int match = sUriMatcher.match(uri);

    	// The same lock as in delete guards the shared out-parameter object.
    	synchronized (sGetTableAndWhereParam) {
    		// Any match other than the two header codes throws UnsupportedOperationException here,
    		// before the switch.
    		getTableAndWhere(uri, match, selection, sGetTableAndWhereParam);

            switch(match) {
            case HEADER:
            case HEADER_ID:
            	{
	        		// コピー作成
	        		ContentValues copyValues = new ContentValues(values);
                	// The update receives a new ContentValues copied from the caller's values, so
                	// the caller's instance is not the one passed to the database.
                	count = db.update(sGetTableAndWhereParam.table, copyValues, sGetTableAndWhereParam.where, selectionArgs);
            	}
            	break;
            default:
            	count = db.update(sGetTableAndWhereParam.table, values, sGetTableAndWhereParam.where, selectionArgs);
                break;
            }
    	}

    	// Notifies only when rows changed and no transaction is open on this connection.
    	if (count > 0 && !db.inTransaction()) {
        	// 更新してかつトランザクション中ではない
			getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * Writes the target table and WHERE text into out: header/3 with selection "a=1" gives "_id =
     * 3 AND (a=1)", and the plain header URI with an empty selection gives a null where, which
     * covers the whole table.
     */
    private void getTableAndWhere(Uri uri, int match, String selection, GetTableAndWhereOutParameter out) {
        String where;
        switch (match) {
        case HEADER:
        	// テーブル名だけ
            out.table = HEADER_TABLE_NAME;
        	where = null;
        	break;
        case HEADER_ID:
        	// テーブル名とIDの条件
            out.table = HEADER_TABLE_NAME;
            where = "_id = " + uri.getLastPathSegment();
        	break;
        default:
        	throw new UnsupportedOperationException(
                    "Unknown or unsupported URL: " + uri.toString());
        }

        // SELECTION を追加する
        if (!TextUtils.isEmpty(selection)) {
        	if (!TextUtils.isEmpty(where)) {
        		where = where + " AND (" + selection + ")";
        	} else {
        		where = selection;
        	}
        }

        // SQL文のwhere句を構築する
        out.where = where;
    }
    /**
     * Out-parameter holder that lets getTableAndWhere return two strings; it has no state of its
     * own beyond these two fields.
     */
    private static final class GetTableAndWhereOutParameter {
    	public String table;
    	public String where;
    }
    /**
     * One static instance shared by all calls and provider instances, so every use must be
     * synchronized on it.
     */
    final static GetTableAndWhereOutParameter sGetTableAndWhereParam =
    		new GetTableAndWhereOutParameter();
}
