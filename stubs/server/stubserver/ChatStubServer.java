// A stand-in for the chat app's API server (Feed's https://api.example and ChatApp.SERVER_DOMAIN),
// for tests and the start runner: plain HTTP on loopback only (a free port), all state in
// memory. routes below is the one table of every route; answers use the envelope
// {"success": true|false, "message": "...", "data": {...}} that CustomFutureCallBack reads.
package stubserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class ChatStubServer {

    // ---- state (public fields: tests seed and inspect them) ----

    public static class User {
        public String username, password, email, name, gender, birthday, ethnicity, region, greeting, aboutme;
        public String photo, background, gcmId;
        public List<String> interest = new ArrayList<>();
        public Double latitude, longitude;
        public long lastSeen;
        public final Set<String> contacts = new LinkedHashSet<>();
        public final Set<String> blocked = new LinkedHashSet<>();
    }

    public static class Chat {
        public int id, clubId;
        public String title;
        public final List<String> participants = new ArrayList<>();
        public final List<Message> messages = new ArrayList<>();
        public long updated;
    }

    public static class Message {
        public int id, chatId, clubId;
        public String username, message, image;
        public long created;
    }

    public static class Moment {
        public int id;
        public String username, text;
        public List<String> images = new ArrayList<>();
        public final List<String> likes = new ArrayList<>();
        public final List<Map<String, Object>> comments = new ArrayList<>();
        public final List<Integer> places = new ArrayList<>(); // its place in each moments-game ranking, 1 = favourite
        public Double latitude, longitude;
        public long created;
    }

    public static class Club {
        public int id;
        public String owner, name, description, photo, background;
        public double latitude, longitude;
        public final List<String> members = new ArrayList<>();
        public long created;
    }

    /** A push the server would send: extras as GCMBroadcastReceiver reads them. */
    public static class Push {
        public final String to;
        public final Map<String, String> extras;
        Push(String to, Map<String, String> extras) { this.to = to; this.extras = extras; }
    }

    /** One report: who reported whom, and when. */
    public static class Report {
        public final String reporter, username;
        public final long time;
        Report(String reporter, String username, long time) { this.reporter = reporter; this.username = username; this.time = time; }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>(); // token -> username
    private final Map<Integer, Chat> chats = new LinkedHashMap<>();
    private final Map<Integer, Moment> moments = new LinkedHashMap<>();
    private final Map<Integer, Club> clubs = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Report> reports = new ArrayList<>();
    private final List<Push> pushes = new ArrayList<>();
    private int nextId = 1;
    private long clock;
    private HttpServer server;

    // ---- the route table: route -> (needs a token, handler returning the "data" object) ----

    private interface Handler { Object handle(Req r) throws Fail; }

    private static final class Route {
        final boolean auth; final Handler handler;
        Route(boolean auth, Handler handler) { this.auth = auth; this.handler = handler; }
    }

    private final Map<String, Route> routes = new LinkedHashMap<>();
    {
        // users
        routes.put("api/users/login", new Route(false, this::login));
        routes.put("api/users/signup", new Route(false, this::signup));
        routes.put("api/users/search", new Route(true, this::profile));
        routes.put("api/users/set_property", new Route(true, this::setProperty));
        routes.put("api/users/get_property", new Route(true, this::getProperty));
        routes.put("api/users/reset_photo", new Route(true, this::resetPhoto));
        routes.put("api/users/report", new Route(true, this::report));
        routes.put("api/users/close_account", new Route(true, this::closeAccount));
        // contacts
        routes.put("api/contacts/search", new Route(true, this::searchContacts));
        routes.put("api/contacts/add", new Route(true, r -> { r.me.contacts.add(other(r).username); return Map.of(); }));
        routes.put("api/contacts/delete", new Route(true, r -> { r.me.contacts.remove(other(r).username); return Map.of(); }));
        routes.put("api/contacts/block", new Route(true, this::block));
        // chats and messages
        routes.put("api/messages/open_chats", new Route(true, this::openChats));
        routes.put("api/messages/history", new Route(true, this::history));
        routes.put("api/messages/send", new Route(true, this::send));
        routes.put("api/messages/typing", new Route(true, this::typing));
        // clubs
        routes.put("api/clubs/search", new Route(true, this::searchClubs));
        routes.put("api/clubs/add", new Route(true, r -> saveClub(r, false)));
        routes.put("api/clubs/update", new Route(true, r -> saveClub(r, true)));
        routes.put("api/clubs/delete", new Route(true, this::deleteClub));
        // moments
        routes.put("api/moments/search", new Route(true, this::searchMoments));
        routes.put("api/moments/create", new Route(true, this::createMoment));
        routes.put("api/moments/rank", new Route(true, this::rank));
        // media: upload here; download is GET api/media/<file>, no token (see handle)
        routes.put("api/media/upload", new Route(true, this::upload));
    }

    // ---- public API ----

    public synchronized ChatStubServer start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    /** e.g. http://127.0.0.1:41234 (no trailing slash); routes hang under it as baseUrl()/api/... */
    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    /** Adds a user; birthday "yyyy-MM-dd", gender "m"/"f"; lat/lon may be null (no position). */
    public synchronized User addUser(String username, String password, String name, String gender, String birthday,
                                     Double latitude, Double longitude) {
        User u = new User();
        u.username = username; u.password = password; u.name = name; u.gender = gender;
        u.birthday = birthday == null ? null : dateTime(birthday);
        u.latitude = latitude; u.longitude = longitude; u.lastSeen = now();
        users.put(username, u);
        return u;
    }

    /** A session token for the user, as login hands out. */
    public synchronized String token(String username) {
        String t = UUID.randomUUID().toString();
        tokens.put(t, username);
        return t;
    }

    public synchronized Moment addMoment(String username, String... images) {
        User u = users.get(username);
        Moment m = new Moment();
        m.id = nextId++; m.username = username; m.images.addAll(Arrays.asList(images));
        m.latitude = u.latitude; m.longitude = u.longitude; m.created = now();
        moments.put(m.id, m);
        return m;
    }

    public synchronized Club addClub(String owner, String name, double latitude, double longitude) {
        Club c = new Club();
        c.id = nextId++; c.owner = owner; c.name = name; c.latitude = latitude; c.longitude = longitude;
        c.members.add(owner); c.created = now();
        clubs.put(c.id, c);
        return c;
    }

    /** Stores a message from one user to another in their private chat (made if missing). */
    public synchronized Message addMessage(String from, String to, String text) {
        return post(privateChat(from, to), users.get(from), text, null);
    }

    /** Starts a discussion (a club chat with this title) in the club with the member's first comment. */
    public synchronized Message addClubMessage(String from, int clubId, String title, String text) {
        Chat c = new Chat();
        c.id = nextId++; c.clubId = clubId; c.title = title;
        chats.put(c.id, c);
        return post(c, users.get(from), text, null);
    }

    public synchronized User user(String username) { return users.get(username); }
    public synchronized List<Chat> chats() { return new ArrayList<>(chats.values()); }
    public synchronized List<Moment> moments() { return new ArrayList<>(moments.values()); }
    public synchronized List<Club> clubs() { return new ArrayList<>(clubs.values()); }
    public synchronized List<Report> reports() { return new ArrayList<>(reports); }
    public synchronized List<Push> pushes() { return new ArrayList<>(pushes); }
    public synchronized byte[] file(String ref) { return files.get(ref); }

    // ---- HTTP ----

    private static final ObjectMapper JSON = new ObjectMapper();

    private static final class Fail extends Exception {
        Fail(String message) { super(message, null, false, false); }
    }

    private static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>(); // "<field>/<filename>" -> bytes
        User me;
        String get(String k) { String v = p.get(k); return v == null || v.isEmpty() ? null : v; }
        String need(String k) throws Fail {
            String v = get(k);
            if (v == null) throw new Fail("Missing field: " + k);
            return v;
        }
        int id(String k) throws Fail {
            try { return Integer.parseInt(need(k)); } catch (NumberFormatException e) { throw new Fail("Bad number: " + k); }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] out;
        int status = 200;
        String type = "application/json";
        synchronized (this) {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, Object> env = new LinkedHashMap<>();
            try {
                if (path.startsWith("api/media/") && !routes.containsKey(path)) {
                    byte[] f = files.get(path.substring("api/media/".length()));
                    if (f == null) throw new Fail("File not found.");
                    out = f;
                    type = guessType(path);
                } else {
                    Route route = routes.get(path);
                    if (route == null) { status = 404; throw new Fail("Unknown route: " + path); }
                    Req r = parse(ex);
                    if (route.auth) {
                        String user = r.get("token") == null ? null : tokens.get(r.get("token"));
                        r.me = user == null ? null : users.get(user);
                        if (r.me == null) throw new Fail("Invalid or expired token. Please log in again.");
                        r.me.lastSeen = now();
                    }
                    env.put("success", true);
                    env.put("message", "");
                    env.put("data", route.handler.handle(r));
                    out = JSON.writeValueAsBytes(env);
                }
            } catch (Fail | RuntimeException f) {
                env.clear();
                env.put("success", false);
                env.put("message", f instanceof Fail ? f.getMessage() : "Bad request: " + f.getMessage());
                env.put("data", Map.of());
                out = JSON.writeValueAsBytes(env);
                type = "application/json";
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    /** Query string, then form body or multipart fields/files; keys and values %-decoded. */
    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("multipart/form-data")) {
            multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2; // past boundary and CRLF
            int next = indexOf(body, sep, start);
            if (next < 0 || start >= body.length) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2); // minus CRLF before boundary
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename != null) r.files.put(name + "/" + filename, content);
            else r.p.put(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String guessType(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") ? "image/png" : p.endsWith(".gif") ? "image/gif"
                : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    // ---- users ----

    private Object login(Req r) throws Fail {
        User u = users.get(r.need("username"));
        if (u == null) throw new Fail("Unknown username.");
        if (!u.password.equals(r.get("password"))) throw new Fail("Wrong password.");
        u.lastSeen = now();
        return session(u);
    }

    private Object signup(Req r) throws Fail {
        String username = r.need("username");
        if (users.containsKey(username)) throw new Fail("Username already taken.");
        User u = addUser(username, r.need("password"), r.get("name"), r.get("gender"), r.get("birthday"), null, null);
        u.email = r.get("email"); u.ethnicity = r.get("ethnicity"); u.region = r.get("region");
        if (r.get("interest") != null) u.interest = split(r.get("interest"));
        return session(u);
    }

    private Object session(User u) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("token", token(u.username));
        d.put("user", userJson(u, u));
        return d;
    }

    private Object profile(Req r) throws Fail {
        User u = users.get(r.need("username"));
        List<Object> list = new ArrayList<>();
        if (u != null && !hidden(r.me, u)) list.add(userJson(u, r.me));
        return Map.of("users", list);
    }

    private Object setProperty(Req r) throws Fail {
        String prop = r.need("property"), v = r.get("value");
        User u = r.me;
        try {
            switch (prop) {
                case "name": u.name = v; break;
                case "email": u.email = v; break;
                case "password": if (v == null) throw new Fail("Password cannot be empty."); u.password = v; break;
                case "gender": u.gender = v; break;
                case "birthday": u.birthday = v == null ? null : dateTime(v); break;
                case "ethnicity": u.ethnicity = v; break;
                case "region": u.region = v; break;
                case "greeting": u.greeting = v; break;
                case "aboutme": u.aboutme = v; break;
                case "interest": u.interest = v == null ? new ArrayList<>() : split(v); break;
                case "photo": u.photo = v; break;
                case "background": u.background = v; break;
                case "latitude": u.latitude = v == null ? null : Double.valueOf(v); break;
                case "longitude": u.longitude = v == null ? null : Double.valueOf(v); break;
                case "gcm_id": u.gcmId = v; break;
                default: throw new Fail("Unknown property: " + prop);
            }
        } catch (NumberFormatException e) {
            throw new Fail("Bad number: " + prop);
        }
        return Map.of("user", userJson(u, u));
    }

    private Object getProperty(Req r) throws Fail {
        String prop = r.need("property");
        Map<String, Object> me = userJson(r.me, r.me);
        String key = prop.equals("photo") ? "profPhoto" : prop.equals("background") ? "coverPhoto" : prop;
        if (!me.containsKey(key)) throw new Fail("Unknown property: " + prop);
        Map<String, Object> d = new HashMap<>();
        d.put("property", me.get(key));
        return d;
    }

    private Object resetPhoto(Req r) throws Fail {
        if (r.get("username") != null && !r.me.username.equals(r.get("username"))) throw new Fail("You can only change your own photos.");
        if (Boolean.parseBoolean(r.get("cover"))) r.me.background = null; else r.me.photo = null;
        return Map.of();
    }

    private Object report(Req r) throws Fail {
        reports.add(new Report(r.me.username, other(r).username, now()));
        return Map.of();
    }

    private Object closeAccount(Req r) throws Fail {
        if (r.get("username") != null && !r.me.username.equals(r.get("username"))) throw new Fail("You can only close your own account.");
        if (r.get("password") != null && !r.me.password.equals(r.get("password"))) throw new Fail("Wrong password.");
        String name = r.me.username;
        users.remove(name);
        tokens.values().removeIf(name::equals);
        for (User u : users.values()) { u.contacts.remove(name); u.blocked.remove(name); }
        moments.values().removeIf(m -> m.username.equals(name));
        for (Club c : clubs.values()) c.members.remove(name);
        return Map.of();
    }

    private Object block(Req r) throws Fail {
        User o = other(r);
        r.me.blocked.add(o.username);
        r.me.contacts.remove(o.username);
        return Map.of();
    }

    /** The user named by "username", who must exist and not be me. */
    private User other(Req r) throws Fail {
        User o = users.get(r.need("username"));
        if (o == null) throw new Fail("Unknown user.");
        if (o == r.me) throw new Fail("That is you.");
        return o;
    }

    private boolean hidden(User me, User o) {
        return me.blocked.contains(o.username) || o.blocked.contains(me.username);
    }

    // ---- contacts search (radar, contacts list, name search) ----

    private Object searchContacts(Req r) throws Fail {
        User me = r.me;
        boolean friends = "friends".equals(r.get("type"));
        Integer ageFrom = num(r, "age_from"), ageTo = num(r, "age_to");
        Double maxMiles = dbl(r, "distance");
        String query = lower(r.get("query")), name = lower(r.get("username"));
        Predicate<User> keep = u -> u != me && !hidden(me, u)
                && (!friends || me.contacts.contains(u.username))
                && (name == null || u.username.toLowerCase().contains(name))
                && (query == null || contains(query, u.username, u.name, u.greeting, String.join("|", u.interest)))
                && (r.get("gender") == null || r.get("gender").equals(u.gender))
                && (r.get("ethnicity") == null || r.get("ethnicity").equalsIgnoreCase(u.ethnicity))
                && (r.get("country") == null || inCountry(u.region, r.get("country")))
                && (!"true".equals(r.get("only_photo")) || u.photo != null)
                && ageIn(u.birthday, ageFrom, ageTo)
                && within(me, u.latitude, u.longitude, maxMiles)
                && equalsFilters(r, u);
        List<User> list = users.values().stream().filter(keep).collect(Collectors.toList());
        sort(list, r, u -> u.latitude, u -> u.longitude, u -> u.lastSeen);
        return Map.of("contacts", page(r, list, u -> userJson(u, me)));
    }

    /** equals[field]=value: the user's field equals the value (for interest: one of them does). */
    private static boolean equalsFilters(Req r, User u) {
        for (Map.Entry<String, String> e : r.p.entrySet()) {
            if (!e.getKey().startsWith("equals[")) continue;
            String f = e.getKey().substring(7, e.getKey().length() - 1), v = e.getValue();
            boolean ok = f.equals("interest") ? u.interest.stream().anyMatch(v::equalsIgnoreCase)
                    : v.equalsIgnoreCase(f.equals("gender") ? u.gender : f.equals("ethnicity") ? u.ethnicity
                    : f.equals("region") ? u.region : f.equals("name") ? u.name : null);
            if (!ok) return false;
        }
        return true;
    }

    // ---- chats and messages ----

    private Object openChats(Req r) throws Fail {
        Integer clubId = num(r, "club_id");
        List<Chat> list = chats.values().stream()
                .filter(c -> clubId != null ? c.clubId == clubId : c.clubId == 0 && c.participants.contains(r.me.username))
                .sorted(Comparator.comparingLong((Chat c) -> c.updated).reversed())
                .collect(Collectors.toList());
        return Map.of("chats", page(r, list, c -> chatJson(c, r.me)));
    }

    private Object history(Req r) throws Fail {
        Chat c = chat(r, r.id("chat_id"));
        List<Message> list = new ArrayList<>(c.messages);
        list.sort(Comparator.comparingLong((Message m) -> m.created).reversed());
        return Map.of("messages", page(r, list, m -> messageJson(m)));
    }

    /** To an existing chat (chat_id), to a user (username: the private chat, made if missing) or a new club thread (club_id). */
    private Object send(Req r) throws Fail {
        if (r.get("message") == null && r.get("image") == null) throw new Fail("Message cannot be empty.");
        Chat c;
        if (num(r, "chat_id") != null && num(r, "chat_id") > 0) {
            c = chat(r, r.id("chat_id"));
        } else if (r.get("username") != null) {
            User o = other(r);
            if (hidden(r.me, o)) throw new Fail("This user is not available.");
            c = privateChat(r.me.username, o.username);
        } else {
            Club club = club(r.id("club_id"));
            c = new Chat();
            c.id = nextId++; c.clubId = club.id; c.title = r.get("title") != null ? r.get("title") : r.get("message");
            c.participants.add(r.me.username);
            chats.put(c.id, c);
        }
        if (c.clubId != 0 && !club(c.clubId).members.contains(r.me.username)) throw new Fail("You are not a member of this club.");
        for (String p : c.participants) if (users.containsKey(p) && hidden(r.me, users.get(p))) throw new Fail("This user is not available.");
        Message m = post(c, r.me, r.get("message"), r.get("image"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("message", messageJson(m));
        d.put("chat", chatJson(c, r.me));
        return d;
    }

    private Message post(Chat c, User from, String text, String image) {
        Message m = new Message();
        m.id = nextId++; m.chatId = c.id; m.clubId = c.clubId; m.username = from.username;
        m.message = text; m.image = image; m.created = now();
        c.messages.add(m);
        c.updated = m.created;
        if (!c.participants.contains(from.username)) c.participants.add(from.username);
        String json;
        try { json = JSON.writeValueAsString(messageJson(m)); } catch (IOException e) { throw new IllegalStateException(e); }
        List<String> to = c.clubId == 0 ? c.participants : clubs.get(c.clubId).members;
        for (String u : to) {
            if (!u.equals(from.username)) push(u, c.clubId == 0 ? "NEW_MESSAGE" : "NEW_CLUB_MESSAGE", from.username, "message", json);
        }
        return m;
    }

    private Object typing(Req r) throws Fail {
        Chat c = chat(r, r.id("chat_id"));
        String title = "false".equals(r.get("typing")) ? "STOP_TYPING" : "START_TYPING";
        for (String u : c.participants) {
            if (!u.equals(r.me.username)) push(u, title, r.me.username, "chat_id", String.valueOf(c.id));
        }
        return Map.of();
    }

    private Chat privateChat(String a, String b) {
        for (Chat c : chats.values()) {
            if (c.clubId == 0 && c.participants.size() == 2 && c.participants.contains(a) && c.participants.contains(b)) return c;
        }
        Chat c = new Chat();
        c.id = nextId++; c.participants.add(a); c.participants.add(b); c.updated = now();
        chats.put(c.id, c);
        return c;
    }

    /** A chat the requester may read: one of its participants, or any thread of a club. */
    private Chat chat(Req r, int id) throws Fail {
        Chat c = chats.get(id);
        if (c == null || (c.clubId == 0 && !c.participants.contains(r.me.username))) throw new Fail("Chat not found.");
        return c;
    }

    // ---- clubs ----

    private Object searchClubs(Req r) throws Fail {
        Double maxMiles = dbl(r, "distance");
        String query = lower(r.get("query")), owner = r.get("username");
        boolean owned = "1".equals(r.get("only_owned"));
        Integer id = num(r, "club_id");
        List<Club> list = clubs.values().stream().filter(c -> (id == null || c.id == id)
                && (query == null || contains(query, c.name, c.description))
                && (owner == null || (owned ? owner.equals(c.owner) : c.members.contains(owner)))
                && within(r.me, c.latitude, c.longitude, maxMiles)).collect(Collectors.toList());
        sort(list, r, c -> c.latitude, c -> c.longitude, c -> c.created);
        return Map.of("clubs", page(r, list, c -> clubJson(c, r.me)));
    }

    private Object saveClub(Req r, boolean update) throws Fail {
        Club c = update ? ownClub(r) : null;
        String name = r.need("name");
        if (c == null) c = addClub(r.me.username, name, 0, 0);
        c.name = name; c.description = r.get("description"); c.photo = r.get("photo"); c.background = r.get("background");
        Double lat = dbl(r, "latitude"), lon = dbl(r, "longitude");
        if (lat != null) c.latitude = lat;
        if (lon != null) c.longitude = lon;
        return Map.of("club", clubJson(c, r.me));
    }

    private Object deleteClub(Req r) throws Fail {
        Club c = ownClub(r);
        clubs.remove(c.id);
        chats.values().removeIf(ch -> ch.clubId == c.id);
        return Map.of();
    }

    private Club club(int id) throws Fail {
        Club c = clubs.get(id);
        if (c == null) throw new Fail("Club not found.");
        return c;
    }

    /** The club named by "id" or "club_id"; I must own it. */
    private Club ownClub(Req r) throws Fail {
        Club c = club(r.id(r.get("id") != null ? "id" : "club_id"));
        if (!c.owner.equals(r.me.username)) throw new Fail("Only the club's owner can do that.");
        return c;
    }

    // ---- moments ----

    private Object searchMoments(Req r) throws Fail {
        User me = r.me;
        String type = r.get("type") == null ? "all" : r.get("type");
        String name = r.get("username");
        Integer ageFrom = num(r, "age_from"), ageTo = num(r, "age_to"), id = num(r, "moment_id");
        Double maxMiles = dbl(r, "distance");
        List<Moment> list = moments.values().stream().filter(m -> {
            User u = users.get(m.username);
            return u != null && !hidden(me, u) && (id == null || m.id == id)
                    && (type.equals("user") ? m.username.equals(name)
                        : (name == null || m.username.equals(name))
                          && (!type.equals("friends") || u == me || me.contacts.contains(u.username))
                          && (r.get("gender") == null || r.get("gender").equals(u.gender))
                          && (r.get("ethnicity") == null || r.get("ethnicity").equalsIgnoreCase(u.ethnicity))
                          && (r.get("country") == null || inCountry(u.region, r.get("country")))
                          && ageIn(u.birthday, ageFrom, ageTo)
                          && within(me, m.latitude, m.longitude, maxMiles));
        }).collect(Collectors.toList());
        sort(list, r, m -> m.latitude, m -> m.longitude, m -> m.created);
        return Map.of("moments", page(r, list, m -> momentJson(m, me)));
    }

    private Object createMoment(Req r) throws Fail {
        List<String> images = r.get("images") != null ? split(r.get("images")) : r.get("image") != null ? List.of(r.get("image")) : List.of();
        if (images.isEmpty()) throw new Fail("A moment needs an image.");
        Moment m = addMoment(r.me.username, images.toArray(new String[0]));
        m.text = r.get("text");
        return Map.of("moment", momentJson(m, r.me));
    }

    /** moment_ids "a|b|c", favourite first (the moments game). */
    private Object rank(Req r) throws Fail {
        List<String> ids = split(r.need("moment_ids"));
        for (int i = 0; i < ids.size(); i++) {
            r.p.put("moment_id", ids.get(i));
            moment(r).places.add(i + 1);
        }
        return Map.of();
    }

    private Moment moment(Req r) throws Fail {
        Moment m = moments.get(r.id("moment_id"));
        if (m == null || !users.containsKey(m.username) || hidden(r.me, users.get(m.username))) throw new Fail("Moment not found.");
        return m;
    }

    // ---- media ----

    private Object upload(Req r) throws Fail {
        if (r.files.isEmpty()) throw new Fail("No file uploaded.");
        Map.Entry<String, byte[]> f = r.files.entrySet().iterator().next();
        String original = f.getKey().substring(f.getKey().indexOf('/') + 1);
        String ext = original.contains(".") ? original.substring(original.lastIndexOf('.')) : "";
        String ref = UUID.randomUUID().toString().replace("-", "") + ext.toLowerCase();
        files.put(ref, f.getValue());
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("file", ref);
        d.put("url", "api/media/" + ref);
        return d;
    }

    // ---- JSON shapes (the names the app's models bind) ----

    private Map<String, Object> userJson(User u, User viewer) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("username", u.username);
        j.put("name", u.name);
        if (u == viewer) j.put("email", u.email);
        j.put("gender", u.gender);
        j.put("birthday", u.birthday == null ? null : Map.of("date", u.birthday));
        j.put("ethnicity", u.ethnicity);
        j.put("region", u.region);
        j.put("greeting", u.greeting);
        j.put("aboutme", u.aboutme);
        j.put("interest", u.interest.isEmpty() ? null : String.join("|", u.interest));
        j.put("profPhoto", u.photo);
        j.put("coverPhoto", u.background);
        j.put("latitude", u.latitude);
        j.put("longitude", u.longitude);
        j.put("distance", zero(miles(viewer, u.latitude, u.longitude)));
        j.put("lastSeen", format(u.lastSeen));
        return j;
    }

    private Map<String, Object> chatJson(Chat c, User viewer) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("chat_id", c.id);
        j.put("club_id", c.clubId);
        j.put("title", c.title);
        List<Object> ps = new ArrayList<>();
        for (String p : c.participants) if (users.containsKey(p)) ps.add(userJson(users.get(p), viewer));
        j.put("participants", ps);
        j.put("last_message", c.messages.isEmpty() ? null : messageJson(c.messages.get(c.messages.size() - 1)));
        j.put("updated", format(c.updated));
        return j;
    }

    private Map<String, Object> messageJson(Message m) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", m.id);
        j.put("chat_id", m.chatId);
        j.put("club_id", m.clubId);
        j.put("username", m.username);
        User u = users.get(m.username);
        j.put("name", u == null ? null : u.name);
        j.put("message", m.message);
        j.put("image", m.image);
        j.put("created", format(m.created));
        return j;
    }

    private Map<String, Object> momentJson(Moment m, User viewer) {
        User u = users.get(m.username);
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", m.id);
        j.put("username", m.username);
        j.put("name", u.name == null ? "" : u.name);
        j.put("gender", u.gender == null ? "" : u.gender);
        j.put("text", m.text);
        j.put("images", m.images);
        j.put("likes", m.likes);
        j.put("comments", m.comments);
        j.put("latitude", m.latitude);
        j.put("longitude", m.longitude);
        j.put("distance", zero(miles(viewer, m.latitude, m.longitude)));
        j.put("created", format(m.created));
        return j;
    }

    private Map<String, Object> clubJson(Club c, User viewer) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", c.id);
        j.put("name", c.name);
        j.put("description", c.description);
        j.put("photo", c.photo);
        j.put("background", c.background);
        j.put("latitude", c.latitude);
        j.put("longitude", c.longitude);
        j.put("owner", c.owner);
        j.put("members", c.members);
        j.put("distance", zero(miles(viewer, c.latitude, c.longitude)));
        j.put("created", format(c.created));
        return j;
    }

    // ---- filters, sorting, paging ----

    private interface Num<T> { Double of(T t); }

    /** sort=distance: nearest to me first (no position last); otherwise (recent): newest first. */
    private <T> void sort(List<T> list, Req r, Num<T> lat, Num<T> lon, java.util.function.ToLongFunction<T> time) {
        if ("distance".equals(r.get("sort"))) {
            list.sort(Comparator.comparingDouble(t -> {
                Double d = miles(r.me, lat.of(t), lon.of(t));
                return d == null ? Double.MAX_VALUE : d;
            }));
        } else {
            list.sort(Comparator.comparingLong(time).reversed());
        }
    }

    /** {"result": [...], "page": n, "limit": n, "total": n}; page from 1, no limit = all. */
    private static <T> Map<String, Object> page(Req r, List<T> list, java.util.function.Function<T, Object> json) {
        Integer page = num(r, "page"), limit = num(r, "limit");
        int p = page == null || page < 1 ? 1 : page, l = limit == null || limit < 1 ? Math.max(list.size(), 1) : limit;
        List<Object> result = new ArrayList<>();
        for (int i = (p - 1) * l; i < Math.min(list.size(), p * l); i++) result.add(json.apply(list.get(i)));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("result", result);
        d.put("page", p);
        d.put("limit", l);
        d.put("total", list.size());
        return d;
    }

    /** No limit, or the place is within maxMiles of me (unknown positions fail a limit; if I have none, no limit applies). */
    private static boolean within(User me, Double lat, Double lon, Double maxMiles) {
        if (maxMiles == null || me.latitude == null || me.longitude == null) return true;
        Double d = miles(me, lat, lon);
        return d != null && d <= maxMiles;
    }

    /** Haversine distance in miles from the viewer's position, or null if either is unknown. */
    static Double miles(User viewer, Double lat, Double lon) {
        if (viewer == null || viewer.latitude == null || viewer.longitude == null || lat == null || lon == null) return null;
        double dLat = Math.toRadians(lat - viewer.latitude), dLon = Math.toRadians(lon - viewer.longitude);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(viewer.latitude)) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Distances go out as 0 when unknown: the app hides a distance of 0 or less. */
    private static double zero(Double d) { return d == null ? 0 : d; }

    private static boolean ageIn(String birthday, Integer from, Integer to) {
        if (from == null && to == null) return true;
        if (birthday == null) return false;
        int age = Period.between(LocalDate.parse(birthday.substring(0, 10)), LocalDate.now(ZoneOffset.UTC)).getYears();
        return (from == null || age >= from) && (to == null || age <= to);
    }

    /** Region is "Country" or "United States, <State>". */
    private static boolean inCountry(String region, String country) {
        return region != null && (region.equalsIgnoreCase(country) || region.toLowerCase().startsWith(country.toLowerCase() + ","));
    }

    private static boolean contains(String needle, String... hay) {
        for (String h : hay) if (h != null && h.toLowerCase().contains(needle)) return true;
        return false;
    }

    private static Integer num(Req r, String k) {
        try { return r.get(k) == null ? null : Integer.valueOf(r.get(k)); } catch (NumberFormatException e) { return null; }
    }

    private static Double dbl(Req r, String k) {
        try { return r.get(k) == null ? null : Double.valueOf(r.get(k)); } catch (NumberFormatException e) { return null; }
    }

    private static String lower(String s) { return s == null ? null : s.toLowerCase(); }

    private static List<String> split(String s) {
        List<String> l = new ArrayList<>();
        for (String x : s.split("\\|")) if (!x.trim().isEmpty()) l.add(x.trim());
        return l;
    }

    private void push(String to, String title, String from, String... kv) {
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("title", title);
        extras.put("from_username", from);
        for (int i = 0; i < kv.length; i += 2) extras.put(kv[i], kv[i + 1]);
        // Only recorded in pushes for tests to read; unlike the server this imitates, nothing
        // reaches a device.
        pushes.add(new Push(to, extras));
    }

    /** A strictly rising clock (ms), so "recent" order follows the order things happened. */
    private long now() {
        clock = Math.max(System.currentTimeMillis(), clock + 1);
        return clock;
    }

    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    private static String format(long ms) { return FMT.format(Instant.ofEpochMilli(ms)); }

    /** "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" -> "yyyy-MM-dd HH:mm:ss". */
    private static String dateTime(String s) {
        String t = s.trim();
        LocalDate.parse(t.substring(0, Math.min(10, t.length()))); // throws on a malformed date
        return t.length() == 10 ? t + " 00:00:00" : t.substring(0, Math.min(19, t.length()));
    }
}
