/*
 * Sets up the process-wide application object and keeps shared state for the rest of the app.
 * onCreate starts the Dorbenex SDK, stores the singleton that getApp returns, turns on Ion request
 * logging and initialises GCM, in that order. The token and current user are read lazily from
 * SettingsPreferences on first use and cached in fields; the setters replace only those cached
 * values. A group of lookups maps the installed package name to flavour-specific drawables and a
 * default country index. Two status checks report whether any tracked activity is live and whether
 * a named service is running.
 */
package com.lorbefen.chatapp;

import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.facebook.CallbackManager;
import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.chat.ChatDetailsActivity;
import com.lorbefen.chatapp.club.ClubDiscussionCommentsActivity;
import com.lorbefen.chatapp.club.ClubProfileActivity;
import com.lorbefen.chatapp.home.HomeActivity;
import com.lorbefen.chatapp.home.SplashScreenActivity;
import com.lorbefen.chatapp.login.LoginActivity;
import com.lorbefen.chatapp.model.User;
import com.lorbefen.chatapp.moment.UserMomentsActivity;
import com.lorbefen.chatapp.preferences.SettingsPreferences;
import com.lorbefen.chatapp.utils.GCMUtils;
import com.google.gson.Gson;
import com.koushikdutta.ion.Ion;
import com.dorbenex.zen.core.Dorbenex;
import com.dorbenex.zen.core.DorbenexConfig;

/**
 * Extends MultiDexApplication, so an instance is created by the platform once per process before
 * any activity or service, which is why the static singleton here can be shared.
 */
public class ChatApp extends MultiDexApplication {

    /**
     * Base server address as a full https URL with no trailing slash.
     */
    public static final String SERVER_DOMAIN = "https://app-server.example";

    /**
     * Set in onCreate or through setApp and read through getApp; it stays null until one of those
     * runs.
     */
    private static ChatApp chatApp;

    /**
     * Cached auth token; null means it has not yet been read from preferences.
     */
    private String token;
    /**
     * Cached current user; null means it has not been loaded yet, or no user is stored.
     */
    private User user;

    /**
     * Nothing in this class assigns it, so it stays null until code elsewhere sets it.
     */
    public static CallbackManager sCallbackManager;

    @Override
    public void onCreate() {
        // The parent setup runs first, so the application context is ready before the SDK and
        // libraries below receive it.
        super.onCreate();

        // Builds the SDK configuration from an API key, a contact address and a product name
        // before starting it.
        DorbenexConfig config = new DorbenexConfig.Builder("YOUR_DORBENEX_API_KEY")
                .contactEmail("hello@app-server.example")
                .peopleProductName("ChatApp")
                .build();
        Dorbenex.start(this, config);
        // chatApp is set only after Dorbenex.start returns, so getApp() still gives null to any code
        // that runs inside that call or before onCreate.
        chatApp = this;

        Ion.getDefault(getApplicationContext()).configure().setLogging("ChatApp.Ion", Log.DEBUG);

        // Runs after chatApp is assigned, so any getApp() call made during GCM setup gets this
        // instance instead of null.
        GCMUtils.initGCM(getApplicationContext());
    }

    /**
     * Records that the app was just opened: it resets the notification day interval to "0" and
     * stores the current time.
     */
    public void storeAppOpenTime() {
        SettingsPreferences settings = new SettingsPreferences(this);
        settings.setPreference(SettingsPreferences.SETTINGS_KEY_NOTIFICATION_DAYS_INTERVAL, "0");
        // The time is stored as a string of epoch milliseconds, for example "1700000000000",
        // because the preference values here are strings.
        settings.setPreference(SettingsPreferences.SETTINGS_KEY_LAST_APP_OPEN_TIME, String.valueOf(System.currentTimeMillis()));
        // Called last, after both values are set on the same settings object.
        settings.save();
    }

    public static ChatApp getApp() {
        return chatApp;
    }

    /**
     * Replaces the shared instance that getApp returns; passing null makes later getApp calls
     * return null.
     */
    public static void setApp(ChatApp chatApp) {
        ChatApp.chatApp = chatApp;
    }

