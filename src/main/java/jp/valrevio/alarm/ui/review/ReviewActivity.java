package jp.valrevio.alarm.ui.review;

import android.os.Bundle;

import jp.valrevio.alarm.PopupActivity;
import jp.valrevio.alarm.R;

/**
 * The review request, queued over the main screen by ReviewApplicationLifecycleCallbacks.
 */
public class ReviewActivity extends PopupActivity {
    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // The three choices come from the fragment in this layout.
        setContentView(R.layout.activity_review);
    }
}
