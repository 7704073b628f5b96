/*
 * Checks that home's tabs start on Radar, register and unregister themselves as they are shown and
 * left, and that the chats tab lists the signed-in user's chats and opens chats and clubs. setUp
 * creates ash and misty, one message from misty to ash whose chat id is kept, one moment for ash,
 * signs ash in and turns on the manual location so no device fix is needed. The test drives
 * everything through tab and button clicks on one HomeActivity and waits with idleUntil for server
 * answers. Chat selection is checked twice: through the cached chats.json via Utils.findChat, and
 * through the intent a row click starts.
 */
package com.lorbefen.chatapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.StubServers;
import com.lorbefen.chatapp.chat.ChatDetailsActivity;
import com.lorbefen.chatapp.club.ClubsActivity;
import com.lorbefen.chatapp.model.Chat;
import com.lorbefen.chatapp.model.UsersList;
import com.lorbefen.chatapp.preferences.SettingsPreferences;
import com.lorbefen.chatapp.utils.Utils;
import com.dorbenex.smart.people.PeopleManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Home's tabs (Radar first), each told when it is shown and when it is left; the
 * chats tab lists my open chats, keeps them in chats.json for Utils.findChat, and opens the clubs.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeActivityTest {

    private StubServers servers;
    /**
     * Id of the chat created by misty's message; both the cache lookup and the opened chat must
     * resolve to it.
     */
    private int chatId;

    @Before
    public void setUp() throws Exception {
        servers = new StubServers();
        servers.chat.addUser("ash", "pikachu", "Ash", "m", "1990-05-01", 40.0, -74.0);
        servers.chat.addUser("misty", "togepi", "Misty", "f", "1991-06-02", 40.1, -74.0);
        chatId = servers.chat.addMessage("misty", "ash", "Hi Ash").chatId;
        servers.chat.addMoment("ash", "a.jpg");
        servers.signIn("ash");
        // the manual location (settings) stands in for a fix
        SettingsPreferences settings = new SettingsPreferences(RuntimeEnvironment.getApplication());
        settings.setPreference(SettingsPreferences.SETTINGS_KEY_ENABLE_BRUTE_LOCATION, "true");
        settings.save();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void theTabsHearWhenTheyAreShownAndLeft() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home is also reachable statically, and the signed-in username is what PeopleManager
        // holds as its user token.
        assertSame(home, HomeActivity.getHomeActivity());
        assertEquals("ash", PeopleManager.INSTANCE.getUserToken());

        // the radar tab shows first; the chats tab loads my open chats, tapped before the moments tab's answers came
        assertEquals("Radar", ((TextView) home.findViewById(R.id.txtActionBarTitle)).getText().toString());
        // No chats fragment is active yet because Radar is the first tab shown.
        assertNull(ChatsFragment.getActiveChatsFragment());
        home.findViewById(R.id.btnTabMoments).performClick();
        MomentsFragment moments = (MomentsFragment) home.getFragmentManager().findFragmentById(R.id.homeContent);
        home.findViewById(R.id.btnTabChats).performClick();
        ChatsFragment chats = ChatsFragment.getActiveChatsFragment();
        ListView lstChats = home.findViewById(R.id.lstChats);
        // The moments tab is left before its requests answer, so the combined wait checks that a
        // left fragment still receives its results.
        StubServers.idleUntil(() -> lstChats.getAdapter().getCount() == 1 && moments.getMyMomentsCount() == 1);
        View row = lstChats.getAdapter().getView(0, null, lstChats);
        assertEquals("Misty", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Hi Ash", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        assertEquals("Chats", ((TextView) home.findViewById(R.id.txtActionBarTitle)).getText().toString());
        UsersList pair = new Gson().fromJson("[{\"username\":\"misty\"},{\"username\":\"ash\"}]", UsersList.class);
        // The pair is built from usernames only, misty before ash, and must match the chat saved
        // in chats.json by the chats tab.
        assertEquals(chatId, Utils.findChat(home, pair, "chats.json").getChatId());
        home.findViewById(R.id.actionBtnRight2).performClick();
        assertEquals(ClubsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.btnTabSettings).performClick();
        // Leaving the chats tab clears the active reference; coming back must restore the same
        // fragment instance, not a new one.
        assertNull(ChatsFragment.getActiveChatsFragment());
        home.findViewById(R.id.btnTabChats).performClick();
        assertSame(chats, ChatsFragment.getActiveChatsFragment());

        // a row opens its chat
        ListView shown = home.findViewById(R.id.lstChats);
        // The list is looked up again after returning, and the wait covers the reload the tab does
        // when shown.
        StubServers.idleUntil(() -> shown.getAdapter().getCount() == 1);
        shown.performItemClick(null, 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The opened chat is passed as JSON in the "chat" extra, so it is parsed back to compare
        // ids.
        assertEquals(chatId, new Gson().fromJson(open.getStringExtra("chat"), Chat.class).getChatId());
    }
}
