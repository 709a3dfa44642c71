package jp.valrevio.alarm.ui.usage.step;

/**
 * [#MVP] UsageLastStep View IF
 */
public interface UsageLastStepView{

// ----------------------------------------------
//  【重要】
//   利用方法を完了済みかどうかをセットします.
// ----------------------------------------------
    void setInstructionCompleted(boolean isInstructionCompleted);

}
