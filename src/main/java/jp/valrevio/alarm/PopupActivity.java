package jp.valrevio.alarm;

/**
 * Base of the pop-up screens (information, review, billing) shown over the main screen. The
 * pop-up theme has no action bar, so there is no home button.
 */
public abstract class PopupActivity extends GenericActivity {

    @Override
    protected boolean onEnableHome() {
        return false;
    }
}
