/*
 * Shows a grid of nearby moments and reloads it from the server each time this tab is navigated
 * to. onNavigatedTo first fills the adapter from MomentsCache, then getMoments requests the first
 * page from momentsFeed. When a reset load succeeds, that page replaces the cache and getMyMoments
 * runs; its result drives a reminder dialog, shown at most once per visit, about how many moments
 * the current user has uploaded. The feeds and the cache are created in onViewCreated, so that
 * must run before any navigation or click reaches them. The grid's scroll direction shows or hides
 * the home tab navigation.
 */
package com.lorbefen.chatapp.home;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.comcast.freeflow.core.FreeFlowContainer;
import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.ChatApp;
import com.lorbefen.chatapp.base.BaseMaterialDialogBuilder;
import com.lorbefen.chatapp.base.CustomFutureCallBack;
import com.lorbefen.chatapp.model.MomentsList;
import com.lorbefen.chatapp.moment.BaseMomentsFragment;
import com.lorbefen.chatapp.preferences.MomentPreferences;
import com.lorbefen.chatapp.preferences.MomentsCache;
import com.lorbefen.chatapp.preferences.SettingsPreferences;
import com.lorbefen.chatapp.service.Feed;
import com.lorbefen.chatapp.ui.OnScrollUpDownListener;
import com.lorbefen.chatapp.utils.LocationUtils;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.maps.model.LatLng;
import com.nebhale.jsonpath.JsonPath;

public class MomentsFragment extends BaseMomentsFragment {

    /**
     * Location-filtered feed of everyone's moments; getMoments replaces its preferences from the
     * filter dialog on every reset load.
     */
    private Feed.MomentsFeed momentsFeed;
    /**
     * Feed of the current user's own moments, used here only to count them for the reminder.
     */
    private Feed.UserMomentsFeed userMomentsFeed;

    private MomentsCache momentsCache;

    /**
     * Last result of getMyMoments; it is null until that request succeeds, and getMyMomentsCount
     * treats null as zero.
     */
    private MomentsList myMomentsList;
    MaterialDialog momentsCountReminderDialog;
    /**
     * Guards showMomentsCountReminder so it acts once per visit; onNavigatedTo clears it before
     * loading.
     */
    private boolean initMomentsCountReminder = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moments, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        OnScrollUpDownListener onScrollUpDownListener = new OnScrollUpDownListener() {
            @Override
            public void onScrollUp() {
                HomeActivity.getHomeActivity().getHomeTabNavigation().showNavItemsContainer();
            }

            @Override
            public void onScrollDown() {
                HomeActivity.getHomeActivity().getHomeTabNavigation().hideNavItemsContainer();
            }
        };

        getMomentsContainer().addScrollListener(new FreeFlowContainer.OnScrollListener() {

            float currentScrollY = 0;

            @Override
            public void onScroll(FreeFlowContainer container) {
                // Compares against the scroll percentage from the previous callback, so going from
                // 0.2 to 0.35 counts as scrolling down and hides the navigation, while an equal or
                // smaller value shows it.
                if(container.getScrollPercentY() > currentScrollY) {
                    onScrollUpDownListener.onScrollDown();
                } else {
                    onScrollUpDownListener.onScrollUp();
                }

                currentScrollY = container.getScrollPercentY();
            }
        });

