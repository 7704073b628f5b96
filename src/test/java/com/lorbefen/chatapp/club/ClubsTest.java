/*
 * Runs the club screens under Robolectric against the chat stub server, with ash signed in and
 * misty as a second user. Each screen that another screen starts is built by the test from the
 * intent Robolectric recorded, and results are handed back with receiveResult, as the system
 * would. Checks go both to the views and to the clubs, files and messages the stub server holds.
 * tearDown stops the servers after each test.
 */
package com.lorbefen.chatapp.club;

import static com.lorbefen.chatapp.StubServers.idleUntil;
import static com.lorbefen.chatapp.StubServers.listIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.StubServers;
import com.lorbefen.chatapp.model.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ChatStubServer;

/**
 * Clubs as the clubs list (the chats tab's Clubs) and a club's profile open them: a club is
 * created on the map with an uploaded avatar (a name without "Pokemon" is refused), its owner edits
 * and deletes it, and a club's profile and discussion show the stub server's data.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ClubsTest {

    private StubServers servers;
    private ChatStubServer server;

    @Before
    public void setUp() throws Exception {
        servers = new StubServers();
        server = servers.chat;
        server.addUser("ash", "pikachu", "Ash", "m", "1990-05-01", 40.0, -74.0);
        server.addUser("misty", "togepi", "Misty", "f", "1991-06-02", 40.1, -74.0);
        // Signing in comes after both users exist, since signIn reads ash's token and password
        // from the stub.
        servers.signIn("ash");
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void aClubIsCreatedOnTheMapWithAnAvatarAndItsNameMustHavePokemon() throws Exception {
        ClubsActivity clubs = Robolectric.buildActivity(ClubsActivity.class).setup().get();
        clubs.findViewById(R.id.actionBtnRight2).performClick();
        // The add button only records a started intent, so the editor is built from it here.
        ClubEditActivity editor = Robolectric.buildActivity(ClubEditActivity.class, shadowOf(clubs).getNextStartedActivity()).setup().get();
        // Lets the editor's posted start-up work, such as the map set-up, run before its views are
        // used.
        shadowOf(Looper.getMainLooper()).idle();

        EditText name = editor.findViewById(R.id.txtClubName);
        name.setText("Pallet Town Club");
        ((EditText) editor.findViewById(R.id.txtClubDescription)).setText("Trainers from Pallet");
        editor.findViewById(R.id.btnAdd).performClick();
        // The name check runs before any request is sent: the field shows the error, and the stub
        // server holds no club.
        assertEquals("Name must have \"Pokemon\".", name.getError().toString());
        assertTrue(server.clubs().isEmpty());

        // the avatar: a photo taken with the camera, uploaded
        editor.findViewById(R.id.imgAvatar).performClick();
        // The avatar tap opens a dialog whose list is found with listIn; item 0 is the choice the
        // test uses to take a photo with the camera.
        listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // The camera's answer carries the photo as a Bitmap in the "data" extra; the editor
        // uploads it right away.
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The progress overlay going back to GONE marks the end of the avatar upload.
        idleUntil(() -> editor.findViewById(R.id.progressOverlay).getVisibility() == View.GONE);

        // the place: a tap on the map
        View map = editor.findViewById(R.id.fragmentMap);
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // A down then an up at the same point count as a tap, which places the club there.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));

        name.setText("Pallet Town Pokemon Club");
        editor.findViewById(R.id.btnAdd).performClick();
        // A valid save finishes the editor once the server has answered.
        idleUntil(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        ChatStubServer.Club club = server.clubs().get(0);
        assertEquals("Pallet Town Pokemon Club", club.name);
        assertEquals("ash", club.owner);
        assertNotNull(server.file(club.photo));
        // Compared with a delta of 0: the tap must have set a latitude, so it is not left at 0.
        assertNotEquals(0, club.latitude, 0);
    }

    @Test
    public void itsOwnerEditsAndDeletesAClubFromItsProfile() throws Exception {
        // Owned by ash, the signed-in user, so the profile offers the edit button.
        int id = server.addClub("ash", "Pokemon Pallet Gym", 40.0, -74.0).id;
        ClubProfileActivity profile = Robolectric.buildActivity(ClubProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClubProfileActivity.class).putExtra("clubId", id)).setup().get();
        View edit = profile.findViewById(R.id.actionBtnRight2);
        // The edit button only shows once the profile has loaded and found the club to be ash's.
        idleUntil(() -> edit.getVisibility() == View.VISIBLE);

        edit.performClick();
        ShadowActivity.IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
        ClubEditActivity editor = Robolectric.buildActivity(ClubEditActivity.class, request.intent).setup().get();
        EditText name = editor.findViewById(R.id.txtClubName);
        // The editor opens filled in with the club's current data, as the profile passes it.
        assertEquals("Pokemon Pallet Gym", name.getText().toString());
        name.setText("Pokemon Viridian Gym");
        ((EditText) editor.findViewById(R.id.txtClubDescription)).setText("Ground types");
        editor.findViewById(R.id.btnUpdate).performClick();
        idleUntil(editor::isFinishing);
        assertEquals("Pokemon Viridian Gym", server.clubs().get(0).name);

        // the profile shows the club as saved
        TextView shownName = profile.findViewById(R.id.txtClubName);
        // A null data intent is enough: on RESULT_OK the profile reloads the club from the server.
        shadowOf(profile).receiveResult(request.intent, Activity.RESULT_OK, null);
        idleUntil(() -> shownName.getText().toString().equals("Pokemon Viridian Gym"));

        // deleted after the confirmation; the profile then closes
        ClubEditActivity deleter = Robolectric.buildActivity(ClubEditActivity.class, request.intent).setup().get();
        deleter.findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(deleter::isFinishing);
        assertTrue(server.clubs().isEmpty());
        // The same OK result, now with the club gone from the server, must close the profile.
        shadowOf(profile).receiveResult(request.intent, Activity.RESULT_OK, null);
        idleUntil(profile::isFinishing);
    }

    @Test
    public void aClubsProfileAndDiscussionShowTheServersData() throws Exception {
        // Owned by misty, with ash added as a member, so ash sees the club in the list without
        // owning it.
        ChatStubServer.Club club = server.addClub("misty", "Pokemon Cerulean Gym", 40.1, -74.0);
        club.description = "Water types";
        club.members.add("ash");
        server.addClubMessage("misty", club.id, "Gym battles", "Who is next?");

        ClubsActivity clubs = Robolectric.buildActivity(ClubsActivity.class).setup().get();
        ListView lstClubs = clubs.findViewById(R.id.lstClubs);
        idleUntil(() -> lstClubs.getCount() == 1);
        // A click on row 0 records the start of the club's profile.
        lstClubs.performItemClick(null, 0, 0);
        Intent open = shadowOf(clubs).getNextStartedActivity();
        // the system ends the profile before it loaded (as when the phone turns): its answers come to nothing
        Robolectric.buildActivity(ClubProfileActivity.class, open).create().destroy();
        ClubProfileActivity profile = Robolectric.buildActivity(ClubProfileActivity.class, open).setup().get();
        ListView lstDiscussions = profile.findViewById(R.id.lstDiscussions);
        idleUntil(() -> lstDiscussions.getCount() == 1);
        assertEquals("Pokemon Cerulean Gym", ((TextView) profile.findViewById(R.id.txtClubName)).getText().toString());
        assertEquals("Water types", ((TextView) profile.findViewById(R.id.txtClubDescription)).getText().toString());
        // The count is 2 with only ash added here, so the owner misty counts as well.
        assertEquals("2 members", ((TextView) profile.findViewById(R.id.txtMembers)).getText().toString());

        lstDiscussions.performItemClick(null, 0, 0);
        ClubDiscussionCommentsActivity discussion = Robolectric.buildActivity(ClubDiscussionCommentsActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        ListView lstMessages = discussion.findViewById(R.id.lstMessages);
        idleUntil(() -> lstMessages.getCount() == 1);
        // The discussion screen takes its title from the discussion's title, not from the club.
        assertEquals("Gym battles", discussion.getTitle().toString());
        assertEquals("Who is next?", ((Message) lstMessages.getAdapter().getItem(0)).getMessage());
    }
}
