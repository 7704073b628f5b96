/*
 * Defines the app's list feeds: each is a paginated BaseFeed bound to one route on the same host
 * and preloaded with the query parameters that select its list. The token is read from the app
 * once, at construction. Feeds driven by a preferences object rebuild their whole query map in
 * setPreferences and clear it first, so any parameter set earlier through the map or through
 * setSearchType is lost and must be set again afterwards. Changing filters does not touch the page
 * counter; only reset does.
 */
package com.lorbefen.chatapp.service;

import android.content.Context;

import com.lorbefen.chatapp.ChatApp;
import com.lorbefen.chatapp.club.ClubsPreferences;
import com.lorbefen.chatapp.preferences.MomentPreferences;
import com.lorbefen.chatapp.preferences.RadarPreferences;

public class Feed {

    /**
     * Default limit that callers can pass as pageSize.
     */
    public static final int PAGE_SIZE_DEFAULT = 50;

    public static class RadarFeed extends BaseFeed {

        private static final String ROUTE = "api/contacts/search";
        private static final String URL = String.format("%s/%s", "https://api.example", ROUTE);

        public RadarFeed(Context context, int pageSize, RadarPreferences radarPrefs) {
            // The constructor delegates all filters to setPreferences, so the query map holds only
            // values derived from the preferences.
            super(context, URL, ChatApp.getApp().getToken(), pageSize);

            setPreferences(radarPrefs);
        }

        public void setPreferences(RadarPreferences radarPrefs) {
            // Clearing first means a filter turned off in the preferences disappears from the next
            // request instead of lingering.
            getUrlQueries().clear();

            String searchType = radarPrefs.getPreference(RadarPreferences.FILTER_KEY_SEARCH_TYPE);
            // A search type that matches neither constant sends no sort parameter.
            if (searchType.equals(RadarPreferences.FILTER_KEY_SEARCH_TYPE_DISTANCE)) {
                getUrlQueries().put("sort", "distance");
            } else if (searchType.equals(RadarPreferences.FILTER_KEY_SEARCH_TYPE_RECENT)){
                getUrlQueries().put("sort", "recent");
            }
            String userName = radarPrefs.getPreference(RadarPreferences.FILTER_KEY_USERNAME);
            // A null or empty name is left out, so no empty username query is sent.
            if (userName != null && !userName.isEmpty()) {
                getUrlQueries().put("username", userName);
            }
            String gender = radarPrefs.getPreference(RadarPreferences.FILTER_KEY_GENDER);
            // Any gender value other than the female and male constants omits the gender query.
            if (gender.equals(RadarPreferences.FILTER_KEY_GENDER_VALUE_FEMALE)){
                getUrlQueries().put("gender", "f");
            } else if (gender.equals(RadarPreferences.FILTER_KEY_GENDER_VALUE_MALE)){
                getUrlQueries().put("gender", "m");
            }
            String ageFrom = radarPrefs.getPreference(RadarPreferences.FILTER_KEY_AGE_FROM);
            if (!ageFrom.isEmpty()) {
                getUrlQueries().put("age_from", ageFrom);
            }
            String ageTo = radarPrefs.getPreference(RadarPreferences.FILTER_KEY_AGE_TO);
            if (ageTo != null && !ageTo.isEmpty()) {
                getUrlQueries().put("age_to", ageTo);
            }
            String ethnicity = radarPrefs.getPreference(RadarPreferences.FILTER_KEY_ETHNICITY);
            if (ethnicity != null && !ethnicity.isEmpty()) {
                getUrlQueries().put("ethnicity", ethnicity);
            }
            String country = radarPrefs.getPreference(RadarPreferences.FILTER_KEY_COUNTRY);
            if (country != null && !country.isEmpty()) {
                getUrlQueries().put("country", country);
            }
            String maxDistance = radarPrefs.getPreference(RadarPreferences.FILTER_KEY_MAX_DISTANCE);
            // An unmatched distance still sends distance with an empty value, because the map
            // entry is always written.
            if (maxDistance.equals(RadarPreferences.FILTER_KEY_MAX_DISTANCE_10)){
                getUrlQueries().put("distance", "10");
            } else if (maxDistance.equals(RadarPreferences.FILTER_KEY_MAX_DISTANCE_100)){
                getUrlQueries().put("distance", "100");
            } else if (maxDistance.equals(RadarPreferences.FILTER_KEY_MAX_DISTANCE_1000)){
                getUrlQueries().put("distance", "1000");
            } else if (maxDistance.equals(RadarPreferences.FILTER_KEY_MAX_DISTANCE_2500)){
                getUrlQueries().put("distance", "2500");
            } else {
                getUrlQueries().put("distance", "");
            }
            String searchKeyword = radarPrefs.getPreference(RadarPreferences.FILTER_KEY_KEYWORD);
            if (searchKeyword != null && !searchKeyword.isEmpty()) {
                getUrlQueries().put("query", searchKeyword);
            }
            // Sent on every radar request, whatever the preferences hold.
            getUrlQueries().put("equals[interest]", "Pokemon");
            // Boolean.parseBoolean yields true only for "true" in any letter case, so null or any
            // other text omits only_photo.
            boolean onlyPhoto = Boolean.parseBoolean(radarPrefs.getPreference(RadarPreferences.FILTER_KEY_WITH_PHOTO_ONLY));
            if (onlyPhoto) {
                getUrlQueries().put("only_photo", "true");
            }
        }

    }

