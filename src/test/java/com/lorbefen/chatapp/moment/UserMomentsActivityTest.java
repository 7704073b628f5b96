package com.lorbefen.chatapp.moment;

import static com.lorbefen.chatapp.StubServers.idleUntil;
import static com.lorbefen.chatapp.StubServers.tapTile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.comcast.freeflow.core.FreeFlowContainer;
import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.StubServers;
import com.lorbefen.chatapp.model.MomentsList;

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
 * One user's moments, opened on a given moment, and the moments game on them.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UserMomentsActivityTest {

    private StubServers servers;
    private ChatStubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        servers = new StubServers();
        server = servers.chat;
        server.addUser("ash", "pikachu", "Ash", "m", "1990-05-01", 40.0, -74.0);
        server.addUser("misty", "togepi", "Misty", "f", "1991-06-02", 40.1, -74.0);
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
    public void opensOnTheGivenMomentAndLeadsToTheGame() throws Exception {
        ChatStubServer.Moment given = server.moments().get(2);
        Intent intent = new Intent(app, UserMomentsActivity.class).putExtra("username", "misty").putExtra("momentId", given.id);
        UserMomentsActivity activity = Robolectric.buildActivity(UserMomentsActivity.class, intent).setup().get();
        idleUntil(() -> momentDialog() != null);

        Dialog dialog = momentDialog();
        assertEquals("Misty", ((TextView) dialog.findViewById(R.id.txtName)).getText().toString());
        assertEquals("m2.jpg", dialog.findViewById(R.id.imgMoment).getTag(R.string.tag_image));
        assertEquals(5, activity.userMomentsFragment.getMomentsAdapter().getMomentsList().size());

        // another user's moments can be ranked in the game
        activity.findViewById(R.id.actionBtnRight1).performClick();
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(MomentsGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("misty", game.getStringExtra("username"));
    }

    @Test
    public void theGameSendsTheOrderTappedAndDealsTheNextRound() throws Exception {
        Intent intent = new Intent(app, MomentsGameActivity.class).putExtra("username", "misty");
        MomentsGameActivity activity = Robolectric.buildActivity(MomentsGameActivity.class, intent).setup().get();
        MomentsGameFragment game = (MomentsGameFragment) activity.getFragmentManager().findFragmentById(R.id.fragmentMomentsGame);
        idleUntil(() -> game.getMomentsAdapter().getMomentsList().size() == 4);
        MomentsList round = game.getMomentsAdapter().getMomentsList();
        List<Integer> ids = Arrays.asList(round.get(0).getId(), round.get(1).getId(), round.get(2).getId(), round.get(3).getId());

        // favourite first: tiles 2, 0, 3, 1
        FreeFlowContainer grid = game.getMomentsContainer();
        for (int tile : new int[] {2, 0, 3, 1}) {
            tapTile(grid, tile);
        }

        // the next round: the fifth moment
        idleUntil(() -> game.getMomentsAdapter().getMomentsList().size() == 1);
        List<ChatStubServer.Moment> stored = server.moments();
        for (ChatStubServer.Moment m : stored) {
            int tile = ids.indexOf(m.id);
            if (tile >= 0) {
                assertEquals(Arrays.asList(Arrays.asList(2, 4, 1, 3).get(tile)), m.places);
            }
        }
    }

    /** The moment dialog once shown (the SDK's invalid-key dialog may show too). */
    private static Dialog momentDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.imgMoment) != null) {
                return dialog;
            }
        }
        return null;
    }
}
