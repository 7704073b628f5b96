package com.lorbefen.chatapp.home;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorbenex.zen.core.DorbenexService;
import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.ChatApp;
import com.lorbefen.chatapp.base.BaseActivity;
import com.lorbefen.chatapp.base.BaseFragment;
import com.lorbefen.chatapp.base.NavigationFragment;
import com.lorbefen.chatapp.settings.SettingsFragment;

/**
 * The signed-in user's home: one tab shown at a time (Radar, Moments, Chats, Settings) above the
 * tab bar, the others kept hidden. The tab left hears onNavigatedFrom and the tab shown
 * onNavigatedTo, after its view is made.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Parallel to TAB_BUTTONS: index i is the fragment of the button at the same index, and that
     * index is the tab number. Tab 0 is shown first.
     */
    private static final Class<?>[] TAB_FRAGMENTS = {
            RadarFragment.class, MomentsFragment.class, ChatsFragment.class, SettingsFragment.class};
    private static final int[] TAB_BUTTONS = {R.id.btnTabRadar, R.id.btnTabMoments, R.id.btnTabChats, R.id.btnTabSettings};

    private static HomeActivity homeActivity;

    /**
     * Each fragment is made the first time its tab is shown, so an entry stays null until then.
     */
    private final Fragment[] tabs = new Fragment[TAB_FRAGMENTS.length];
    /**
     * -1 until the first showTab, so that call hides nothing and sends no onNavigatedFrom.
     */
    private int currentTab = -1;
    private HomeTabNavigation homeTabNavigation;

    /**
     * The home screen while it exists, else null.
     */
    public static HomeActivity getHomeActivity() {
        return homeActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Holds the newest instance, which getHomeActivity returns.
        homeActivity = this;

        homeTabNavigation = new HomeTabNavigation(findViewById(R.id.navItemsContainer));

        // The SDK's people nearby name the signed-in user by username (RadarFragment matches them so).
        getPeopleManager().setUserToken(ChatApp.getApp().getCurrentUser().getUsername());
        // The tabs read the SDK's location (LocationUtils) and people nearby (RadarFragment).
        requestPermissions();
        startSmartServices(DorbenexService.LOCATION, DorbenexService.PEOPLE);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Started by now, so the first tab's view is made when it is shown.
        showTab(0);
    }

    @Override
    protected void onDestroy() {
        // Cleared only if no newer HomeActivity has taken the slot, so destroying an old instance
        // late keeps the new one's reference.
        if (homeActivity == this) homeActivity = null;
        super.onDestroy();
    }

    public HomeTabNavigation getHomeTabNavigation() {
        return homeTabNavigation;
    }

    @Override
    public void onClick(View v) {
        // A click that is not on a tab button falls through to the tab shown.
        for (int tab = 0; tab < TAB_BUTTONS.length; tab++) {
            if (v.getId() == TAB_BUTTONS[tab]) {
                showTab(tab);
                return;
            }
        }
        // The hidden tabs stay added: only the one shown hears the click.
        ((BaseFragment) tabs[currentTab]).onClick(v);
    }

    private void showTab(int tab) {
        // Picking the tab already shown does nothing and sends neither navigation event.
        if (tab == currentTab) return;

        // The tab left hears onNavigatedFrom before it is hidden.
        if (currentTab >= 0 && tabs[currentTab] instanceof NavigationFragment) {
            ((NavigationFragment) tabs[currentTab]).onNavigatedFrom();
        }
        // Each tab is added once, then hidden and shown: a tab left stays attached while its
        // requests still run.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(tabs[currentTab]);
        }
        if (tabs[tab] == null) {
            // Fragment.instantiate needs each tab class to have a public no-argument constructor.
            tabs[tab] = Fragment.instantiate(this, TAB_FRAGMENTS[tab].getName());
            transaction.add(R.id.homeContent, tabs[tab]);
        } else {
            transaction.show(tabs[tab]);
        }
        transaction.commit();
        // commit only queues the transaction. Running it now makes the new tab's view before
        // onNavigatedTo below.
        getFragmentManager().executePendingTransactions();

        for (int i = 0; i < TAB_BUTTONS.length; i++) {
            findViewById(TAB_BUTTONS[i]).setSelected(i == tab);
        }
        setTitle(((Button) findViewById(TAB_BUTTONS[tab])).getText());
        // Set only after the transaction, so the checks above still see the tab being left.
        currentTab = tab;

        if (tabs[tab] instanceof NavigationFragment) {
            ((NavigationFragment) tabs[tab]).onNavigatedTo();
        }
    }
}
