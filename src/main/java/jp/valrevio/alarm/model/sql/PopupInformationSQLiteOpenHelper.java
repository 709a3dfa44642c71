/*
 * Opens information.db and builds the popup_information schema from Statements on first use.
 */
package jp.valrevio.alarm.model.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PopupInformationSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "information.db";
    /**
     * Raising this version makes onUpgrade drop and recreate the table, which deletes every stored
     * URL.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String[] CREATE_TABLE_SCRIPT
            = Statements.POPUP_INFORMATION_CREATE_TABLE_DDL;
    private static final String[] DROP_TABLE_SCRIPT
            = Statements.POPUP_INFORMATION_DROP_TABLE_DDL;

    public PopupInformationSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        SQLiteOpenHelperUtil.withinTransaction(db, CREATE_TABLE_SCRIPT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop runs before onCreate so the create statements, written with if not exists,
        // build a fresh schema rather than keep the old tables.
        SQLiteOpenHelperUtil.withinTransaction(db, DROP_TABLE_SCRIPT);
        onCreate(db);
    }
}
