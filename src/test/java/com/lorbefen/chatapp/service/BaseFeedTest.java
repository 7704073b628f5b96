/*
 * Tests BaseFeed paging against a ChatStubServer started directly, with three users and a token
 * for one of them. setUp points BaseService.serverUrl at the stub server and tearDown sets it back
 * to null. Every recorder() callback appends its result or failure message to answers. await(n)
 * idles until n answers have arrived and then demands exactly n, which lets the tests count how
 * many requests were answered.
 */
package com.lorbefen.chatapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.lorbefen.chatapp.StubServers;
import com.lorbefen.chatapp.base.CustomFutureCallBack;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.ChatStubServer;

/**
 * Paging rules of BaseFeed against the chat stub server, reached through BaseService.serverUrl
 * from a feed that names the live host.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFeedTest {

    private final ChatStubServer server = new ChatStubServer();
    /**
     * Shared by all recorders, in the order the answers arrive.
     */
    private final List<String> answers = new ArrayList<>();
    private String token;

    @Before
    public void setUp() {
        server.start();
        server.addUser("ash", "pikachu", "Ash", "m", "1990-05-01", 40.0, -74.0);
        server.addUser("misty", "togepi", "Misty", "f", "1991-06-02", 40.1, -74.0);
        server.addUser("brock", "onix", "Brock", "m", "1989-07-03", 40.2, -74.0);
        token = server.token("ash");
        BaseService.serverUrl = server.baseUrl();
    }

    @After
    public void tearDown() {
        BaseService.serverUrl = null;
        server.stop();
    }

    @Test
    public void pageAdvancesOnlyOnSuccessAndACallWhileRunningIsDropped() throws Exception {
        // The empty braces make an anonymous subclass of BaseFeed.
        BaseFeed feed = new BaseFeed(RuntimeEnvironment.getApplication(), "https://api.example/api/contacts/search", token, 1) {};

        feed.getFeed(recorder());
        feed.getFeed(recorder()); // dropped: the first is still running
        await(1);
        // One answer and page 2: the second call added neither an answer nor a page.
        assertEquals(2, feed.getCurrentPage());

        feed.setToken("expired");
        feed.getFeed(recorder());
        await(2);
        assertEquals("Invalid or expired token. Please log in again.", answers.get(1));
        // The refused request is answered, but the page stays at 2.
        assertEquals(2, feed.getCurrentPage());

        feed.setToken(token);
        feed.getFeed(recorder());
        await(3);
        assertEquals(3, feed.getCurrentPage());
        // The third answer is page 2, so its first user differs from page 1's.
        assertNotEquals(firstUser(answers.get(0)), firstUser(answers.get(2)));
    }

    @Test
    public void aResetWhileAPageLoadsLeavesThePageToTheNewLoad() throws Exception {
        BaseFeed feed = new BaseFeed(RuntimeEnvironment.getApplication(), "https://api.example/api/contacts/search", token, 1) {};

        feed.getFeed(recorder());
        // Reset while the first request is still in flight.
        feed.reset();
        feed.getFeed(recorder());
        await(2);
        // Both requests answer, yet the page is 2 and not 3, so only one of the two successes
        // moved it.
        assertEquals(2, feed.getCurrentPage());
    }

    private CustomFutureCallBack recorder() {
        return new CustomFutureCallBack() {
            @Override
            public void onSuccess(String result) {
                answers.add(result);
            }

            @Override
            public void onFail(String message) {
                answers.add(message);
            }

            // Only results and failures are counted.
            @Override
            public void onPostExecute() {
            }
        };
    }

    /**
     * Reads data.contacts.result[0].username from a page answer.
     */
    private static String firstUser(String result) throws Exception {
        return new JSONObject(result).getJSONObject("data").getJSONObject("contacts").getJSONArray("result")
                .getJSONObject(0).getString("username");
    }

    /** Ion answers on the main looper: idle it until that many answers came (and no more), 10 s at most. */
    private void await(int count) throws InterruptedException {
        StubServers.idleUntil(() -> answers.size() >= count);
        // Exact equality catches an extra answer from a call that should have been dropped.
        assertEquals(count, answers.size());
    }
}
