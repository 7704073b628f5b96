/*
 * Lists nearby users from a paged radar feed and offers a delayed text search over contacts,
 * switching one ListView between two adapters: radarAdapter for feed pages and filterRadarAdapter
 * for search results. getContacts checks the location settings, loads pages through radarFeed,
 * caches the first page of each reset load in ContactsCache and keeps the people manager's search
 * radius in line with the filter dialog. Typing in the action bar search box goes through
 * SearchHandler, which waits for a pause before sending one search request and then swaps the list
 * to the search adapter; closing search restores the feed adapter. onViewCreated must run first,
 * since it builds the adapters, filter dialog, feed, cache and handler that the other methods use.
 */
package com.lorbefen.chatapp.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.base.CustomFutureCallBack;
import com.lorbefen.chatapp.base.DefaultTextWatcher;
import com.lorbefen.chatapp.base.NavigationFragment;
import com.lorbefen.chatapp.base.OnApply;
import com.lorbefen.chatapp.base.OnEndReachedListener;
import com.lorbefen.chatapp.contacts.ProfileActivity;
import com.lorbefen.chatapp.contacts.RadarAdapter;
import com.lorbefen.chatapp.contacts.RadarFilterDialog;
import com.lorbefen.chatapp.model.User;
import com.lorbefen.chatapp.model.UsersList;
import com.lorbefen.chatapp.preferences.ContactsCache;
import com.lorbefen.chatapp.preferences.RadarPreferences;
import com.lorbefen.chatapp.preferences.SettingsPreferences;
import com.lorbefen.chatapp.service.Feed;
import com.lorbefen.chatapp.service.Service;
import com.lorbefen.chatapp.utils.LocationUtils;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.nebhale.jsonpath.JsonPath;
import com.dorbenex.smart.people.PersonEntry;

import java.util.List;

public class RadarFragment extends NavigationFragment {

    private Feed.RadarFeed radarFeed;
    /**
     * People list from the last smartPeopleChange call; it is null until then, and
     * resetUserActivity does nothing while it is null.
     */
    List<PersonEntry> people = null;
    private ContactsCache contactsCache;
    private RadarAdapter radarAdapter;
    /**
     * Holds search results; it is attached to the list only after a search succeeds and until
     * search mode is closed.
     */
    private RadarAdapter filterRadarAdapter;

    /**
     * Size of the last loaded page. Zero stops paging when the end of the list is reached, and it
     * stays zero until the first page arrives.
     */
    private int addedUsersCount;
    private TextView txtEmpty;
    private ListView lstRadar;
    private TextWatcher searchTextWatcher;
    private SearchHandler searchHandler;
    private RadarFilterDialog radarFilter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_radar, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txtEmpty = (TextView) getView().findViewById(R.id.txtEmpty);

        lstRadar = (ListView) view.findViewById(R.id.lstRadar);

        radarAdapter = new RadarAdapter(getActivity());
        filterRadarAdapter = new RadarAdapter(getActivity());

        lstRadar.setAdapter(radarAdapter);

        lstRadar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The item is read from whichever adapter the list currently has, so taps work
                    // for both feed pages and search results.
                    User u = (User) lstRadar.getAdapter().getItem(position);

                Intent i = new Intent(getActivity().getApplicationContext(), ProfileActivity.class);
                i.putExtra("username", u.getUsername());
                // The profile screen gets both the username and the whole user serialized to JSON
                // by Gson.
                i.putExtra("user", new Gson().toJson(u));
                
