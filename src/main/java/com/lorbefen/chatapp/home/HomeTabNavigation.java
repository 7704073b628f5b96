package com.lorbefen.chatapp.home;

import android.view.View;

/**
 * The home screen's tab bar. The moments grid hides it while scrolling down and shows it again
 * scrolling up.
 */
public class HomeTabNavigation {

    private final View navItemsContainer;

    public HomeTabNavigation(View navItemsContainer) {
        this.navItemsContainer = navItemsContainer;
    }

    public void showNavItemsContainer() {
        navItemsContainer.setVisibility(View.VISIBLE);
    }

    public void hideNavItemsContainer() {
        // GONE rather than INVISIBLE, so the content also takes the bar's space.
        navItemsContainer.setVisibility(View.GONE);
    }
}
