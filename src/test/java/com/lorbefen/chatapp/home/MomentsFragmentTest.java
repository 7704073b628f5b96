/*
 * Checks the moments tab of home against a stub chat server: paging of the grid, the tab bar
 * hiding on scroll, opening a moment, refresh, the gender filter, posting from the camera, and the
 * reminder to upload more moments. setUp creates ash, misty and brock, signs in ash and enables
 * the manual location, so tabs load without a device fix. openMoments builds a fresh HomeActivity
 * and switches to the moments tab, after which shown() reads the adapter's current list. Waits use
 * idleUntil because every load answers asynchronously.
 */
package com.lorbefen.chatapp.home;

import static com.lorbefen.chatapp.StubServers.idleUntil;
import static com.lorbefen.chatapp.StubServers.tapTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.comcast.freeflow.core.FreeFlowContainer;
import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.StubServers;
import com.lorbefen.chatapp.contacts.ProfileActivity;
import com.lorbefen.chatapp.model.Moment;
import com.lorbefen.chatapp.model.MomentsList;
import com.lorbefen.chatapp.preferences.SettingsPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.ChatStubServer;

/**
 * The moments tab's grid from the stand-in (home's tab bar hides on scroll), paged and filtered,
 * posting a moment, and the reminder to upload 4.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MomentsFragmentTest {

    private StubServers servers;
    private ChatStubServer server;
    private Application app;
    private HomeActivity home;
    private MomentsFragment moments;

    @Before
    public void setUp() throws Exception {
        servers = new StubServers();
        server = servers.chat;
        server.addUser("ash", "pikachu", "Ash", "m", "1990-05-01", 40.0, -74.0);
        server.addUser("misty", "togepi", "Misty", "f", "1991-06-02", 40.1, -74.0);
        server.addUser("brock", "onix", "Brock", "m", "1989-03-03", 40.2, -74.0);
        servers.signIn("ash");
        app = RuntimeEnvironment.getApplication();
        // the manual location (settings) stands in for a fix
        SettingsPreferences settings = new SettingsPreferences(app);
        settings.setPreference(SettingsPreferences.SETTINGS_KEY_ENABLE_BRUTE_LOCATION, "true");
        settings.save();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    private void openMoments() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnTabMoments).performClick();
        // The moments fragment is taken from the home content container, so this must follow the
        // tab click that puts it there.
        moments = (MomentsFragment) home.getFragmentManager().findFragmentById(R.id.homeContent);
    }

    private MomentsList shown() {
        return moments.getMomentsAdapter().getMomentsList();
    }

    @Test
    public void theGridPagesOpensAMomentHidesTheTabBarOnScrollAndTakesTheFilter() throws Exception {
        // Every fifth moment (i = 0, 5, ..., 50) is misty's, so misty owns 11 of the 55 and brock
        // the other 44.
        for (int i = 0; i < 55; i++) {
            server.addMoment(i % 5 == 0 ? "misty" : "brock", "m" + i + ".jpg");
        }
        openMoments();
        // The first page holds 50 of the 55 moments.
        idleUntil(() -> shown().size() == 50);
        assertEquals("m54.jpg", shown().get(0).getImages().get(0)); // newest first

        // scrolling to the last tile loads the next page
        FreeFlowContainer grid = moments.getMomentsContainer();
        // Scrolling past the end reaches the last tile, which asks for the next page and brings
        // the list to all 55.
        grid.scrollTo(0, Integer.MAX_VALUE);
        idleUntil(() -> shown().size() == 55);

        // scrolling down hides the tab bar, scrolling up shows it again
        View tabBar = home.findViewById(R.id.navItemsContainer);
        // Scrolling back to the top first makes the next scroll a downward move, whichever way the
        // paging scroll left the grid.
        grid.scrollTo(0, 0);
        grid.scrollTo(0, grid.getHeight());
        assertEquals(View.GONE, tabBar.getVisibility());
        grid.scrollTo(0, 0);
        assertEquals(View.VISIBLE, tabBar.getVisibility());

        // a tile opens its moment; its picture opens full size, its author's avatar the profile
        tapTile(grid, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.imgMoment).performClick();
        // The tile at index 0 is the newest moment, m54, which is brock's.
        assertEquals("m54.jpg", shadowOf(home).getNextStartedActivity().getStringExtra("imageUrl"));
        dialog.findViewById(R.id.imgAvatar).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("brock", profile.getStringExtra("username"));

        // refresh loads the first page again
        server.addMoment("brock", "new.jpg");
        home.findViewById(R.id.actionBtnLeft1).performClick();
        // Refresh replaces the list with the first page again: 50 items with the newly added
        // moment first, not 56 appended ones.
        idleUntil(() -> shown().size() == 50 && "new.jpg".equals(shown().get(0).getImages().get(0)));

        // the filter: women only
        home.findViewById(R.id.actionBtnRight1).performClick();
        AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) filter.findViewById(R.id.rdoFemale)).setChecked(true);
        filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only misty is female, so the filtered result is her 11 moments, which fit in one page.
        idleUntil(() -> shown().size() == 11);
        for (Moment m : shown()) {
            assertEquals("misty", m.getUsername());
        }
    }

    @Test
    public void aPostedMomentIsUploadedAndShown() throws Exception {
        openMoments();
        // With no moments on the server the empty-state text is shown, which marks that the first
        // load has finished.
        idleUntil(() -> moments.getTxtEmptyMoments().getVisibility() == View.VISIBLE);

        // the camera, through the image chooser
        home.findViewById(R.id.actionBtnRight2).performClick();
        assertEquals("Moment Photo", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ListView choices = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Item 0 of the chooser is the camera; its started intent is answered below with a bitmap
        // in the "data" extra, the form a camera returns a thumbnail in.
        choices.performItemClick(null, 0, 0);
        Intent camera = shadowOf(home).getNextStartedActivity();
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        idleUntil(() -> shown().size() == 1);
        List<ChatStubServer.Moment> stored = server.moments();
        assertEquals(1, stored.size());
        assertEquals("ash", stored.get(0).username);
        assertNotNull(server.file(stored.get(0).images.get(0)));
        // The grid's moment must carry the id the server assigned, confirming the list was
        // refreshed from the server after the upload.
        assertEquals(stored.get(0).id, shown().get(0).getId());
    }

    @Test
    public void theReminderShowsBelowFourMomentsAndStaysAwayAfterDoNotRemind() throws Exception {
        server.addMoment("ash", "a.jpg");
        openMoments();
        // Ash has one moment, so the reminder asks for 3 more, four minus one.
        idleUntil(() -> reminders().size() == 1);
        AlertDialog reminder = reminders().get(0);
        assertTrue(reminder.isShowing());
        assertEquals("Upload 3 more moments and start to get your moments ranked by other users.",
                shadowOf(reminder).getMessage().toString());

        // The negative button is the one that stops further reminders; the test then checks no
        // second reminder appears.
        reminder.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(reminder.isShowing());

        // back to the tab: the grid loads again, my moments are counted again, no reminder
        home.findViewById(R.id.btnTabChats).performClick();
        home.findViewById(R.id.btnTabMoments).performClick();
        long settled = System.currentTimeMillis() + 500;
        // Waiting until 500 ms have passed and the list has reloaded gives a new reminder time to
        // appear before the count is checked.
        idleUntil(() -> shown().size() == 1 && System.currentTimeMillis() > settled);
        assertEquals(1, reminders().size());
    }

    /** The upload reminders shown so far (the SDK's invalid-key dialog may show too). */
    private static List<AlertDialog> reminders() {
        List<AlertDialog> reminders = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a missing message into "null", which does not start with
            // "Upload", so dialogs without a message are skipped.
            if (dialog instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).startsWith("Upload")) {
                reminders.add((AlertDialog) dialog);
            }
        }
        return reminders;
    }
}