                getBaseActivity().startActivity(i, true);
                EasyTracker tracker = EasyTracker.getInstance(getBaseActivity());
                tracker.send(MapBuilder.createEvent("Radar", "UserProfile", null, null).build());
            }
        });

        radarAdapter.addOnEndReachedListener(new OnEndReachedListener() {
            @Override
            public void onEndReached(int position) {
                // Paging stops once a page comes back empty, because the next request is made only
                // while the last page added users.
                if (addedUsersCount > 0) {
                    getContacts(false);
                }
            }
        });

        searchTextWatcher = new DefaultTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchContacts(s.toString());
            }
        };

        // Applying the filter saves its choices, passes them to the feed and reloads from the
        // first page. The feed below is built after the dialog because it reads the dialog's
        // preferences.
        radarFilter = new RadarFilterDialog(this, new OnApply() {
            @Override
            public void onApply() {
                radarFilter.savePreferences();
                radarFeed.setPreferences((RadarPreferences) radarFilter.getPreferences());
                getContacts(true);
            }
        });

        radarFeed = new Feed.RadarFeed(getBaseActivity(), Feed.PAGE_SIZE_DEFAULT, (RadarPreferences) radarFilter.getPreferences());
        contactsCache = new ContactsCache(getActivity().getApplicationContext(), "contacts.json");
        // Searches run 1000 ms after the last keystroke, with the search type all.
        searchHandler = new SearchHandler(this, 1000, "all");

        // The cached first page of the last reset load is shown at once, before onNavigatedTo
        // requests fresh data.
        UsersList cachedList = contactsCache.getCacheContacts();
        radarAdapter.setUsersList(cachedList);

        resetUserActivity();
        radarAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        if (searchHandler != null) {
            searchHandler.cancelSearch(); // a search still waiting for the typing pause
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    
    /**
     * Replaces the list with a message; the list is hidden even when the message view is missing.
     */
    public void showEmpty(String message) {
        if (txtEmpty != null) {
            txtEmpty.setText(message);
            txtEmpty.setVisibility(View.VISIBLE);
        }
        lstRadar.setVisibility(View.GONE);
    }

    public void hideEmpty() {
        if (txtEmpty != null) {
            txtEmpty.setVisibility(View.GONE);
        }
        lstRadar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The close-search button is checked before the tag, so it works without being tagged to
        // this fragment; any pending search is dropped and the overlay hidden.
        if (v.getId() == R.id.actionBtnCloseSearch) {
            deactivateSearchMode();
            if (searchHandler != null) {
                searchHandler.cancelSearch();
            }
            hideProgressOverlay();
        } else if (v.getTag(R.string.tag_fragment) == this) {
            switch (v.getId()) {
                // Refresh leaves search mode and reloads the feed from the first page.
                case R.id.actionBtnLeft1:
                    deactivateSearchMode();
                    getContacts(true);
                    break;
                case R.id.actionBtnRight1:
                    activateSearchMode();
                    break;
                case R.id.actionBtnRight2:
                    openRadarFilterDialog();
                    break;
            }
        }

    }

    public void activateSearchMode() {
        getBaseActivity().openActionBarSearchBar();
        // The search watcher listens only between this call and deactivateSearchMode, which
        // removes it.
        getBaseActivity().getSearchBar().addTextChangedListener(searchTextWatcher);
    }

    public void deactivateSearchMode() {
        getBaseActivity().openActionBarActionButtons();
        getBaseActivity().getSearchBar().removeTextChangedListener(searchTextWatcher);
        // Closing search puts the feed adapter back on the list and empties the search results.
        lstRadar.setAdapter(radarAdapter);
        resetUserActivity();
        radarAdapter.notifyDataSetChanged();
        if (filterRadarAdapter != null) {
            filterRadarAdapter.clear();
        }
    }

    public void openRadarFilterDialog() {
        radarFilter.show();
    }

    public void searchContacts(String key) {
        if (searchHandler != null) {
            // Each keystroke cancels the pending search and restarts the wait, and an empty key
            // only cancels. Typing a and then b within a second runs one search, for ab, 1000 ms
            // after b.
            searchHandler.cancelSearch();
            if (key.length() > 0) {
                searchHandler.setKey(key);
                searchHandler.executeDelayedSearch();
            }
        }
    }

    public void getContacts(final boolean reset) {
        //Without brute location, search only once we have a location fix

        SettingsPreferences settingsPreferences = new SettingsPreferences(getActivity().getApplicationContext());
        // A preference value that is missing or isn't true parses as false, so the location checks
        // below apply.
        boolean isBruteLocationEnabled = Boolean.parseBoolean(settingsPreferences.getPreference(SettingsPreferences.SETTINGS_KEY_ENABLE_BRUTE_LOCATION));

        if (!isBruteLocationEnabled) {
            LatLng latLng = LocationUtils.getLastKnownLatLng();
            if (latLng == null) {
                showEmpty("Please enable location services\nto get users.");
                return;
            } else if (latLng.latitude == 0 && latLng.longitude == 0) {
                showEmpty("Current location isn't captured yet.\nPlease try again a little later");
                return;
            }
        }

        hideEmpty();

        // A reset starts the feed from the first page and shows the overlay; paging loads append
        // without it.
        if (reset) {
            radarFeed.reset();
            showProgressOverlay("Searching Radar...");
        }
        // The people manager's radius is set from the filter on every page load, before the
        // request goes out.
        resetPeopleSearchRadius();
        radarFeed.getFeed(new CustomFutureCallBack() {
            @Override
            public void onSuccess(String result) {
                UsersList usersList = JsonPath.compile("$.data.contacts.result").read(result, UsersList.class);
                // The new first page is cached, so the next start first shows this load's result.
                if (reset) {
                    contactsCache.setCacheContacts(usersList);
                    contactsCache.save();
                    radarAdapter.clear();
                }

                // Only this page's size is kept; onEndReached uses it to decide whether to request
                // another page.
                addedUsersCount = usersList.size();

                radarAdapter.append(usersList);

                // User activity is applied to the lists again after they change, before the list
                // redraws.
                resetUserActivity();

                radarAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPostExecute() {
                // Runs after success or failure, so the overlay is hidden either way.
                hideProgressOverlay();
            }
        });
    }

    @Override
    public void onNavigatedTo() {
        super.onNavigatedTo();
        EasyTracker tracker = EasyTracker.getInstance(getActivity());
        tracker.set("&cd", getClass().getName());
        tracker.send(MapBuilder.createAppView().build());

        getBaseActivity().setActionBarLeft1(getString(R.string.icon_refresh));
        getBaseActivity().setActionBarLeft2(null);

        getBaseActivity().setActionBarRight1(getString(R.string.icon_search));
        getBaseActivity().setActionBarRight2(getString(R.string.icon_filter));
        // Each visit reloads the feed from its first page.
        getContacts(true);
    }

    @Override
    public void onNavigatedFrom() {
        super.onNavigatedFrom();
    }

    @Override
    protected void smartPeopleChange(List<PersonEntry> people) {
        // Stores the new people list and refreshes both adapters, whichever one is attached.
        this.people = people;
        resetUserActivity();
        radarAdapter.notifyDataSetChanged();
        filterRadarAdapter.notifyDataSetChanged();
    }

    public void resetUserActivity() {
        // Nothing happens until smartPeopleChange has supplied a people list; after that, each
        // adapter gets its own list set back on it.
        if (people != null) {

            UsersList radarUsers = radarAdapter.getUserList();
            UsersList filteredUsers = filterRadarAdapter.getUserList();

            for (PersonEntry person : people) {
                String username = person.getUserToken();

                for (User user : radarUsers) {
                    if (user.getUsername().equals(username)) {
                    }
                }

                for (User user : filteredUsers) {
                    if (user.getUsername().equals(username)) {
                    }
                }
            }
            radarAdapter.setUsersList(radarUsers);
            filterRadarAdapter.setUsersList(filteredUsers);
        }
    }

    public void resetPeopleSearchRadius() {
        // The radius starts at 0, so a preference matching none of the four known distances passes
        // 0 to the people manager.
        int radius = 0;
        String distancePref = radarFilter.getPreferences().getPreference(RadarPreferences.FILTER_KEY_MAX_DISTANCE);
        if (distancePref.equals(RadarPreferences.FILTER_KEY_MAX_DISTANCE_10)) {
            radius = 16093;
        } else if (distancePref.equals(RadarPreferences.FILTER_KEY_MAX_DISTANCE_100)) {
            radius = 160934;
        } else if (distancePref.equals(RadarPreferences.FILTER_KEY_MAX_DISTANCE_1000)) {
            radius = 1609340;
        } else if (distancePref.equals(RadarPreferences.FILTER_KEY_MAX_DISTANCE_2500)) {
            radius = 4023350;
        }

        getPeopleManager().setSearchRadius(radius);
    }

    /**
     * Debounces search: the same runnable is posted with a delay and removed again on each new
     * keystroke, so only the key typed before a pause of delay ms is searched. The no-argument
     * Handler runs it on the looper of the thread that creates it, here the one calling
     * onViewCreated.
     */
    public class SearchHandler extends Handler {
        private int delay;
        private RadarFragment fragment;
        private Runnable runnable;
        private Service.SearchContactService service;
        private String searchType;

        public SearchHandler(RadarFragment fragment, int delay, String searchType) {
            setFragment(fragment);
            setDelay(delay);
            setSearchType(searchType);

            setRunnable(new Runnable() {
                @Override
                public void run() {
                    // No service exists until setKey has been called, so a post without a key does
                    // nothing.
                    if (getService() != null) {

                        resetPeopleSearchRadius();

                        getFragment().showProgressOverlay("Searching...");

                        getService().execute(new CustomFutureCallBack() {
                            @Override
                            public void onSuccess(String result) {
                                // Search results replace the search adapter's list and the list
                                // view switches to it; the feed adapter keeps its pages for when
                                // search closes.
                                UsersList filteredList = JsonPath.compile("$.data.contacts.result").read(result, UsersList.class);
                                filterRadarAdapter.setUsersList(filteredList);
                                resetUserActivity();
                                lstRadar.setAdapter(filterRadarAdapter);
                            }

                            @Override
                            public void onFail(String message) {
                                Toast.makeText(getFragment().getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onPostExecute() {
                                getFragment().hideProgressOverlay();
                            }
                        });
                    }
                }
            });
        }

        public void setKey(String key) {
            // Each key builds a new service object, so the runnable posted afterwards searches the
            // latest key.
            setService(new Service.SearchContactService(getBaseActivity(), key, getSearchType()));
        }

        public Runnable getRunnable() {
            return runnable;
        }

        public void setRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        public void cancelSearch() {
            // Removes only a runnable still waiting; a request already started still completes and
            // shows its results.
            removeCallbacks(getRunnable());
        }

        public void executeDelayedSearch() {
            postDelayed(getRunnable(), getDelay());
        }

        public RadarFragment getFragment() {
            return fragment;
        }

        public void setFragment(RadarFragment fragment) {
            this.fragment = fragment;
        }

        public int getDelay() {
            return delay;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        public Service.SearchContactService getService() {
            return service;
        }

        public void setService(Service.SearchContactService service) {
            this.service = service;
        }

        public String getSearchType() {
            return searchType;
        }

        public void setSearchType(String searchType) {
            this.searchType = searchType;
        }
    }

    /**
     * Wraps the name in an anchor tag with an empty href, so x gives <a href=>x</a>.
     */
    public static String createHyperLink(String name){
        return "<a href=" + ">" + name + "</a>";
    }
}
