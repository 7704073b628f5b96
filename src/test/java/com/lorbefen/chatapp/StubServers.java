package com.lorbefen.chatapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.comcast.freeflow.core.FreeFlowContainer;

import com.dorbenex.zen.core.TestSdk;
import com.dorbenex.zen.rpcclient.NetUtils;
import com.lorbefen.chatapp.chat.ChatDetailsActivity;
import com.lorbefen.chatapp.club.ClubDiscussionCommentsActivity;
import com.lorbefen.chatapp.club.ClubProfileActivity;
import com.lorbefen.chatapp.home.ChatsFragment;
import com.lorbefen.chatapp.home.HomeActivity;
import com.lorbefen.chatapp.home.SplashScreenActivity;
import com.lorbefen.chatapp.login.LoginActivity;
import com.lorbefen.chatapp.moment.UserMomentsActivity;
import com.lorbefen.chatapp.preferences.SettingsPreferences;
import com.lorbefen.chatapp.service.BaseService;
import com.google.gson.Gson;
import com.koushikdutta.ion.Ion;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.ChatStubServer;
import stubserver.RpcStubServer;

/**
 * Both stub servers in-process, with the two host settings pointed at them, for the app's tests and
 * the start. Made before the app (@LazyApplication(ON)), so that ChatApp's SDK start already asks
 * the RPC stand-in.
 */
public class StubServers {

    public final RpcStubServer rpc;
    public final ChatStubServer chat = new ChatStubServer();
    /**
     * Made on the first sdk() call, once the app exists, and then kept.
     */
    private TestSdk sdk;

    public StubServers() throws Exception {
        rpc = RpcStubServer.start();
        chat.start();
        // Both host settings are set before the app is made, so its start already goes to these
        // servers.
        NetUtils.LiveServerUrl = rpc.baseUrl();
        BaseService.serverUrl = chat.baseUrl();
        // Robolectric keeps statics from one test to the next: the SDK starts again with the new app.
        TestSdk.resetStatics();
        // Nor is a screen an earlier test left open still open (ChatApp.isRunning and the pushes ask them).
        for (Class<?> screen : new Class<?>[] {SplashScreenActivity.class, LoginActivity.class, HomeActivity.class,
                ChatDetailsActivity.class, UserMomentsActivity.class, ClubProfileActivity.class,
                ClubDiscussionCommentsActivity.class, ChatsFragment.class}) {
            // Only fields the class declares itself; of those, only statics typed as that very
            // class are cleared.
            for (Field field : screen.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == screen) {
                    // Needed for private fields; set with a null target is the static form of the
                    // write.
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** The host's part for the SDK's services and the device's fixes, once the app is made. */
    public TestSdk sdk() {
        // Lazy, so TestSdk is built only after the app exists, and only once per StubServers.
        if (sdk == null) sdk = new TestSdk(rpc);
        return sdk;
    }

    public void stop() {
        // a request still waiting on this server would otherwise time out in a later test, and toast there
        Ion.getDefault(RuntimeEnvironment.getApplication()).cancelAll();
        BaseService.serverUrl = null;
        chat.stop();
        rpc.stop();
    }

    /**
     * The session of the stand-in's user kept as log in keeps it (the app is made here if it was not).
     */
    public void signIn(String username) throws InterruptedException {
        // The user must have been added to the chat server with addUser first.
        ChatStubServer.User user = chat.user(username);
        SettingsPreferences settings = new SettingsPreferences(RuntimeEnvironment.getApplication());
        settings.setPreference(SettingsPreferences.SETTINGS_KEY_TOKEN, chat.token(username));
        // LinkedHashMap keeps the keys in this order in the JSON, e.g.
        // {"username":"ash","name":"Ash","email":...}.
        Map<String, String> json = new LinkedHashMap<>();
        json.put("username", user.username);
        json.put("name", user.name);
        json.put("email", user.email);
        settings.setPreference(SettingsPreferences.SETTINGS_KEY_USER, new Gson().toJson(json));
        settings.setPreference(SettingsPreferences.SETTINGS_KEY_USERNAME, username);
        settings.setPreference(SettingsPreferences.SETTINGS_KEY_PASSWORD, user.password);
        settings.save();
        // ChatApp's key check has come back refused: the first screen opened shows that dialog
        idleUntil(() -> "Invalid API Key".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The extras of the chat stand-in's latest push to the user.
     */
    public Map<String, String> lastPush(String to) {
        List<ChatStubServer.Push> pushes = chat.pushes();
        // Searched from the end, so the latest push to that user wins; pushes to other users are
        // skipped.
        for (int i = pushes.size() - 1; i >= 0; i--) {
            if (pushes.get(i).to.equals(to)) return pushes.get(i).extras;
        }
        // A test with no such push fails here with a message, not later on a null.
        throw new AssertionError("no push to " + to);
    }

    /**
     * Hands a push to the app as GCM does (the host's part): an ordered broadcast of the receive action.
     */
    public static void deliverPush(Map<String, String> extras) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.lorbefen.chat.go");
        for (Map.Entry<String, String> extra : extras.entrySet()) {
            push.putExtra(extra.getKey(), extra.getValue());
        }
        // With no permission given, any receiver matching the intent gets it.
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(push, null);
        // Runs the receiver on the main looper before returning, so the caller can check its
        // effect at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until done, for at most 10 s.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        TestSdk.idleUntil(done);
    }

    /** The list a MaterialDialog shows its items in. */
    public static ListView listIn(View view) {
        // Depth first; the first ListView found wins, and null comes back when there is none.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = listIn(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    /**
     * A tap on a moments grid's tile (BaseMomentsFragment's: two a row, half the screen wide, as
     * high as wide), as a finger gives it.
     */
    public static void tapTile(FreeFlowContainer grid, int tile) {
        // The integer halving happens before the float: a 1080-pixel width gives 540, a 1081-pixel
        // one also 540.
        float size = grid.getResources().getDisplayMetrics().widthPixels / 2;
        // Tile 3 is column 1, row 1: with 540 that is x = 1.5 × 540 = 810 and y = 810 minus the
        // scroll, since touches are in the view's visible coordinates.
        float x = (tile % 2 + 0.5f) * size, y = (tile / 2 + 0.5f) * size - grid.getScrollY();
        // Down and up at one point, with no move between, as a tap gives them.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }
}
