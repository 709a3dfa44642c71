/*
 * Constants for the popup information content provider: its authority, content URIs, MIME types
 * and the information_url column of the popup_information table built in Statements.
 */
package jp.valrevio.alarm.model.sql;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Define database entities
 */
public abstract class PopupInformationEntities {
    public static final String AUTHORITY = "jp.valrevio.alarm.information";

    private PopupInformationEntities() {
        // Throwing stops even reflective instantiation, since the class only holds constants.
        throw new UnsupportedOperationException();
    }

    public static final class PopupInformationColumns implements BaseColumns {
        private PopupInformationColumns() {
            throw new UnsupportedOperationException();
        }
        /**
         * Covered by idx_unique_popup_information, so a second row with the same URL violates the
         * unique index.
         */
        public static final String INFORMATION_URL = "information_url";
        public static final String DEFAULT_SORT_ORDER = _ID + " ASC";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/information");
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + AUTHORITY + ".information";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd." + AUTHORITY + ".information";
    }
}
