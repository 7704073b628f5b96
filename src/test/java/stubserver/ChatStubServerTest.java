// Tests of the chat API stand-in server's envelope (stubs/server/stubserver/ChatStubServer, loopback only).
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ChatStubServerTest {

    private final ChatStubServer server = new ChatStubServer();

    @Before
    public void setUp() {
        server.start().addUser("ash", "pikachu", "Ash", "m", "1990-05-01", 40.0, -74.0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginGivesTokenAndUser() throws Exception {
        JsonNode body = post("api/users/login", "username=ash&password=pikachu");
        assertTrue(body.get("success").asBoolean());
        assertEquals("Ash", body.at("/data/user/name").asText());
        assertTrue(body.at("/data/token").asText().length() > 0);
    }

    @Test
    public void wrongPasswordFailsWithMessage() throws Exception {
        JsonNode body = post("api/users/login", "username=ash&password=raichu");
        assertEquals(false, body.get("success").asBoolean());
        assertEquals("Wrong password.", body.get("message").asText());
    }

    private JsonNode post(String route, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/" + route).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new ObjectMapper().readTree(c.getInputStream());
    }
}