    /**
     * True when at least one of the listed activities holds a non-null static reference, and false
     * only when all of them are null.
     */
    public static boolean isRunning() {
        return SplashScreenActivity.splashScreenActivity != null
                || LoginActivity.loginActivity != null
                || HomeActivity.getHomeActivity() != null
                || ChatDetailsActivity.getForegroundChat() != null
                || UserMomentsActivity.getForegroundUserMoments() != null
                || ClubProfileActivity.getForegroundClubProfile() != null
                || ClubDiscussionCommentsActivity.getForegroundClubDiscussionComments() != null;
    }

    /**
     * Reads from preferences only while the field is null, so the first call loads the token and
     * later calls return the cached value.
     */
    public String getToken() {
        if (token == null) {
            SettingsPreferences settings = new SettingsPreferences(getApplicationContext());
            // If no token is stored the field stays null, and the next call reads preferences
            // again.
            token = settings.getPreference(SettingsPreferences.SETTINGS_KEY_TOKEN);
        }
        return token;
    }

    /**
     * Changes only the in-memory value; this method writes nothing to preferences, so a value set
     * here is not what a fresh process reads back.
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Loads the user lazily from a JSON string in preferences and caches the parsed object.
     */
    public User getCurrentUser() {
        if (user == null) {
            SettingsPreferences settings = new SettingsPreferences(getApplicationContext());
            String jsonUser = settings.getPreference(SettingsPreferences.SETTINGS_KEY_USER);
            // With no stored JSON the method returns null without caching, so each later call
            // retries the read.
            if (jsonUser != null) {
                // Gson maps the JSON fields onto User; a malformed string makes fromJson throw
                // instead of returning null.
                user = new Gson().fromJson(jsonUser, User.class);
            }
        }
        return user;
    }

    /**
     * Replaces the cached user without saving it; passing null makes the next getCurrentUser
     * reload from preferences.
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Picks the launcher icon by exact package-name match, for example "com.example.chatapp.japan"
     * gives ic_launcher_japan.
     */
    public int getAppLauncherIconResID(){
        // Default for any package that matches no branch, including a name with an extra suffix
        // such as ".debug".
        int launcherIconResID = R.drawable.ic_launcher;

        String packageName = getApplicationContext().getPackageName();
        // The same package names are checked in the notification, splash and country methods, so a
        // new flavour has to be added to each one.
        if(packageName.equals("com.example.chatapp.asia")){
            launcherIconResID = R.drawable.ic_launcher_asia;
        }else if(packageName.equals("com.example.chatapp.australia")){
            launcherIconResID = R.drawable.ic_launcher_australia;
        }else if(packageName.equals("com.example.chatapp.china")){
            launcherIconResID = R.drawable.ic_launcher_china;
        }else if(packageName.equals("com.example.chatapp.filipino")){
            launcherIconResID = R.drawable.ic_launcher_filipino;
        }else if(packageName.equals("com.example.chatapp.india")){
            launcherIconResID = R.drawable.ic_launcher_india;
        }else if(packageName.equals("com.example.chatapp.indonesia")){
            launcherIconResID = R.drawable.ic_launcher_indonesia;
        }else if(packageName.equals("com.example.chatapp.japan")){
            launcherIconResID = R.drawable.ic_launcher_japan;
        }else if(packageName.equals("com.example.chatapp.korea")){
            launcherIconResID = R.drawable.ic_launcher_korea;
        }else if(packageName.equals("com.example.chatapp.malaysia")){
            launcherIconResID = R.drawable.ic_launcher_malaysia;
        }else if(packageName.equals("com.example.chatapp.sg")){
            launcherIconResID = R.drawable.ic_launcher_sg;
        }else if(packageName.equals("com.example.chatapp.thai")){
            launcherIconResID = R.drawable.ic_launcher_thai;
        }else if(packageName.equals("com.example.chatapp.uk")){
            launcherIconResID = R.drawable.ic_launcher_uk;
        }else if(packageName.equals("com.example.chatapp.vietnam")){
            launcherIconResID = R.drawable.ic_launcher_vietnam;
        }else if(packageName.equals("com.example.chatapp.world")){
            launcherIconResID = R.drawable.ic_launcher_world;
        }else if(packageName.equals("com.lorbefen.chat.go")){
            launcherIconResID = R.drawable.ic_launcher_pokemon;
        }

        return launcherIconResID;
    }

