/*
 * Opens sleepdepth.db and builds its tables, views, indexes and triggers from Statements.
 */
package jp.valrevio.alarm.model.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SleepDepthSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "sleepdepth.db";
    /**
     * At version 2, a database created at version 1 goes through onUpgrade, which drops all sleep
     * data and recreates the schema.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String[] CREATE_TABLE_SCRIPT
            = Statements.SLEEPDEPTH_CREATE_TABLE_DDL;
    private static final String[] DROP_TABLE_SCRIPT
            = Statements.SLEEPDEPTH_DROP_TABLE_DDL;

    public SleepDepthSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        SQLiteOpenHelperUtil.withinTransaction(db, CREATE_TABLE_SCRIPT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SQLiteOpenHelperUtil.withinTransaction(db, DROP_TABLE_SCRIPT);
        // Recreation must follow the drop, or the database would be left without tables.
        onCreate(db);
    }
}
