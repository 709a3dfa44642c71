package jp.valrevio.alarm.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wake-up time picker declared in the main screen's layout.
 */
public class TimePicker extends android.widget.TimePicker {

    /**
     * Inflation needs this context-and-attributes constructor; no other is provided.
     */
    public TimePicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