    /**
     * Same package matching as the launcher lookup, returning a notification drawable instead.
     */
    public int getAppNotificationIconResID(){
        // Used when the package name matches none of the branches below.
        int notificationIconResID = R.drawable.ic_notification;

        String packageName = getApplicationContext().getPackageName();
        if(packageName.equals("com.example.chatapp.asia")){
            notificationIconResID = R.drawable.ic_notification_asia;
        }else if(packageName.equals("com.example.chatapp.australia")){
            notificationIconResID = R.drawable.ic_notification_australia;
        }else if(packageName.equals("com.example.chatapp.china")){
            notificationIconResID = R.drawable.ic_notification_china;
        }else if(packageName.equals("com.example.chatapp.filipino")){
            notificationIconResID = R.drawable.ic_notification_filipino;
        }else if(packageName.equals("com.example.chatapp.india")){
            notificationIconResID = R.drawable.ic_notification_india;
        }else if(packageName.equals("com.example.chatapp.indonesia")){
            notificationIconResID = R.drawable.ic_notification_indonesia;
        }else if(packageName.equals("com.example.chatapp.japan")){
            notificationIconResID = R.drawable.ic_notification_japan;
        }else if(packageName.equals("com.example.chatapp.korea")){
            notificationIconResID = R.drawable.ic_notification_korea;
        }else if(packageName.equals("com.example.chatapp.malaysia")){
            notificationIconResID = R.drawable.ic_notification_malaysia;
        }else if(packageName.equals("com.example.chatapp.sg")){
            notificationIconResID = R.drawable.ic_notification_sg;
        }else if(packageName.equals("com.example.chatapp.thai")){
            notificationIconResID = R.drawable.ic_notification_thai;
        }else if(packageName.equals("com.example.chatapp.uk")){
            notificationIconResID = R.drawable.ic_notification_uk;
        }else if(packageName.equals("com.example.chatapp.vietnam")){
            notificationIconResID = R.drawable.ic_notification_vietnam;
        }else if(packageName.equals("com.example.chatapp.world")){
            notificationIconResID = R.drawable.ic_notification_world;
        }else if(packageName.equals("com.lorbefen.chat.go")){
            notificationIconResID = R.drawable.ic_notification_pokemon;
        }
        return notificationIconResID;
    }

    /**
     * Same package matching again, returning the splash drawable for the flavour.
     */
    public int getAppSplashResID(){
        // Used when the package name matches none of the branches below.
        int splashResID = R.drawable.splash;

        String packageName = getApplicationContext().getPackageName();
        if(packageName.equals("com.example.chatapp.asia")){
            splashResID = R.drawable.splash_asia;
        }else if(packageName.equals("com.example.chatapp.australia")){
            splashResID = R.drawable.splash_australia;
        }else if(packageName.equals("com.example.chatapp.china")){
            splashResID = R.drawable.splash_china;
        }else if(packageName.equals("com.example.chatapp.filipino")){
            splashResID = R.drawable.splash_filipino;
        }else if(packageName.equals("com.example.chatapp.india")){
            splashResID = R.drawable.splash_india;
        }else if(packageName.equals("com.example.chatapp.indonesia")){
            splashResID = R.drawable.splash_indonesia;
        }else if(packageName.equals("com.example.chatapp.japan")){
            splashResID = R.drawable.splash_japan;
        }else if(packageName.equals("com.example.chatapp.korea")){
            splashResID = R.drawable.splash_korea;
        }else if(packageName.equals("com.example.chatapp.malaysia")){
            splashResID = R.drawable.splash_malaysia;
        }else if(packageName.equals("com.example.chatapp.sg")){
            splashResID = R.drawable.splash_sg;
        }else if(packageName.equals("com.example.chatapp.thai")){
            splashResID = R.drawable.splash_thai;
        }else if(packageName.equals("com.example.chatapp.uk")){
            splashResID = R.drawable.splash_uk;
        }else if(packageName.equals("com.example.chatapp.vietnam")){
            splashResID = R.drawable.splash_vietnam;
        }else if(packageName.equals("com.example.chatapp.world")){
            splashResID = R.drawable.splash_world;
        }else if(packageName.equals("com.lorbefen.chat.go")){
            splashResID = R.drawable.splash_pokemon;
        }

        return splashResID;
    }