    public static class ContactsFeed extends BaseFeed {

        private static final String ROUTE = "api/contacts/search";
        private static final String URL = String.format("%s/%s", "https://api.example", ROUTE);

        public ContactsFeed(Context context, int pageSize) {
            super(context, URL, ChatApp.getApp().getToken(), pageSize);
            // Same route as RadarFeed. type=friends and the fixed interest filter are its only
            // parameters, and with no setPreferences here they stay for the feed's life.
            getUrlQueries().put("type", "friends");
            getUrlQueries().put("equals[interest]", "Pokemon");
        }

    }

    public static class MessagesFeed extends BaseFeed {

        private static final String ROUTE = "api/messages/history";
        private static final String URL = String.format("%s/%s", "https://api.example", ROUTE);

        public MessagesFeed(Context context, int pageSize, int chatId) {
            super(context, URL, ChatApp.getApp().getToken(), pageSize);
            setChatId(chatId);
        }

        /**
         * Overwrites the chat id in place but keeps the page counter, so call reset when switching
         * chats to start again at page 1. The int is boxed, and toString turns it into decimal
         * text at execute time.
         */
        public void setChatId(int chatId) {
            getUrlQueries().put("chat_id", chatId);
        }
    }

    public static class ChatsFeed extends BaseFeed {

        private static final String ROUTE = "api/messages/open_chats";
        private static final String URL = String.format("%s/%s", "https://api.example", ROUTE);

        /**
         * No extra query, so the list is selected by token, page and limit alone.
         */
        public ChatsFeed(Context context, int pageSize) {
            super(context, URL, ChatApp.getApp().getToken(), pageSize);
        }
    }

    public static class ClubChatsFeed extends BaseFeed {

        private static final String ROUTE = "api/messages/open_chats";
        private static final String URL = String.format("%s/%s", "https://api.example", ROUTE);

        public ClubChatsFeed(Context context, int pageSize, int clubId) {
            super(context, URL, ChatApp.getApp().getToken(), pageSize);
            // Same route as ChatsFeed, narrowed by club_id.
            getUrlQueries().put("club_id", clubId);
        }
    }

    public static class ClubsFeed extends BaseFeed {

