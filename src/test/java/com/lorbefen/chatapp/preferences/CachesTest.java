/*
 * Checks that ContactsCache, MomentsCache and ChatsCache store lists and read them back, using
 * JSON shaped like the server's and parsed with JsonPath into UsersList and MomentsList. Each
 * cache is written through one instance and read through a new one, so the checks see what reached
 * storage rather than state held in memory. The second test also checks Utils.findChat, which
 * finds a cached chat from the same participants in reverse order and otherwise returns a new chat
 * with id 0.
 */
package com.lorbefen.chatapp.preferences;

import static org.junit.Assert.*;

import android.content.Context;

import com.lorbefen.chatapp.model.Chat;
import com.lorbefen.chatapp.model.MomentsList;
import com.lorbefen.chatapp.model.User;
import com.lorbefen.chatapp.model.UsersList;
import com.lorbefen.chatapp.utils.Utils;
import com.nebhale.jsonpath.JsonPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Lists read from server JSON (Jackson) are saved and read back (Gson) under the same names. */
@RunWith(RobolectricTestRunner.class)
public class CachesTest {

    /**
     * The Robolectric application that every cache is opened with.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The two contacts differ in shape: the first has an array of interests, a birthday object and
     * a photo, while the second has interests as a pipe-joined string and no photo. Both shapes
     * must survive the round trip.
     */
    private static final String CONTACTS = "{\"success\":true,\"message\":\"\",\"data\":{\"contacts\":{\"result\":["
            + "{\"username\":\"ash\",\"profPhoto\":\"a.jpg\",\"distance\":2.5,\"interest\":[\"Pokemon\",\"Go\"],"
            + "\"birthday\":{\"date\":\"1990-03-05 00:00:00\",\"timezone\":\"UTC\"},\"lastSeen\":\"x\"},"
            + "{\"username\":\"misty\",\"interest\":\"Pokemon|Water\"}],\"page\":1}}}";

    private static final String MOMENTS = "{\"success\":true,\"data\":{\"moments\":{\"result\":["
            + "{\"id\":7,\"name\":\"Ash\",\"gender\":\"m\",\"likes\":[\"misty\"],\"comments\":[{\"comment\":\"hi\"}],\"images\":[\"m.jpg\"]}]}}}";

    @Test
    public void contactsAndMomentsRoundTrip() {
        // Before anything is saved the caches give empty lists; the isEmpty calls would throw on
        // null.
        assertTrue(new ContactsCache(context, "contacts.json").getCacheContacts().isEmpty());
        assertTrue(new MomentsCache(context).getCacheMoments().isEmpty());

        ContactsCache contacts = new ContactsCache(context, "contacts.json");
        contacts.setCacheContacts(JsonPath.compile("$.data.contacts.result").read(CONTACTS, UsersList.class));
        contacts.save();
        MomentsCache moments = new MomentsCache(context);
        moments.setCacheMoments(JsonPath.compile("$.data.moments.result").read(MOMENTS, MomentsList.class));
        moments.save();

        UsersList users = new ContactsCache(context, "contacts.json").getCacheContacts();
        User ash = users.get(0);
        assertEquals("ash", ash.getUsername());
        assertTrue(ash.hasProfPhoto());
        assertEquals(2.5, ash.getDistance(), 0);
        // Interests come back in the shape they had in the JSON: a list here and a string for the
        // second user.
        assertEquals(Arrays.asList("Pokemon", "Go"), ash.getInterest());
        assertEquals("1990-03-05 00:00:00", ash.getBirthday().getDateStr());
        assertEquals("Pokemon|Water", users.get(1).getInterest());
        assertFalse(users.get(1).hasProfPhoto());

        MomentsList reloaded = new MomentsCache(context).getCacheMoments();
        assertEquals("m", reloaded.get(0).getGender());
        assertEquals(1, reloaded.get(0).getComments().size());
        assertEquals("m.jpg", reloaded.get(0).getImages().get(0));
    }

    @Test
    public void findChatByParticipantsInTheChatsCache() {
        UsersList pair = JsonPath.compile("$.data.contacts.result").read(CONTACTS, UsersList.class);
        ChatsCache cache = new ChatsCache(context, "chats.json");
        Chat chat = new Chat();
        chat.setChatId(5);
        chat.setParticipants(pair);
        cache.getCacheChats().add(chat);
        cache.save();

        ChatsCache reloaded = new ChatsCache(context, "chats.json");
        // A new ChatsCache finds nothing until load() is called.
        assertNull(reloaded.getCacheChats().findChat(5));
        reloaded.load();
        assertEquals(5, reloaded.getCacheChats().findChat(5).getChatId());

        UsersList reversed = new UsersList();
        reversed.addAll(Arrays.asList(pair.get(1), pair.get(0)));
        // The pair in reverse order still finds chat 5.
        assertEquals(5, Utils.findChat(context, reversed, "chats.json").getChatId());
        // not cached: a new chat (id 0) with the participants, never null
        UsersList other = new UsersList();
        // A single participant does not match the cached pair.
        other.add(pair.get(0));
        Chat fresh = Utils.findChat(context, other, "chats.json");
        assertEquals(0, fresh.getChatId());
        assertSame(other, fresh.getParticipants());
        // A different file name is a separate cache, so even the cached pair finds nothing there.
        assertEquals(0, Utils.findChat(context, pair, "club_chats.json").getChatId());
    }
}
