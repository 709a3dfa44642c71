/*
 * Hosts the information screen; after the popup base setup it only sets the activity_information
 * layout as its content.
 */
package jp.valrevio.alarm.ui.information;

import android.os.Bundle;

import jp.valrevio.alarm.PopupActivity;
import jp.valrevio.alarm.R;

public class InformationActivity extends PopupActivity {
    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_information);
    }
}
