/*
 * Contract for a navigation bar view: set the click listener, apply a style, show or hide the bar,
 * and drive a progress indicator.
 */
package com.evranix.views.navigation;

import com.evranix.views.navigation.model.NavigationStyle;

public interface INavigationView {

    void setOnNavigationClickListener(NavigationClickListener listener);

    void initNavigationView(NavigationStyle style);

    void showNavigationView();

    void hideNavigationView();

    void showProgress();

    void hideProgress();

    void setProgress(int progress);
}
