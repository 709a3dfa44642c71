/*
 * Shared by both open helpers to run a DDL script inside one transaction.
 */
package jp.valrevio.alarm.model.sql;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

abstract class SQLiteOpenHelperUtil {

    private SQLiteOpenHelperUtil() {
        throw new UnsupportedOperationException();
    }

    static final void withinTransaction(SQLiteDatabase database, String[] scripts) {
        database.beginTransaction();
        for (String script : scripts) {
            // Null or empty entries are skipped, so a script array may hold blanks.
            if (!TextUtils.isEmpty(script)) {
                database.execSQL(script);
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }
}
