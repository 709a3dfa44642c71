/*
 * Hosts the store screen: it inflates the store layout, builds the slide menu for this activity,
 * and reports the store entry as the menu item to check.
 */
package jp.valrevio.alarm.ui.store;

import android.os.Bundle;

import jp.valrevio.alarm.R;
import jp.valrevio.alarm.SlideMenuActivity;

public class StoreActivity extends SlideMenuActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        createSlideMenu(StoreActivity.this);
    }

    @Override
    protected int getDefaultCheckPosition() {
        return MENU_INDEX_STORE;
    }
}
