/*
 * Receives swipe refreshes, either plain or with a page-supplied callback name.
 */
package io.terminus.evranix.container;

public interface RefreshListener {

    public void onRefresh();

    public void onRefreshCallBack(String callBack);

}
