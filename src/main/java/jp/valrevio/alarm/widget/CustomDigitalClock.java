package jp.valrevio.alarm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextClock;

/**
 * A text view showing the current time, updated as it changes; declared in the good-night and
 * good-morning layouts.
 */
public class CustomDigitalClock extends TextClock {

    /**
     * Only the two-argument constructor exists, which is the one layout inflation calls.
     */
    public CustomDigitalClock(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
