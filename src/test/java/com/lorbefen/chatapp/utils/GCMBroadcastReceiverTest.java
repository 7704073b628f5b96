/*
 * Tests how the app's GCM receiver handles pushes from the stub server. Each push map is handed to
 * deliverPush, and the test then inspects the application's NotificationManager or the open chat
 * screen. setUp seeds a chat in which misty has written to ash and signs ash in, so
 * lastPush("ash") holds that message. opened() fires a notification's content intent and returns
 * the activity it started.
 */
package com.lorbefen.chatapp.utils;

import static com.lorbefen.chatapp.StubServers.deliverPush;
import static com.lorbefen.chatapp.StubServers.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.StubServers;
import com.lorbefen.chatapp.chat.ChatDetailsActivity;
import com.lorbefen.chatapp.model.Chat;
import com.lorbefen.chatapp.moment.UserMomentsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The stub server's pushes, delivered to the manifest's receiver as GCM delivers them, become
 * notifications that open their screen, or updates of the screen shown (the open chat's new
 * message: ChatDetailsActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GCMBroadcastReceiverTest {

    private StubServers servers;
    private Application app;
    private NotificationManager notifications;
    /**
     * The id of the chat seeded in setUp, which is also the id the message notification is posted
     * under.
     */
    private int chatId;

    @Before
    public void setUp() throws Exception {
        servers = new StubServers();
        servers.chat.addUser("ash", "pikachu", "Ash", "m", "1990-05-01", 40.0, -74.0);
        servers.chat.addUser("misty", "togepi", "Misty", "f", "1991-06-02", 40.1, -74.0);
        chatId = servers.chat.addMessage("misty", "ash", "Hi Ash").chatId;
        servers.signIn("ash");
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /** Misty's app calls the server. */
    private void mistyCalls(String routeAndQuery) throws Exception {
        // routeAndQuery must already carry a '?' query, because the token is appended with '&'.
        // Opening and closing the stream sends one GET and discards the reply, e.g.
        // base/api/messages/typing?typing=true&chat_id=7&token=....
        new URL(servers.chat.baseUrl() + "/" + routeAndQuery + "&token=" + servers.chat.token("misty")).openStream().close();
    }

    private static String text(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TEXT);
    }

    private Intent opened(Notification notification) throws Exception {
        // From Android 12 a PendingIntent must declare its mutability, and this one must be
        // immutable.
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        notification.contentIntent.send();
        // Takes the next started activity off Robolectric's queue, so each notification is opened
        // once.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aNewMessageIsNotifiedAndTheNotificationOpensTheChat() throws Exception {
        deliverPush(servers.lastPush("ash"));

        Notification notification = shadowOf(notifications).getNotification(chatId);
        assertEquals("From misty: Hi Ash", text(notification));
        Intent chat = opened(notification);
        assertEquals(ChatDetailsActivity.class.getName(), chat.getComponent().getClassName());
        // The "chat" extra is the chat as JSON, and "gcm" marks the start as coming from a push.
        assertEquals(chatId, new Gson().fromJson(chat.getStringExtra("chat"), Chat.class).getChatId());
        assertTrue(chat.getBooleanExtra("gcm", false));
    }

    @Test
    public void typingShowsInTheOpenChat() throws Exception {
        // Minimal chat JSON carrying only chat_id; the screen loads the rest itself.
        Intent intent = new Intent(app, ChatDetailsActivity.class).putExtra("chat", "{\"chat_id\":" + chatId + "}");
        ActivityController<ChatDetailsActivity> controller = Robolectric.buildActivity(ChatDetailsActivity.class, intent).setup();
        ListView lstMessages = (ListView) controller.get().findViewById(R.id.lstMessages);
        // Waits until the list holds the one message seeded in setUp before typing pushes arrive.
        idleUntil(() -> lstMessages.getCount() == 1);
        TextView txtTyping = (TextView) controller.get().findViewById(R.id.txtTyping);

        mistyCalls("api/messages/typing?typing=true&chat_id=" + chatId);
        deliverPush(servers.lastPush("ash"));
        assertEquals(View.VISIBLE, txtTyping.getVisibility());
        assertEquals("misty is typing...", txtTyping.getText().toString());

        mistyCalls("api/messages/typing?typing=false&chat_id=" + chatId);
        deliverPush(servers.lastPush("ash"));
        assertEquals(View.GONE, txtTyping.getVisibility());
        // Typing pushes change the open screen only and post no notification.
        assertEquals(0, shadowOf(notifications).size());
        controller.pause().stop().destroy();
    }

    @Test
    public void aLikeOfMyMomentIsNotifiedButNotMyOwn() throws Exception {
        int momentId = servers.chat.addMoment("ash", "pikachu.jpg").id;
        Map<String, String> like = new HashMap<>(Map.of("title", "MOMENT_LIKE", "from_username", "misty", "moment_id", String.valueOf(momentId)));
        deliverPush(like);

        // Moment notifications are posted under the moment's id, not a chat id.
        Notification notification = shadowOf(notifications).getNotification(momentId);
        assertEquals("misty likes your moment", text(notification));
        Intent moments = opened(notification);
        assertEquals(UserMomentsActivity.class.getName(), moments.getComponent().getClassName());
        assertEquals("ash", moments.getStringExtra("username"));
        assertEquals(momentId, moments.getIntExtra("momentId", 0));

        // Clears the first notification so that a size of 0 below shows the like from ash posted
        // nothing.
        notifications.cancelAll();
        Map<String, String> mine = new HashMap<>(like);
        mine.put("from_username", "ash");
        deliverPush(mine);
        assertEquals(0, shadowOf(notifications).size());
    }
}
