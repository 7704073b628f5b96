/*
 * Exercises the moments screen against the stub chat server in two ways. One test opens the
 * signed-in user's own moments on a given moment id, then follows the dialog's picture and avatar.
 * The other reaches another user's moments from her profile and ranks them in the moments game.
 * setUp registers two users, gives the second one five moments and signs the first one in. The
 * game test taps four tiles in a chosen order, then checks the place the server recorded for each
 * moment and that the next round holds the one moment left.
 */
package com.lorbefen.chatapp.moment;

import static com.lorbefen.chatapp.StubServers.idleUntil;
import static com.lorbefen.chatapp.StubServers.tapTile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.comcast.freeflow.core.FreeFlowContainer;
import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.StubServers;
import com.lorbefen.chatapp.contacts.ProfileActivity;
import com.lorbefen.chatapp.model.MomentsList;
import com.lorbefen.chatapp.ui.ImageViewerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import stubserver.ChatStubServer;

/**
 * My moments opened on a given moment (as a notification opens them), another user's from her
 * profile, and the moments game on hers.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UserMomentsActivityTest {

    /**
     * servers owns the stub servers, server is their chat server, and app is used to build
     * intents.
     */
    private StubServers servers;
    private ChatStubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        servers = new StubServers();
        server = servers.chat;
        server.addUser("ash", "pikachu", "Ash", "m", "1990-05-01", 40.0, -74.0);
        server.addUser("misty", "togepi", "Misty", "f", "1991-06-02", 40.1, -74.0);
        // Five moments: four fill the first game round and the fifth is left for the next.
        for (int i = 0; i < 5; i++) {
            server.addMoment("misty", "m" + i + ".jpg");
        }
        servers.signIn("ash");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void myMomentOpensAsItsNotificationOpensItAndItsPictureAndAvatarOpen() throws Exception {
        // Two moments of the user's own, with the second one passed by id, so a list size of 2
        // below shows that the whole list loads and not only the given moment.
        server.addMoment("ash", "a0.jpg");
        ChatStubServer.Moment given = server.addMoment("ash", "a1.jpg");
        Intent intent = new Intent(app, UserMomentsActivity.class).putExtra("username", "ash").putExtra("momentId", given.id);
        UserMomentsActivity activity = Robolectric.buildActivity(UserMomentsActivity.class, intent).setup().get();
        // momentDialog skips any other dialog, so this waits for the moment's own one.
        idleUntil(() -> momentDialog() != null);

        Dialog dialog = momentDialog();
        assertEquals("Ash", ((TextView) dialog.findViewById(R.id.txtName)).getText().toString());
        // The list is read through the activity's userMomentsFragment field.
        assertEquals(2, activity.userMomentsFragment.getMomentsAdapter().getMomentsList().size());
        // mine: no Rank
        assertEquals(View.GONE, activity.findViewById(R.id.actionBtnRight1).getVisibility());

        // its picture opens full size, its author's avatar the profile
        dialog.findViewById(R.id.imgMoment).performClick();
        // The viewer is built from the intent that the picture tap started, so its title and
        // imageUrl extra are checked as the viewer receives them.
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Photo", viewer.getTitle().toString());
        assertEquals("a1.jpg", viewer.getIntent().getStringExtra("imageUrl"));
        dialog.findViewById(R.id.imgAvatar).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("ash", profile.getStringExtra("username"));
    }

    @Test
    public void anotherUsersProfileLeadsToTheGameWhichSendsTheOrderTappedAndDealsTheNextRound() throws Exception {
        // her profile's Moments, then Rank
        Intent intent = new Intent(app, ProfileActivity.class).putExtra("username", "misty");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // The profile must finish loading before its Moments button is tapped.
        idleUntil(() -> profile.findViewById(R.id.progressOverlay).getVisibility() == View.GONE);
        profile.findViewById(R.id.btnMoments).performClick();
        UserMomentsActivity moments = Robolectric.buildActivity(UserMomentsActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        assertEquals("misty's Moments", moments.getTitle().toString());
        // All five of her moments must be loaded before Rank is tapped.
        idleUntil(() -> moments.userMomentsFragment.getMomentsAdapter().getMomentsList().size() == 5);
        moments.findViewById(R.id.actionBtnRight1).performClick();
        MomentsGameActivity activity = Robolectric.buildActivity(MomentsGameActivity.class, shadowOf(moments).getNextStartedActivity()).setup().get();
        MomentsGameFragment game = (MomentsGameFragment) activity.getFragmentManager().findFragmentById(R.id.fragmentMomentsGame);
        // A round deals four moments.
        idleUntil(() -> game.getMomentsAdapter().getMomentsList().size() == 4);
        MomentsList round = game.getMomentsAdapter().getMomentsList();
        // The ids are taken in tile order before any tap, because the adapter's list is replaced
        // when the next round is dealt.
        List<Integer> ids = Arrays.asList(round.get(0).getId(), round.get(1).getId(), round.get(2).getId(), round.get(3).getId());

        // favourite first: tiles 2, 0, 3, 1
        FreeFlowContainer grid = game.getMomentsContainer();
        // Tap order sets each moment's place: the first tile tapped gets place 1.
        for (int tile : new int[] {2, 0, 3, 1}) {
            tapTile(grid, tile);
        }

        // the next round: the fifth moment
        idleUntil(() -> game.getMomentsAdapter().getMomentsList().size() == 1);
        List<ChatStubServer.Moment> stored = server.moments();
        for (ChatStubServer.Moment m : stored) {
            int tile = ids.indexOf(m.id);
            if (tile >= 0) {
                // Tile t expects place [2, 4, 1, 3][t]: tile 2 was tapped first and gets 1, tile 0
                // second gets 2, tile 3 third gets 3, tile 1 fourth gets 4. Moments outside the
                // round give index -1 and are skipped.
                assertEquals(Arrays.asList(Arrays.asList(2, 4, 1, 3).get(tile)), m.places);
            }
        }
    }

    /** The moment dialog once shown (the SDK's invalid-key dialog may show too). */
    private static Dialog momentDialog() {
        // Returns the first shown dialog that holds an imgMoment view, or null when there is none,
        // so idleUntil can poll it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.imgMoment) != null) {
                return dialog;
            }
        }
        return null;
    }
}
