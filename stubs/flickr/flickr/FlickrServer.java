// Stand-in for the Flickr REST API (api.flickr.com/services/rest/): a loopback HTTP server that
// answers flickr.interestingness.getList, flickr.photos.search, flickr.people.getPhotos,
// flickr.photosets.getPhotos and flickr.people.getInfo in Flickr's JSON, searching, filtering and
// paging the photos, users and sets of <folder>/photos.json, and serves the photo files of that
// folder at /photos/<file>. Requests may be GETs or form POSTs (flickrj posts OAuth-signed calls);
// the caller is the user whose token is in oauth_token. Signatures are not checked.
package flickr;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class FlickrServer {

    private final File folder;
    private final List<JSONObject> photos = new ArrayList<>();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final Map<String, JSONObject> sets = new LinkedHashMap<>();
    private final HttpServer server;
    private final ExecutorService threads;

    private FlickrServer(File folder) throws IOException, JSONException {
        this.folder = folder;
        byte[] bytes = Files.readAllBytes(new File(folder, "photos.json").toPath());
        JSONObject meta = new JSONObject(new String(bytes, UTF_8));
        for (JSONObject user : objects(meta.getJSONArray("users"))) {
            users.put(user.getString("id"), user);
            tokens.put(user.getString("token"), user);
        }
        for (JSONObject set : objects(meta.getJSONArray("sets"))) {
            sets.put(set.getString("id"), set);
        }
        photos.addAll(objects(meta.getJSONArray("photos")));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "flickr-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(threads);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server for the photos and photos.json of folder on a free loopback port. */
    public static FlickrServer start(File folder) {
        try {
            return new FlickrServer(folder);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad " + new File(folder, "photos.json"), e);
        }
    }

    /** The value for the arto.flickr.api property, e.g. http://localhost:41234. */
    public String address() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        threads.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String verb = ex.getRequestMethod();
            if (path.startsWith("/photos/") && (verb.equals("GET") || verb.equals("HEAD"))) {
                servePhoto(ex, path.substring("/photos/".length()));
            } else if (path.equals("/services/rest/") || path.equals("/services/rest")) {
                Map<String, String> params = new HashMap<>();
                decode(ex.getRequestURI().getRawQuery(), params);
                if (verb.equals("POST")) {
                    decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), params);
                }
                String json = rest(params).toString();
                boolean jsonp = !"1".equals(params.get("nojsoncallback"));
                send(ex, 200, jsonp ? "text/javascript" : "application/json",
                        (jsonp ? "jsonFlickrApi(" + json + ")" : json).getBytes(UTF_8));
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    // Only the files named in the metadata are served.
    private void servePhoto(HttpExchange ex, String name) throws IOException, JSONException {
        name = URLDecoder.decode(name, UTF_8);
        for (JSONObject photo : photos) {
            if (photo.getString("file").equals(name)) {
                send(ex, 200, "image/jpeg", Files.readAllBytes(new File(folder, name).toPath()));
                return;
            }
        }
        send(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
    }

    private JSONObject rest(Map<String, String> p) throws JSONException {
        String format = p.get("format");
        if (!"json".equals(format)) {
            return fail(111, "Format \"" + format + "\" not found");
        }
        // Any api_key or consumer key passes here, whereas Flickr answers code 100 for a key it
        // does not know, not only for a missing one.
        if (p.get("api_key") == null && p.get("oauth_consumer_key") == null) {
            return fail(100, "Invalid API Key (Key has invalid format)");
        }
        JSONObject viewer = null;
        if (p.get("oauth_token") != null) {
            viewer = tokens.get(p.get("oauth_token"));
            if (viewer == null) {
                return fail(98, "Invalid auth token");
            }
        }
        String method = p.get("method");
        String userId = p.get("user_id");
        if ("me".equals(userId) && viewer != null) {
            userId = viewer.getString("id");
        }
        if ("flickr.interestingness.getList".equals(method)) {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject photo : photos) {
                // Interesting photos for a date are matched on the photo's posted day and keep the
                // metadata's order, while Flickr returns the photos it ranked most interesting for
                // that day.
                if (photo.getBoolean("public") && (p.get("date") == null
                        || p.get("date").equals(photo.getString("posted")))) {
                    found.add(photo);
                }
            }
            return ok("photos", page(found, p, "perpage", false));
        } else if ("flickr.photos.search".equals(method)) {
            return search(p, viewer, userId);
        } else if ("flickr.people.getPhotos".equals(method)) {
            if (!users.containsKey(userId)) {
                return fail(2, "Unknown user");
            }
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject photo : photos) {
                if (photo.getString("owner").equals(userId) && visible(photo, viewer)) {
                    found.add(photo);
                }
            }
            return ok("photos", page(found, p, "perpage", false));
        } else if ("flickr.photosets.getPhotos".equals(method)) {
            return photoset(p, viewer);
        } else if ("flickr.people.getInfo".equals(method)) {
            return users.containsKey(userId) ? ok("person", person(users.get(userId))) : fail(1, "User not found");
        }
        return fail(112, "Method \"" + method + "\" not found");
    }

    private JSONObject search(Map<String, String> p, JSONObject viewer, String userId) throws JSONException {
        List<String> tags = split(p.get("tags"));
        boolean allTags = "all".equals(p.get("tag_mode"));
        List<String> licenses = split(p.get("license"));
        String text = p.get("text") == null ? null : p.get("text").toLowerCase();
        String contacts = p.get("contacts");
        if (tags.isEmpty() && text == null && userId == null && contacts == null) {
            return fail(3, "Parameterless searches have been disabled. Please use flickr.photos.getRecent instead.");
        }
        if (userId != null && !users.containsKey(userId)) {
            return fail(2, "Unknown user");
        }
        // contacts=ff|all: photos of the caller's friends; otherwise user_id picks the owner
        Set<String> owners = null;
        if (contacts != null) {
            if (viewer == null) {
                return fail(99, "Insufficient permissions. Method requires read privileges; none granted.");
            }
            // Both ff and all use the caller's friends list here; on Flickr, all also covers
            // contacts who are neither friends nor family.
            owners = friends(viewer);
        } else if (userId != null) {
            owners = Collections.singleton(userId);
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject photo : photos) {
            List<String> own = strings(photo.getJSONArray("tags"));
            boolean tagsMatch = tags.isEmpty() || (allTags ? own.containsAll(tags) : !Collections.disjoint(own, tags));
            // Text matches only the title and whole tags here; Flickr's text search also looks at
            // descriptions.
            boolean textMatch = text == null || photo.getString("title").toLowerCase().contains(text)
                    || own.contains(text);
            if (tagsMatch && textMatch && visible(photo, viewer)
                    && (owners == null || owners.contains(photo.getString("owner")))
                    && (licenses.isEmpty() || licenses.contains(photo.getString("license")))
                    && !"videos".equals(p.get("media"))) {
                found.add(photo);
            }
        }
        // relevance and anything else keep the metadata's order
        String sort = String.valueOf(p.get("sort"));
        if (sort.startsWith("date-")) {
            found.sort(Comparator.comparing(photo -> photo.optString("posted")));
            if (sort.endsWith("-desc")) {
                Collections.reverse(found);
            }
        } else if (sort.equals("interestingness-asc")) {
            Collections.reverse(found);
        }
        return ok("photos", page(found, p, "perpage", false));
    }

    private JSONObject photoset(Map<String, String> p, JSONObject viewer) throws JSONException {
        JSONObject set = sets.get(p.get("photoset_id"));
        if (set == null) {
            return fail(1, "Photoset not found");
        }
        // privacy_filter: 1 public, 2 friends, 3 family, 4 friends and family, 5 private
        String filter = p.get("privacy_filter");
        List<JSONObject> found = new ArrayList<>();
        String primary = null;
        for (JSONObject photo : photos) {
            if (!set.getString("id").equals(photo.optString("set"))) {
                continue;
            }
            primary = primary == null ? photo.getString("id") : primary;
            // Photos are only public or friends-only here, so filters 3 and 5 never match, unlike
            // Flickr, where photos can also be family-only or private.
            String privacy = photo.getBoolean("public") ? "1" : "2";
            if (visible(photo, viewer) && (filter == null || filter.equals("0") || filter.equals(privacy)
                    || (filter.equals("4") && privacy.equals("2")))) {
                found.add(photo);
            }
        }
        JSONObject o = page(found, p, "per_page", true);
        for (JSONObject photo : objects(o.getJSONArray("photo"))) {
            photo.put("isprimary", photo.getString("id").equals(primary) ? "1" : "0");
        }
        JSONObject owner = users.get(set.getString("owner"));
        o.put("id", set.getString("id"));
        o.put("primary", primary == null ? "0" : primary);
        o.put("owner", owner.getString("id"));
        o.put("ownername", owner.getString("username"));
        o.put("title", set.getString("title"));
        return ok("photoset", o);
    }

    private JSONObject person(JSONObject user) throws JSONException {
        String id = user.getString("id");
        int count = 0;
        String first = null;
        for (JSONObject photo : photos) {
            if (photo.getString("owner").equals(id) && photo.getBoolean("public")) {
                count++;
                String posted = photo.getString("posted");
                first = first == null || posted.compareTo(first) < 0 ? posted : first;
            }
        }
        JSONObject photoInfo = new JSONObject();
        // Both first dates come from the earliest posted day of the user's public photos, at
        // midnight; Flickr takes firstdatetaken from when a photo was taken.
        photoInfo.put("firstdatetaken", content(first == null ? "" : first + " 00:00:00"));
        photoInfo.put("firstdate", content(first == null ? "" : String.valueOf(
                LocalDate.parse(first).toEpochDay() * 86400)));
        photoInfo.put("count", content(String.valueOf(count)));
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put("nsid", id);
        // Pro status and icon server and farm are fixed here, where Flickr reports each account's
        // own values.
        o.put("ispro", "0");
        o.put("iconserver", "0");
        o.put("iconfarm", "0");
        o.put("path_alias", user.getString("username"));
        o.put("username", content(user.getString("username")));
        o.put("realname", content(user.getString("realname")));
        o.put("location", content(user.optString("location")));
        o.put("photosurl", content("https://www.flickr.com/photos/" + id + "/"));
        o.put("profileurl", content("https://www.flickr.com/people/" + id + "/"));
        o.put("mobileurl", content("https://m.flickr.com/photostream.gne?id=" + id));
        o.put("photos", photoInfo);
        return o;
    }

    // One page of photos with page, pages, per page and total; flickrj reads a photoset's as strings.
    private JSONObject page(List<JSONObject> found, Map<String, String> p, String perPageKey, boolean strings)
            throws JSONException {
        int perPage = Math.max(1, Math.min(500, number(p.get("per_page"), 100)));
        int page = Math.max(1, number(p.get("page"), 1));
        int total = found.size();
        Set<String> extras = new HashSet<>(split(p.get("extras")));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * perPage; i < Math.min(total, page * perPage); i++) {
            list.put(photo(found.get(i), extras));
        }
        int[] values = {page, (total + perPage - 1) / perPage, perPage, total};
        String[] keys = {"page", "pages", perPageKey, "total"};
        JSONObject o = new JSONObject();
        for (int i = 0; i < keys.length; i++) {
            o.put(keys[i], strings ? String.valueOf(values[i]) : (Object) values[i]);
        }
        o.put("photo", list);
        return o;
    }

    private JSONObject photo(JSONObject photo, Set<String> extras) throws JSONException {
        String id = photo.getString("id");
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put("owner", photo.getString("owner"));
        // Secret, server and farm are fixed or made from the id, so they never form a working
        // Flickr image address; only url_o leads to a file, on this server.
        o.put("secret", String.format("%010x", (id.hashCode() * 0x9E3779B97F4A7C15L) >>> 24));
        o.put("server", "65535");
        o.put("farm", "66");
        o.put("title", photo.getString("title"));
        o.put("ispublic", photo.getBoolean("public") ? 1 : 0);
        o.put("isfriend", photo.getBoolean("public") ? 0 : 1);
        o.put("isfamily", 0);
        // Only license, url_o, owner_name and tags are honoured; Flickr's other extras are ignored
        // here.
        if (extras.contains("license")) {
            o.put("license", photo.getString("license"));
        }
        if (extras.contains("url_o")) {
            o.put("url_o", address() + "/photos/" + URLEncoder.encode(photo.getString("file"), UTF_8));
            o.put("width_o", photo.getInt("width"));
            o.put("height_o", photo.getInt("height"));
        }
        if (extras.contains("owner_name")) {
            o.put("ownername", users.get(photo.getString("owner")).getString("username"));
        }
        if (extras.contains("tags")) {
            o.put("tags", String.join(" ", strings(photo.getJSONArray("tags"))));
        }
        return o;
    }

    // Public photos are seen by all; the others by their owner and the friends the owner lists.
    private boolean visible(JSONObject photo, JSONObject viewer) throws JSONException {
        if (photo.getBoolean("public")) {
            return true;
        }
        String owner = photo.getString("owner");
        return viewer != null && (viewer.getString("id").equals(owner)
                || friends(users.get(owner)).contains(viewer.getString("id")));
    }

    private Set<String> friends(JSONObject user) throws JSONException {
        return new HashSet<>(strings(user.getJSONArray("friends")));
    }

    private static JSONObject ok(String key, JSONObject value) throws JSONException {
        JSONObject o = new JSONObject();
        o.put(key, value);
        o.put("stat", "ok");
        return o;
    }

    // flickrj reads the code with getString, so it is sent as a string.
    private static JSONObject fail(int code, String message) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("stat", "fail");
        o.put("code", String.valueOf(code));
        o.put("message", message);
        return o;
    }

    private static JSONObject content(String value) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("_content", value);
        return o;
    }

    private static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    // A comma list, lower case, without blanks; Flickr compares tags that way.
    private static List<String> split(String value) {
        List<String> list = new ArrayList<>();
        for (String item : value == null ? new String[0] : value.split(",")) {
            if (!item.trim().isEmpty()) {
                list.add(item.trim().toLowerCase().replace(" ", ""));
            }
        }
        return list;
    }

    private static int number(String value, int otherwise) {
        try {
            return value == null ? otherwise : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static void decode(String query, Map<String, String> into) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