        /**
         * Values accepted by setSearchType.
         */
        public static final int SEARCH_TYPE_ALL_CLUBS = 0;
        public static final int SEARCH_TYPE_MEMBER_CLUBS = 1;
        public static final int SEARCH_TYPE_MY_CLUBS = 2;

        private static final String ROUTE = "api/clubs/search";
        private static final String URL = String.format("%s/%s", "https://api.example", ROUTE);

        public ClubsFeed(Context context, int pageSize, ClubsPreferences clubsPrefs) {
            // Filters come only from the preferences until setSearchType adds the owner filters.
            super(context, URL, ChatApp.getApp().getToken(), pageSize);

            setPreferences(clubsPrefs);
        }

        /**
         * Member clubs and my clubs both send the current user's name and differ only in
         * only_owned, 0 or 1; all clubs sends an empty username and drops only_owned. Any other
         * int leaves the map unchanged. The first two read the current user, which must then be
         * set.
         */
        public void setSearchType(int searchType){

            if (searchType == SEARCH_TYPE_MY_CLUBS) {
                getUrlQueries().put("username", ChatApp.getApp().getCurrentUser().getUsername());
                getUrlQueries().put("only_owned", 1);
            } else if (searchType == SEARCH_TYPE_MEMBER_CLUBS) {
                getUrlQueries().put("username", ChatApp.getApp().getCurrentUser().getUsername());
                getUrlQueries().put("only_owned", 0);
            } else if (searchType == SEARCH_TYPE_ALL_CLUBS) {
                getUrlQueries().put("username", "");
                getUrlQueries().remove("only_owned");
            }
        }

        public void setPreferences(ClubsPreferences clubsPrefs) {
            // Clearing here drops any earlier setSearchType choice, so call setSearchType again
            // after this.
            getUrlQueries().clear();

            String maxDistance = clubsPrefs.getPreference(ClubsPreferences.FILTER_KEY_MAX_DISTANCE);
            // Same distance mapping as the radar feed, with an empty distance when nothing
            // matches.
            if (maxDistance.equals(ClubsPreferences.FILTER_KEY_MAX_DISTANCE_10)){
                getUrlQueries().put("distance", "10");
            } else if (maxDistance.equals(ClubsPreferences.FILTER_KEY_MAX_DISTANCE_100)){
                getUrlQueries().put("distance", "100");
            } else if (maxDistance.equals(ClubsPreferences.FILTER_KEY_MAX_DISTANCE_1000)){
                getUrlQueries().put("distance", "1000");
            } else if (maxDistance.equals(ClubsPreferences.FILTER_KEY_MAX_DISTANCE_2500)){
                getUrlQueries().put("distance", "2500");
            } else {
                getUrlQueries().put("distance", "");
            }
            String sortBy = clubsPrefs.getPreference(ClubsPreferences.FILTER_KEY_SORT_BY);
            // Any value other than the distance constant sorts by recent, so sort is always sent.
            if (sortBy.equals(ClubsPreferences.FILTER_KEY_SORT_BY_DISTANCE)) {
                getUrlQueries().put("sort", "distance");
            } else {
                getUrlQueries().put("sort", "recent");
            }
            // The search query is fixed here, not taken from the preferences.
            getUrlQueries().put("query","Pokemon");
        }
    }

    public static class MomentsFeed extends BaseFeed {

        private static final String ROUTE = "api/moments/search";
        /**
         * Same route as UserMomentsFeed; the type query chooses between the two.
         */
        private static final String URL = String.format("%s/%s", "https://api.example", ROUTE);

        public MomentsFeed(Context context, int pageSize, MomentPreferences momentPrefs) {
            super(context, URL, ChatApp.getApp().getToken(), pageSize);

            setPreferences(momentPrefs);
        }

