/*
 * Builds a SimpleDateFormat for a pattern in the default locale and sets it to the given time zone
 * ID; TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
 */
package jp.valrevio.alarm.ui;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DateFormatFactory {

    /**
     * Throwing here blocks instantiation even through reflection, so the class is only a holder
     * for static methods.
     */
    private DateFormatFactory() {
        throw new UnsupportedOperationException();
    }

    public static DateFormat newInstance(String format, String tz) {
        SimpleDateFormat f = new SimpleDateFormat(format, Locale.getDefault());
        f.setTimeZone(TimeZone.getTimeZone(tz));
        return f;
    }

}
