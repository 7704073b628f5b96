package com.lorbefen.chatapp.base;

/**
 * A tab of the home screen. The host calls onNavigatedTo when the tab is shown and onNavigatedFrom
 * when another one is; the shown tab owns the action bar's buttons.
 */
public class NavigationFragment extends BaseFragment {

    public void onNavigatedTo() {
        // Makes this tab the action bar's owner each time it is shown.
        getBaseActivity().setActionBarFragment(this);
    }

    public void onNavigatedFrom() {
    }
}
