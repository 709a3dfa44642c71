package jp.valrevio.alarm.ui.usage.step;

/**
 * [#MVP] UsageLastStep Presenter IF
 */
public interface UsageLastStepPresenter{

    /**
     * Marks the walkthrough as done and leaves the usage screen.
     */
    void completeInstruction();

}
