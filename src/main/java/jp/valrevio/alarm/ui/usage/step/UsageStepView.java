/*
 * View contract for a plain usage step; it declares no methods.
 */
package jp.valrevio.alarm.ui.usage.step;

public interface UsageStepView{

}
