/*
 * Opens the information popup dialog with this fragment as its target, and passes the dialog's
 * close and decline actions on to the injected presenter.
 */
package jp.valrevio.alarm.ui.information;

import com.google.inject.Inject;

import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.internal.mvp.ViewFragment;

@SuppressWarnings("UnusedDeclaration")
public class InformationViewFragment extends ViewFragment implements InformationView {
    private static final int REQUEST_POPUP_INFORMATION = 0;

    private static final String TAG_POPUP_INFORMATION = "popup_information";

    @Inject
    @ContextScoped
    private InformationPresenter mPresenter;

    @Override
    public void show(String url) {
        PopupInformationDialog dialog = PopupInformationDialog.newInstance(url);
        // The target fragment is how PopupInformationDialog gets back here to call dispatchClose
        // or dispatchDecline.
        dialog.setTargetFragment(this, REQUEST_POPUP_INFORMATION);
        dialog.show(getFragmentManager(), TAG_POPUP_INFORMATION);
    }

    void dispatchClose() {
        mPresenter.close();
    }

    void dispatchDecline() {
        mPresenter.decline();
    }
}
