/*
 * Presenter base that builds explicit intents for the hosting activity and starts activities from
 * a copy of an intent with FLAG_ACTIVITY_SINGLE_TOP added, so the caller's intent stays unchanged.
 */
package jp.valrevio.alarm;

import android.app.Activity;
import android.content.Intent;

import jp.valrevio.alarm.internal.mvp.AbstractPresenter;

public class GenericPresenter extends AbstractPresenter {
    public void startSingleActivity(Intent intent) {
        Intent copy = new Intent(intent);
        copy.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(copy);
    }

    protected Intent intentFor(Class<? extends Activity> activityClass) {
        return new Intent(getActivity(), activityClass);
    }
}
