/*
 * Presenter for the usage screen; it holds the injected context-scoped view in mView and adds no
 * behavior.
 */
package jp.valrevio.alarm.ui.usage;

import javax.inject.Inject;

import jp.valrevio.alarm.GenericPresenter;
import jp.valrevio.alarm.internal.inject.ContextScoped;

/**
 * [#MVP] Usage Presenter
 */
public class UsagePresenterImpl extends GenericPresenter implements UsagePresenter{

    @Inject
    @ContextScoped
    private UsageView mView;

}
