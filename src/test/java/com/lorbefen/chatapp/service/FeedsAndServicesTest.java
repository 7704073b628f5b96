package com.lorbefen.chatapp.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lorbefen.chatapp.ChatApp;
import com.lorbefen.chatapp.StubServers;
import com.lorbefen.chatapp.base.CustomFutureCallBack;
import com.lorbefen.chatapp.club.ClubsPreferences;
import com.lorbefen.chatapp.model.ChatAppDate;
import com.lorbefen.chatapp.model.ChatsList;
import com.lorbefen.chatapp.model.Club;
import com.lorbefen.chatapp.model.Message;
import com.lorbefen.chatapp.model.MomentsList;
import com.lorbefen.chatapp.model.User;
import com.lorbefen.chatapp.model.UsersList;
import com.lorbefen.chatapp.preferences.MomentPreferences;
import com.lorbefen.chatapp.preferences.RadarPreferences;
import com.nebhale.jsonpath.JsonPath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.Function;
import java.util.function.Supplier;

import stubserver.ChatStubServer;

/**
 * Each feed and each service of the app reaches the chat stub server (through BaseService.serverUrl)
 * and its callback gets what the callers read: the models at the callers' JsonPaths, the stored
 * file's reference, or the server's failure message.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FeedsAndServicesTest {

    private StubServers servers;
    private ChatStubServer server;
    private Context context;
    private ChatStubServer.User ash, misty;
    private int chatId, mistysClub, ashsClub;
    private String answer;

    @Before
    public void setUp() throws Exception {
        servers = new StubServers();
        server = servers.chat;
        ash = server.addUser("ash", "pikachu", "Ash", "m", "1990-05-01", 40.0, -74.0);
        misty = server.addUser("misty", "togepi", "Misty", "f", "1991-06-02", 40.1, -74.0);
        server.addUser("brock", "onix", "Brock", "m", "1989-07-03", 40.2, -74.0);
        misty.interest.add("Pokemon");
        misty.photo = "misty.jpg";
        ash.background = "cover.jpg";
        ash.contacts.add("misty");
        server.addMoment("misty", "staryu.jpg");
        chatId = server.addMessage("misty", "ash", "Hi Ash").chatId;
        mistysClub = server.addClub("misty", "Pokemon Cerulean Gym", 40.1, -74.0).id;
        ashsClub = server.addClub("ash", "Pokemon Pallet Gym", 40.0, -74.0).id;

        context = RuntimeEnvironment.getApplication();
        ChatApp.getApp().setToken(server.token("ash"));
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void feedsGiveTheirModels() throws Exception {
        Object[][] feeds = {
                {new Feed.RadarFeed(context, 50, new RadarPreferences(context)), "$.data.contacts.result", UsersList.class,
                        (Function<UsersList, String>) l -> l.size() + " " + l.get(0).getUsername(), "1 misty"},
                {new Feed.ContactsFeed(context, 50), "$.data.contacts.result", UsersList.class,
                        (Function<UsersList, String>) l -> l.size() + " " + l.get(0).getUsername(), "1 misty"},
                {new Feed.MomentsFeed(context, 50, new MomentPreferences(context)), "$.data.moments.result", MomentsList.class,
                        (Function<MomentsList, String>) l -> l.size() + " " + l.get(0).getName(), "1 Misty"},
                {new Feed.UserMomentsFeed(context, 50, "misty"), "$.data.moments.result", MomentsList.class,
                        (Function<MomentsList, String>) l -> l.size() + " " + l.get(0).getName(), "1 Misty"},
                {new Feed.ChatsFeed(context, 50), "$.data.chats.result", ChatsList.class,
                        (Function<ChatsList, String>) l -> l.size() + " " + l.get(0).getChatId(), "1 " + chatId},
                {new Feed.MessagesFeed(context, 50, chatId), "$.data.messages.result", Message[].class,
                        (Function<Message[], String>) l -> l.length + " " + l[0].getMessage(), "1 Hi Ash"},
                {new Feed.ClubsFeed(context, 50, new ClubsPreferences(context)), "$.data.clubs.result", Club[].class,
                        (Function<Club[], String>) l -> l.length + " " + l[0].getName(), "2 Pokemon Pallet Gym"},
        };
        for (Object[] f : feeds) {
            assertEquals(f[4], read(run((BaseService) f[0]), (String) f[1], (Class<?>) f[2], (Function<?, String>) f[3]));
        }
    }

    @Test
    public void servicesReachTheServer() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});

        Object[][] services = {
                {new Service.SetPropertyService(context, "greeting", "Gotta catch 'em all"), (Supplier<Object>) () -> ash.greeting, "Gotta catch 'em all"},
                {new Service.GetPropertyService(context, "birthday"), (Supplier<Object>) () -> JsonPath.compile("$.data.property").read(answer, ChatAppDate.class).getDateStr(), "1990-05-01 00:00:00"},
                {new Service.ProfileService(context, "misty"), (Supplier<Object>) () -> JsonPath.compile("$.data.users[0]").read(answer, User.class).getUsername(), "misty"},
                {new Service.SearchContactService(context, "mist", "friends"), (Supplier<Object>) () -> JsonPath.compile("$.data.contacts.result").read(answer, UsersList.class).get(0).getUsername(), "misty"},
                {new Service.AddContactService(context, "brock"), (Supplier<Object>) () -> ash.contacts.contains("brock"), true},
                {new Service.DeleteContactService(context, "misty"), (Supplier<Object>) () -> ash.contacts.contains("misty"), false},
                {new Service.BlockContactService(context, "brock"), (Supplier<Object>) () -> ash.blocked.contains("brock"), true},
                {new Service.ReportProfileService(context, "misty"), (Supplier<Object>) () -> server.reports().size(), 1},
                {new Service.UploadFileService(context, photo), (Supplier<Object>) () -> server.file(answer).length, 3},
                {new Service.ResetUserPhotoService(context, "ash", true), (Supplier<Object>) () -> ash.background, null},
                {new Service.AddClubService(context, "Pokemon Fans", "Trainers", "", "", 40.0, -74.0), (Supplier<Object>) () -> server.clubs().size(), 3},
                {new Service.UpdateClubService(context, ashsClub, "Pokemon Viridian Gym", "", "", "", 40.0, -74.0), (Supplier<Object>) () -> server.clubs().get(1).name, "Pokemon Viridian Gym"},
                {new Service.DeleteClubService(context, mistysClub), (Supplier<Object>) () -> answer, "Only the club's owner can do that."},
                {new Service.DeleteClubService(context, ashsClub), (Supplier<Object>) () -> server.clubs().size(), 2},
                {new Service.CloseAccountService(context, "ash"), (Supplier<Object>) () -> server.user("ash"), null},
        };
        String upload = null;
        for (Object[] s : services) {
            run((BaseService) s[0]);
            assertEquals(s[0].getClass().getSimpleName(), s[2], ((Supplier<?>) s[1]).get());
            if (s[0] instanceof Service.UploadFileService) upload = answer;
        }

        // The upload's reference is what MediaService makes an image address of.
        try (InputStream in = new URL(Service.MediaService.generateImageUrl(upload, Service.MediaService.IMAGE_SIZE_PROFILE)).openStream()) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }
    }

    /** Executes the service and idles the main looper until its callback ran (10 s at most); returns the result or the failure message. */
    private String run(BaseService service) throws InterruptedException {
        final boolean[] done = {false};
        answer = null;
        service.execute(new CustomFutureCallBack() {
            @Override
            public void onSuccess(String result) {
                answer = result;
            }

            @Override
            public void onFail(String message) {
                answer = message;
            }

            @Override
            public void onPostExecute() {
                done[0] = true;
            }
        });
        StubServers.idleUntil(() -> done[0]);
        return answer;
    }

    @SuppressWarnings("unchecked")
    private static <T> String read(String json, String path, Class<T> type, Function<?, String> describe) {
        return ((Function<T, String>) describe).apply(JsonPath.compile(path).read(json, type));
    }
}
