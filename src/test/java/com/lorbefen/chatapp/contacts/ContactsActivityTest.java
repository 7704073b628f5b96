/*
 * Seeds ash plus three users who share the interest "Pokemon", of whom only misty and brock are
 * ash's contacts, and signs ash in. Opens home, follows its button to ContactsActivity, and waits
 * until the grid shows exactly the two contacts' names.
 */
package com.lorbefen.chatapp.contacts;

import static com.lorbefen.chatapp.StubServers.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.StubServers;
import com.lorbefen.chatapp.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Set;
import java.util.TreeSet;

/**
 * The contacts screen, opened from home, lists my contacts from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ContactsActivityTest {

    private StubServers servers;

    @Before
    public void setUp() throws Exception {
        servers = new StubServers();
        servers.chat.addUser("ash", "pikachu", "Ash", "m", "1990-05-01", 40.0, -74.0);
        for (String name : new String[] {"misty", "brock", "gary"}) {
            // Each name doubles as the display name, so the titles read in the grid are the
            // usernames; gary is the one who must not appear.
            servers.chat.addUser(name, "pw", name, "m", "1990-01-01", 40.1, -74.0).interest.add("Pokemon");
        }
        servers.chat.user("ash").contacts.add("misty");
        servers.chat.user("ash").contacts.add("brock");
        servers.signIn("ash");
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void listsMyContacts() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first right action button, with the chats tab showing, starts the contacts screen;
        // the test builds it from the recorded intent.
        home.findViewById(R.id.actionBtnRight1).performClick(); // on the chats tab
        Intent open = shadowOf(home).getNextStartedActivity();
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, open).setup().get();

        ViewGroup grid = contacts.findViewById(R.id.contactsContainer);
        Set<String> shown = new TreeSet<>();
        // The grid fills asynchronously, so each retry clears the set and reads every child again.
        idleUntil(() -> {
            shown.clear();
            for (int i = 0; i < grid.getChildCount(); i++) {
                shown.add(((TextView) grid.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString());
            }
            return shown.size() == 2;
        });
        // A TreeSet keeps the names sorted, so the check does not depend on the grid's order.
        assertEquals("[brock, misty]", shown.toString());
    }
}
