package jp.valrevio.alarm.ui.usage;

/**
 * [#MVP] Usage View IF
 */
public interface UsageView{

}
