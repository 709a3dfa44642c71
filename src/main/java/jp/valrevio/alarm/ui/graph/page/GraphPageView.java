/*
 * Contract the presenter uses to read the shown times, capture the graph bitmap, push the model
 * and toggle the page arrows.
 */
package jp.valrevio.alarm.ui.graph.page;

import android.graphics.Bitmap;
import android.widget.TextView;

public interface GraphPageView {

    TextView getAsleepWakeupTime();

    TextView getSleepTime();

    Bitmap captureGraph();

    void setSleepDepth(GraphPageModel model);

    void showPreviousIndicator(boolean show);

    void showNextIndicator(boolean show);

}