        public void setPreferences(MomentPreferences momentPrefs) {
            // Starts from an empty map so that filters removed from the preferences are not sent
            // again.
            getUrlQueries().clear();

            String searchType = momentPrefs.getPreference(MomentPreferences.FILTER_KEY_SEARCH_TYPE);
            // Only the all constant sends type=all; every other value, unknown ones included,
            // falls back to friends.
            if (searchType.equals(MomentPreferences.FILTER_KEY_SEARCH_TYPE_ALL)) {
                getUrlQueries().put("type", "all");
            } else {
                getUrlQueries().put("type", "friends");
            }

            // Username, the ages, ethnicity and country are each sent only when non-empty, in the
            // same way as the radar filters.
            String userName = momentPrefs.getPreference(MomentPreferences.FILTER_KEY_USERNAME);
            if (userName != null && !userName.isEmpty()) {
                getUrlQueries().put("username", userName);
            }

            String gender = momentPrefs.getPreference(MomentPreferences.FILTER_KEY_GENDER);
            if (gender.equals(MomentPreferences.FILTER_KEY_GENDER_VALUE_FEMALE)){
                getUrlQueries().put("gender", "f");
            } else if (gender.equals(MomentPreferences.FILTER_KEY_GENDER_VALUE_MALE)){
                getUrlQueries().put("gender", "m");
            }

            String ageFrom = momentPrefs.getPreference(MomentPreferences.FILTER_KEY_AGE_FROM);
            if (!ageFrom.isEmpty()) {
                getUrlQueries().put("age_from", ageFrom);
            }

            String ageTo = momentPrefs.getPreference(MomentPreferences.FILTER_KEY_AGE_TO);
            if (ageTo != null && !ageTo.isEmpty()) {
                getUrlQueries().put("age_to", ageTo);
            }

            String ethnicity = momentPrefs.getPreference(MomentPreferences.FILTER_KEY_ETHNICITY);
            if (ethnicity != null && !ethnicity.isEmpty()) {
                getUrlQueries().put("ethnicity", ethnicity);
            }

            String country = momentPrefs.getPreference(MomentPreferences.FILTER_KEY_COUNTRY);
            if (country != null && !country.isEmpty()) {
                getUrlQueries().put("country", country);
            }

            // Unmatched values send an empty distance rather than omitting it.
            String maxDistance = momentPrefs.getPreference(MomentPreferences.FILTER_KEY_MAX_DISTANCE);
            if (maxDistance.equals(MomentPreferences.FILTER_KEY_MAX_DISTANCE_10)){
                getUrlQueries().put("distance", "10");
            } else if (maxDistance.equals(MomentPreferences.FILTER_KEY_MAX_DISTANCE_100)){
                getUrlQueries().put("distance", "100");
            } else if (maxDistance.equals(MomentPreferences.FILTER_KEY_MAX_DISTANCE_1000)){
                getUrlQueries().put("distance", "1000");
            } else if (maxDistance.equals(MomentPreferences.FILTER_KEY_MAX_DISTANCE_2500)){
                getUrlQueries().put("distance", "2500");
            } else {
                getUrlQueries().put("distance", "");
            }

            String sortBy = momentPrefs.getPreference(MomentPreferences.FILTER_KEY_SORT_BY);
            // Sort defaults to recent for any value other than distance.
            if (sortBy.equals(MomentPreferences.FILTER_KEY_SORT_BY_DISTANCE)) {
                getUrlQueries().put("sort", "distance");
            } else {
                getUrlQueries().put("sort", "recent");
            }
        }
    }

    public static class UserMomentsFeed extends BaseFeed {

        private static final String ROUTE = "api/moments/search";
        private static final String URL = String.format("%s/%s", "https://api.example", ROUTE);

        public UserMomentsFeed(Context context, int pageSize, String username) {
            super(context, URL, ChatApp.getApp().getToken(), pageSize);

            // A fixed type=user plus the given username select one user's moments. The username is
            // stored as given, and the toString call at execute time needs it to be non-null.
            getUrlQueries().put("type", "user");
            getUrlQueries().put("username", username);
        }
    }

}
