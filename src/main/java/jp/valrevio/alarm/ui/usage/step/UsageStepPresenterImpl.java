/*
 * Presenter for a plain usage step; it holds the injected context-scoped view and adds no
 * behavior.
 */
package jp.valrevio.alarm.ui.usage.step;

import javax.inject.Inject;

import jp.valrevio.alarm.GenericPresenter;
import jp.valrevio.alarm.internal.inject.ContextScoped;

public class UsageStepPresenterImpl
    extends GenericPresenter
    implements UsageStepPresenter {

    @Inject
    @ContextScoped
    private UsageStepView mView;

}
