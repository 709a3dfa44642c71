package jp.valrevio.alarm.ui.information;

import android.os.Bundle;

import com.google.inject.Inject;

import jp.valrevio.alarm.GenericPresenter;
import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.AppSettings;

/**
 * Shows the page whose address arrives as the launching intent's data URI, and stores a refusal
 * when the user declines it.
 */
public class InformationPresenterImpl extends GenericPresenter implements InformationPresenter {
    @Inject
    @ContextScoped
    private InformationView mView;

    @Inject
    private AppSettings mAppSettings;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The URL is read here, after the activity exists, because it comes from the activity's
        // intent. A recreated activity gets its dialog back from the saved state.
        if (savedInstanceState == null) {
            mView.show(getInformationURL());
        }
    }

    @Override
    public void close() {
        getActivity().finish();
    }

    @Override
    public void decline() {
        // The URL is stored before finishing so this page can be told apart later; the activity
        // must still be alive for getInformationURL().
        mAppSettings.addDeclineInformation(getInformationURL());
        getActivity().finish();
    }

    private String getInformationURL() {
        // The intent must carry a data URI; without one getData() returns null and this throws.
        return getActivity().getIntent().getData().toString();
    }
}
