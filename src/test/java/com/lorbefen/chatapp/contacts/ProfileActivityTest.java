/*
 * Opens another user's ProfileActivity under Robolectric against the chat stub server, with ash
 * signed in and misty given a greeting, a region and two interests. openProfile builds the screen
 * either with only a username or with the user JSON as well, and waits for the loaded name and a
 * hidden progress overlay. confirm taps a button, accepts its dialog and waits for the request to
 * finish, so each test can then check the stub server's lists and the latest toast.
 */
package com.lorbefen.chatapp.contacts;

import static com.lorbefen.chatapp.StubServers.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.StubServers;
import com.lorbefen.chatapp.chat.ChatDetailsActivity;
import com.lorbefen.chatapp.model.Chat;
import com.lorbefen.chatapp.model.User;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.ChatStubServer;

/**
 * Another user's profile, opened as the moments and the radar open it, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProfileActivityTest {

    private StubServers servers;
    private ChatStubServer server;
    private ProfileActivity activity;

    @Before
    public void setUp() throws Exception {
        servers = new StubServers();
        server = servers.chat;
        server.addUser("ash", "pikachu", "Ash", "m", "1990-05-01", 40.0, -74.0);
        ChatStubServer.User misty = server.addUser("misty", "togepi", "Misty", "f", "1991-06-02", 40.1, -74.0);
        // The greeting, region and interests are set here so the profile test can check how each
        // is shown.
        misty.greeting = "Water types only";
        misty.region = "United States, Florida";
        misty.interest.add("Pokemon");
        misty.interest.add("Swimming");
        servers.signIn("ash");
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /** As the moments open it (user null: the profile asks the stand-in) or the radar (the user of its row). */
    private ProfileActivity openProfile(String username, String user) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("user", user);
        activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        idleUntil(() -> text(R.id.txtName).equals(server.user(username).name)
                && activity.findViewById(R.id.progressOverlay).getVisibility() == View.GONE);
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the button, says Yes to its question and waits for the request it sends. */
    private void confirm(int button) throws Exception {
        activity.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> activity.findViewById(R.id.progressOverlay).getVisibility() == View.GONE);
    }

    /**
     * Region and interests are compound views; the value sits in their own txtFieldValue child.
     */
    private String field(int id) {
        return ((TextView) activity.findViewById(id).findViewById(R.id.txtFieldValue)).getText().toString();
    }

    @Test
    public void anotherUsersProfileShowsTheStandInsDataAndContactState() throws Exception {
        server.user("ash").contacts.add("misty");
        openProfile("misty", null);

        assertEquals("Profile", activity.getTitle().toString());
        // Gender "f" is shown as the ♀ sign in front of the username.
        assertEquals("♀ misty", text(R.id.txtUsername));
        assertEquals("❝ Water types only", text(R.id.txtGreeting));
        assertEquals("United States, Florida", field(R.id.fieldRegion));
        // Interests are joined with ", " in the order they were added.
        assertEquals("Pokemon, Swimming", field(R.id.fieldInterests));
        // The contact state arrives after the profile itself, hence a separate wait before the
        // delete button is visible.
        idleUntil(() -> activity.findViewById(R.id.btnDeleteContact).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.btnAddContact).getVisibility());
        // someone else's: no edit buttons, the report button instead
        assertEquals(View.GONE, activity.findViewById(R.id.btnEditName).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.actionBtnRight2).getVisibility());
    }

    @Test
    public void addingDeletingAndBlockingAContactChangeTheStandIn() throws Exception {
        openProfile("misty", null);
        // No contact yet, so the add button must show once the contact state is known.
        idleUntil(() -> activity.findViewById(R.id.btnAddContact).getVisibility() == View.VISIBLE);

        confirm(R.id.btnAddContact);
        assertTrue(server.user("ash").contacts.contains("misty"));
        assertEquals("Contact added.", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> activity.findViewById(R.id.btnDeleteContact).getVisibility() == View.VISIBLE);

        // After the add, the same profile now offers delete; deleting switches it back to add.
        confirm(R.id.btnDeleteContact);
        assertFalse(server.user("ash").contacts.contains("misty"));
        idleUntil(() -> activity.findViewById(R.id.btnAddContact).getVisibility() == View.VISIBLE);

        // Blocking is tried last, after the delete, and is recorded in the blocked list, not in
        // contacts.
        confirm(R.id.btnBlockContact);
        assertTrue(server.user("ash").blocked.contains("misty"));
        assertEquals("User blocked.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReportReachesTheStandIn() throws Exception {
        // Opened as the radar opens it, with the row's user JSON passed in.
        openProfile("misty", "{\"username\":\"misty\",\"name\":\"Misty\",\"gender\":\"f\"}");

        confirm(R.id.actionBtnRight2);
        // The report names both the reported user and the signed-in reporter.
        assertEquals("misty", server.reports().get(0).username);
        assertEquals("ash", server.reports().get(0).reporter);
        assertEquals("misty profile reported as inappropriate", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sayHiOpensTheChatWithTheImage() throws Exception {
        openProfile("misty", null);

        // With no chat between the two yet, Say Hi starts a new one rather than looking one up.
        activity.findViewById(R.id.btnSayHi).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatDetailsActivity.class.getName(), chat.getComponent().getClassName());
        // no chat with her yet: a new one between the two of us
        Chat c = new Gson().fromJson(chat.getStringExtra("chat"), Chat.class);
        // A chat id of 0 marks a chat the server has not created yet.
        assertEquals(0, c.getChatId());
        StringBuilder participants = new StringBuilder();
        for (User u : c.getParticipants()) participants.append(u.getUsername()).append(' ');
        // Participants come in order: the signed-in user first, then the profile's user.
        assertEquals("ash misty ", participants.toString());
        // The extra names an image file that was written and is not empty; the chat sends it as
        // the first message.
        assertTrue(new File(chat.getStringExtra("imageFilePath")).length() > 0);
        // The button hides after use, so one tap starts only one chat.
        assertEquals(View.GONE, activity.findViewById(R.id.btnSayHi).getVisibility());
    }
}
