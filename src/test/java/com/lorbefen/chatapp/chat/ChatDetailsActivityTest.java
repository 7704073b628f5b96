/*
 * Drives ChatDetailsActivity under Robolectric against the in-process chat stub server. setUp
 * seeds two users and one message from misty to ash, signs ash in, opens the chat with the JSON
 * extra, and waits until that one message is listed. Each test then acts on the open screen and
 * checks both the message list and the messages the stub server stored. tearDown stops the servers
 * after every test, so no request is left waiting into the next one. StubServers is built first in
 * setUp, before the application is fetched.
 */
package com.lorbefen.chatapp.chat;

import static com.lorbefen.chatapp.StubServers.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.StubServers;
import com.lorbefen.chatapp.model.Message;
import com.lorbefen.chatapp.settings.ShareLocationActivity;
import com.lorbefen.chatapp.utils.GCMBroadcastReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

import stubserver.ChatStubServer;

/**
 * A chat opened as the chats list and a profile open it (the "chat" extra) shows its history
 * from the stub server, sends a message there, and takes a pushed message while it is open.
 * A location shared from the chat's map button comes back as a map image, which the chat sends.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatDetailsActivityTest {

    private StubServers servers;
    private ChatStubServer server;
    private Application app;
    private ChatStubServer.Chat chat;
    private ChatDetailsActivity activity;
    private ListView lstMessages;

    @Before
    public void setUp() throws Exception {
        // Must come before anything asks for the application: with lazy loading, the app is only
        // made when first needed, and its start must already reach the stub servers.
        servers = new StubServers();
        server = servers.chat;
        server.addUser("ash", "pikachu", "Ash", "m", "1990-05-01", 40.0, -74.0);
        server.addUser("misty", "togepi", "Misty", "f", "1991-06-02", 40.1, -74.0);
        server.addMessage("misty", "ash", "Hi Ash");
        // The only chat the stub holds, created by the message above; its id goes into the extra,
        // and its messages list is read back by the tests.
        chat = server.chats().get(0);
        // Comes after addUser because signIn reads the user's token and password from the stub
        // server.
        servers.signIn("ash");
        app = RuntimeEnvironment.getApplication();

        // the chat as the chats list and profiles pass it
        Intent intent = new Intent(app, ChatDetailsActivity.class);
        // Only the chat id and the two participants are passed; the title check later expects the
        // name of the participant who is not the signed-in user.
        intent.putExtra("chat", "{\"chat_id\":" + chat.id
                + ",\"participants\":[{\"username\":\"ash\",\"name\":\"Ash\"},{\"username\":\"misty\",\"name\":\"Misty\"}]}");
        activity = Robolectric.buildActivity(ChatDetailsActivity.class, intent).setup().get();
        lstMessages = (ListView) activity.findViewById(R.id.lstMessages);
        // The history loads asynchronously; waiting for exactly one row means every test starts
        // with only "Hi Ash" shown.
        idleUntil(() -> lstMessages.getCount() == 1);
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /**
     * Reads the model behind a row rather than its view, so the check does not depend on the row
     * layout.
     */
    private String shownMessage(int position) {
        return ((Message) lstMessages.getAdapter().getItem(position)).getMessage();
    }

    @Test
    public void showsTheHistoryAndSendsAMessage() throws Exception {
        assertEquals("Hi Ash", shownMessage(0));
        assertEquals("Misty", activity.getTitle().toString());

        ((EditText) activity.findViewById(R.id.txtMessage)).setText("Hi Misty");
        activity.findViewById(R.id.btnSend).performClick();
        // Sending is asynchronous; the list growing to two rows marks that the server's answer has
        // been handled.
        idleUntil(() -> lstMessages.getCount() == 2);

        // Index 1 because the seeded "Hi Ash" is message 0 on the stub server.
        ChatStubServer.Message sent = chat.messages.get(1);
        assertEquals("ash", sent.username);
        assertEquals("Hi Misty", sent.message);
        assertEquals("Hi Misty", shownMessage(1));
        // The chat sets RESULT_OK after a send, so the screen that opened it learns that something
        // changed.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aPushedMessageIsAppendedWhileTheChatIsOpen() throws Exception {
        server.addMessage("misty", "ash", "Are you there?");
        // The stub records a push for every message it stores, so the last one belongs to "Are you
        // there?". Its extras are copied into an intent with a test-only action.
        List<ChatStubServer.Push> pushes = server.pushes();
        Intent push = new Intent("test.PUSH");
        for (Map.Entry<String, String> extra : pushes.get(pushes.size() - 1).extras.entrySet()) {
            push.putExtra(extra.getKey(), extra.getValue());
        }

        // The receiver is registered for that private action instead of the GCM receive action, so
        // only GCMBroadcastReceiver's own handling is exercised. It has to find the open chat and
        // append the message there.
        app.registerReceiver(new GCMBroadcastReceiver(), new IntentFilter("test.PUSH"), Context.RECEIVER_NOT_EXPORTED);
        app.sendOrderedBroadcast(push, null);
        idleUntil(() -> lstMessages.getCount() == 2);

        assertEquals("Are you there?", shownMessage(1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the start's mode, where images are decoded from their files
    public void aSharedLocationIsSentAsAnImage() throws Exception {
        // The map button starts ShareLocationActivity for a result; Robolectric only records the
        // start, so the test builds that screen from the recorded intent.
        activity.findViewById(R.id.actionBtnRight2).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ShareLocationActivity shareLocation = Robolectric.buildActivity(ShareLocationActivity.class, request.intent).setup().get();
        // The map is made asynchronously; touching it before getMap returns non-null would hit no
        // map.
        idleUntil(() -> shareLocation.getMap() != null);

        // a tap on the map places the marker; Send returns the map's image
        View map = shareLocation.findViewById(R.id.fragmentBaseMap);
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        // Calling the snapshot callback directly with null checks the failure path before the real
        // Send.
        shareLocation.onSnapshotReady(null); // a map that gives no image: said, and the screen stays
        assertEquals("Could not save the map image.", ShadowToast.getTextOfLatestToast());
        assertFalse(shareLocation.isFinishing());
        shareLocation.findViewById(R.id.actionBtnRight2).performClick();
        // Send takes the snapshot and saves it asynchronously, so waiting on isFinishing covers
        // both the file write and setResult.
        idleUntil(shareLocation::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(shareLocation).getResultCode());
        Intent result = shadowOf(shareLocation).getResultIntent();
        assertTrue(new File(result.getStringExtra("imageFilePath")).length() > 0);

        // the chat uploads it and sends it as an image message
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        idleUntil(() -> lstMessages.getCount() == 2);
        ChatStubServer.Message sent = chat.messages.get(1);
        assertEquals("ash", sent.username);
        // The new message's image must name a file that the stub server actually received.
        assertNotNull(server.file(sent.image));
    }
}
