package jp.valrevio.alarm.ui.usage;

/**
 * [#MVP] Usage Presenter IF
 */
public interface UsagePresenter{

}
