/*
 * Activity for the FAQ screen, which only sets the activity_faq layout on creation.
 */
package jp.valrevio.alarm.ui.faq;

import android.os.Bundle;

import jp.valrevio.alarm.GenericActivity;
import jp.valrevio.alarm.R;

public class FaqActivity extends GenericActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
    }
}