        // The moments feed starts with the filter dialog's current preferences, and the user feed
        // is bound to the username of the user who is logged in when the view is created.
        momentsFeed = new Feed.MomentsFeed(getBaseActivity(), Feed.PAGE_SIZE_DEFAULT, (MomentPreferences) getMomentsFilter().getPreferences());
        momentsCache = new MomentsCache(getActivity().getApplicationContext());
        userMomentsFeed = new Feed.UserMomentsFeed(getBaseActivity(), Feed.PAGE_SIZE_DEFAULT, ChatApp.getApp().getCurrentUser().getUsername());
    }

    @Override
    public void onClick(View v) {
        // Action bar buttons are shared between fragments, so they are handled only when tagged
        // with this fragment; avatar and image taps go to BaseMomentsFragment regardless of the tag.
        if (v.getTag(R.string.tag_fragment) == this) {
            switch (v.getId()) {
                case R.id.actionBtnLeft1:
                    // The left button shows the refresh icon: pending requests of both feeds are
                    // cancelled and the grid loads again.
                    momentsFeed.cancel();
                    userMomentsFeed.cancel();
                    getMoments(true, 0);
                    break;
                case R.id.actionBtnRight1:
                    getMomentsFilter().show();
                    break;
                case R.id.actionBtnRight2:
                    openImageChooser();
                    break;
            }
        }
        // super.onClick runs for every click, tagged or not, after this fragment's own handling.
        super.onClick(v);
    }

    @Override
    public void onNavigatedTo() {
        super.onNavigatedTo();
        EasyTracker tracker = EasyTracker.getInstance(getActivity());
        tracker.set("&cd", getClass().getName());
        tracker.send(MapBuilder.createAppView().build());

        getBaseActivity().setActionBarLeft1(getString(R.string.icon_refresh));
        getBaseActivity().setActionBarLeft2(null);

        getBaseActivity().setActionBarRight1(getString(R.string.icon_filter));
        getBaseActivity().setActionBarRight2(getString(R.string.icon_camera));

        // Cached moments are shown at once so the grid isn't empty while the network load below
        // runs; the cache holds the first page of the last reset load.
        MomentsList cachedList = momentsCache.getCacheMoments();
        getMomentsAdapter().setMomentsList(cachedList);
        getMomentsContainer().dataInvalidated(false);

        // Lets the reminder check run again for this visit once getMyMoments returns.
        initMomentsCountReminder = false;
        getMoments(true, 0);
    }

    @Override
    public void onNavigatedFrom() {
        super.onNavigatedFrom();
        // The adapter is emptied only when one exists; invalidating with true drops the grid's
        // contents until the next visit refills it from the cache.
        if (getMomentsAdapter() != null) {
            getMomentsAdapter().clear();
            getMomentsContainer().dataInvalidated(true);
        }
    }

    @Override
    public void getMoments(final boolean reset, final int momentId) {
        //Without brute location, search only once we have a location fix

        SettingsPreferences settingsPreferences = new SettingsPreferences(getActivity().getApplicationContext());
        // A preference value that is missing or isn't true (ignoring case) parses as false, so the
        // location checks below apply.
        boolean isBruteLocationEnabled = Boolean.parseBoolean(settingsPreferences.getPreference(SettingsPreferences.SETTINGS_KEY_ENABLE_BRUTE_LOCATION));

        if (!isBruteLocationEnabled) {
            LatLng latLng = LocationUtils.getLastKnownLatLng();
            if (latLng == null) {
                showEmpty("Please enable location services\nto get moments.");
                return;
            } else if (latLng.latitude == 0 && latLng.longitude == 0) {
                showEmpty("Current location isn't captured yet.\nPlease try again a little later");
                return;
            }
        }

        hideEmpty();

        // A reset reloads from the first page with the filter's current preferences; paging calls
        // with reset false continue from the feed's current page and show no overlay.
        if (reset) {
            momentsFeed.setPreferences((MomentPreferences) getMomentsFilter().getPreferences());
            momentsFeed.reset();
            showProgressOverlay("Searching Moments...");
        }

        momentsFeed.getFeed(new CustomFutureCallBack() {
            @Override
            public void onSuccess(String result) {
                MomentsList momentsList = JsonPath.compile("$.data.moments.result").read(result, MomentsList.class);
                if (reset) {
                    // The new first page is cached, so the next visit first shows this load's
                    // result.
                    momentsCache.setCacheMoments(momentsList);
                    momentsCache.save();
                    getMomentsAdapter().clear();
                }
                // addedMomentsCount holds the size of this page only, not the running total.
                addedMomentsCount = momentsList.size();
                getMomentsAdapter().append(momentsList);
                // Passing reset tells the container whether the whole data set was replaced or
                // only appended to.
                getMomentsContainer().dataInvalidated(reset);
                //After a reset, invalidate the data once more a short time later
                if (reset) {
                    // The second invalidation, 250 ms later, is posted to the current thread's
                    // looper and redraws the grid without a full reset.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getMomentsContainer().dataInvalidated(false);
                        }
                    }, 250);
                }

                // The empty text appears only when the first page came back empty; an empty later
                // page just adds nothing.
                if (momentsList.size() == 0 && momentsFeed.getCurrentPage() == 1) {
                    getTxtEmptyMoments().setVisibility(View.VISIBLE);
                }

                // Own moments are fetched only after a reset load succeeds, so the reminder check
                // always follows a fresh moments search.
                if (reset) {
                    getMyMoments();
                }

                // A positive momentId opens that moment's dialog once the data has arrived; 0
                // opens nothing.
                if (momentId > 0) {
                    showMomentDialog(momentId);
                }
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPostExecute() {
                // Runs after success or failure, so the overlay is hidden either way, including
                // for paging loads that never showed it.
                hideProgressOverlay();
            }
        });
    }
    @Override
    public int getMyMomentsCount(){
        return myMomentsList == null? 0 : myMomentsList.size();
    }
    public void getMyMoments() {

        // Each call starts the user feed from its first page, so myMomentsList holds only that
        // page's moments.
        userMomentsFeed.reset();

        userMomentsFeed.getFeed(new CustomFutureCallBack() {
            @Override
            public void onSuccess(String result) {
                myMomentsList = JsonPath.compile("$.data.moments.result").read(result, MomentsList.class);
                showMomentsCountReminder();
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPostExecute() {

            }
        });
    }

    public void showMomentsCountReminder() {

        // Acts only on the first own-moments result after each navigation to this tab.
        if (!initMomentsCountReminder) {
            initMomentsCountReminder = true;

            final SettingsPreferences settingsPreferences = new SettingsPreferences(getBaseActivity().getApplicationContext());

            boolean reminderOn = Boolean.valueOf(settingsPreferences.getPreference(SettingsPreferences.SETTINGS_KEY_MOMENTS_COUNT_REMINDER));

            // Four uploaded moments is the threshold. With four or more, a reminder setting that
            // is off is switched back on, so the reminder can show again if the count later drops
            // below four.
            if (getMyMomentsCount() >= 4) {
                if (!reminderOn) {
                    settingsPreferences.setPreference(SettingsPreferences.SETTINGS_KEY_MOMENTS_COUNT_REMINDER, "true");
                    settingsPreferences.save();
                }
            } else {
                // Below four and with the reminder on, the dialog names the shortfall: with one
                // moment it asks for 4 - 1 = 3 more. A dialog still showing from an earlier call
                // is dismissed first, so only one is visible.
                if (reminderOn) {

                    if (momentsCountReminderDialog != null && momentsCountReminderDialog.isShowing()) {
                        momentsCountReminderDialog.dismiss();
                    }

                    momentsCountReminderDialog = new BaseMaterialDialogBuilder(getBaseActivity())
                            .positiveText("Ok")
                            .negativeText("Do not Remind")
                            .content(String.format("Upload %d more moments and start to get your moments ranked by other users.", 4 - getMyMomentsCount()))
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    // Choosing Do not Remind turns the setting off; Ok changes no
                                    // setting, so the reminder appears again on a later visit.
                                    settingsPreferences.setPreference(SettingsPreferences.SETTINGS_KEY_MOMENTS_COUNT_REMINDER, "false");
                                    settingsPreferences.save();
                                }
                            }).build();

                    momentsCountReminderDialog.show();
                }
            }
        }
    }
}