    /**
     * Default country index for the current flavour; -1 when no single country applies.
     */
    public int getAppDefaultCountryIndex(){
        // The US index is the starting value, so any package without a branch, including
        // com.lorbefen.chat.go, gets the US country.
        int defaultCountryIndex = this.getResources().getInteger(R.integer.us_country_index);

        // Each matched branch replaces the starting value with an integer resource for that
        // flavour's country.
        String packageName = getApplicationContext().getPackageName();
        if(packageName.equals("com.example.chatapp.asia")){
            // A literal -1 here, not a resource, so callers must check for it before using the
            // result as an index.
            defaultCountryIndex = -1;
        }else if(packageName.equals("com.example.chatapp.australia")){
            defaultCountryIndex = this.getResources().getInteger(R.integer.australia_country_index);
        }else if(packageName.equals("com.example.chatapp.china")){
            defaultCountryIndex = this.getResources().getInteger(R.integer.china_country_index);
        }else if(packageName.equals("com.example.chatapp.filipino")){
            defaultCountryIndex = this.getResources().getInteger(R.integer.philippines_country_index);
        }else if(packageName.equals("com.example.chatapp.india")){
            defaultCountryIndex = this.getResources().getInteger(R.integer.india_country_index);
        }else if(packageName.equals("com.example.chatapp.indonesia")){
            defaultCountryIndex = this.getResources().getInteger(R.integer.indonesia_country_index);
        }else if(packageName.equals("com.example.chatapp.japan")){
            defaultCountryIndex = this.getResources().getInteger(R.integer.japan_country_index);
        }else if(packageName.equals("com.example.chatapp.korea")){
            defaultCountryIndex = this.getResources().getInteger(R.integer.korea_country_index);
        }else if(packageName.equals("com.example.chatapp.malaysia")){
            defaultCountryIndex = this.getResources().getInteger(R.integer.malaysia_country_index);
        }else if(packageName.equals("com.example.chatapp.sg")){
            defaultCountryIndex = this.getResources().getInteger(R.integer.sg_country_index);
        }else if(packageName.equals("com.example.chatapp.thai")){
            defaultCountryIndex = this.getResources().getInteger(R.integer.thai_country_index);
        }else if(packageName.equals("com.example.chatapp.uk")){
            defaultCountryIndex = this.getResources().getInteger(R.integer.uk_country_index);
        }else if(packageName.equals("com.example.chatapp.vietnam")){
            defaultCountryIndex = this.getResources().getInteger(R.integer.vietnam_country_index);
        }else if(packageName.equals("com.example.chatapp.world")){
            // Reads the same resource as the starting value, so the world flavour and unmatched
            // packages give the same index.
            defaultCountryIndex = this.getResources().getInteger(R.integer.us_country_index);
        }

        return defaultCountryIndex;
    }

    /**
     * Returns a boxed Boolean, though every path here yields true or false and never null.
     */
    public Boolean isServiceRunning(String serviceName) {
        // ActivityManager is fetched on each call instead of being cached in a field.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, with no limit on how many entries come
        // back; on newer Android versions the list holds only this app's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Compares against the fully qualified class name, so a simple name such as
            // "MyService" never matches; a null serviceName throws here when at least one service
            // is listed.
            if (serviceName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
