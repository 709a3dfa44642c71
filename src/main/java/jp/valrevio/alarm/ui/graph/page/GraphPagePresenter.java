/*
 * User actions on a graph page: sharing, raw-data sharing, deleting and paging.
 */
package jp.valrevio.alarm.ui.graph.page;

public interface GraphPagePresenter {

    public void share();

    public void delete();

    public void moveToNextGraph();

    public void moveToPreviousGraph();

    public void shareRawData();

}
