/*
 * Constants for the sleep depth content provider: one authority and, per nested class, the column
 * names, content URIs and MIME types of a table or view in sleepdepth.db. The header table is the
 * parent, and the sample, evaluation and summary classes each carry HEADER_ID pointing at its _id.
 * Every class inherits _ID from BaseColumns and sorts by it by default. Constructors throw, so
 * none of these classes is instantiated.
 */
package jp.valrevio.alarm.model.sql;

import android.net.Uri;
import android.provider.BaseColumns;

public abstract class SleepDepthEntities {
    public static final String AUTHORITY = "jp.valrevio.alarm.sleepdepth";

    private SleepDepthEntities() {
        throw new UnsupportedOperationException();
    }

    /**
     * Maps sleepdepth_header. TIME_ZONE is stored as varchar and the two times as integers, all
     * not null.
     */
    public static final class SleepDepthHeaderColumns implements BaseColumns {
        private SleepDepthHeaderColumns() {
            throw new UnsupportedOperationException();
        }
        public static final String TIME_ZONE = "time_zone";
        public static final String ASLEEP_TIME = "asleep_time";
        public static final String WAKEUP_TIME = "wakeup_time";
        public static final String DEFAULT_SORT_ORDER = _ID + " ASC";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/header");
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + AUTHORITY + ".header";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd." + AUTHORITY + ".header";
    }

    /**
     * Maps the raw sleepdepth table. Inserting a row here fires the trigger that assigns it to a
     * 600000-wide bucket in sleepdepth_unit.
     */
    public static final class SleepDepthColumns implements BaseColumns {
        private SleepDepthColumns() {
            throw new UnsupportedOperationException();
        }
        public static final String HEADER_ID = "header_id";
        public static final String START_OFFSET = "start_offset";
        public static final String DURATION = "duration";
        public static final String BODY_MOTION = "body_motion";
        public static final String DEFAULT_SORT_ORDER = _ID + " ASC";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/sleepdepth");
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + AUTHORITY + ".sleepdepth";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd." + AUTHORITY + ".sleepdepth";
    }

    /**
     * Maps view_sleepdepth_eval, a view rather than a table. S names the s column the view
     * computes from the BODY_MOTION of neighbouring samples.
     */
    public static final class SleepDepthEvalColumns implements BaseColumns {
        private SleepDepthEvalColumns() {
            throw new UnsupportedOperationException();
        }
        public static final String HEADER_ID = "header_id";
        public static final String START_OFFSET = "start_offset";
        public static final String DURATION = "duration";
        public static final String S = "s";
        public static final String DEFAULT_SORT_ORDER = _ID + " ASC";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/eval");
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + AUTHORITY + ".eval";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd." + AUTHORITY + ".eval";
    }

    /**
     * Maps sleepdepth_10mins_summary, which the header update trigger fills. UNIT is the bucket
     * number and S the highest s among that bucket's samples.
     */
    public static final class SleepDepthSummaryColumns implements BaseColumns {
        private SleepDepthSummaryColumns() {
            throw new UnsupportedOperationException();
        }
        public static final String HEADER_ID = "header_id";
        public static final String UNIT = "unit";
        public static final String S = "s";
        public static final String DEFAULT_SORT_ORDER = _ID + " ASC";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/summary");
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + AUTHORITY + ".summary";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd." + AUTHORITY + ".summary";
    }
}
