/*
 * Stand-in for the police data API (http://policeapi2.rkh.co.uk/api/...) and the postcode lookup
 * service (http://proxy.postcodes.example/services/postcodelookup.php), which cannot be reached here.
 * A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that computes its answers from the
 * made-up data set in /police-data.json on the class path. The app keeps its real URLs; the JVM's
 * http.proxyHost/http.proxyPort settings send them here, so requests arrive with absolute URLs and
 * are routed by path and query only, ignoring the host.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PoliceDataServer {

    static final double ONE_MILE_METRES = 1609.344;

    /** The data set as read from police-data.json. */
    static final class Crime { String category, street, month; double lat, lng; }
    static final class Hood {
        String force, id, name, population, description, email, telephone, website;
        double lat, lng, radius;
    }
    static final class Data { List<Crime> crimes; List<Hood> neighbourhoods; Map<String, double[]> postcodes; }

    private final Data data;
    private final List<String> months = new ArrayList<>();          // newest first
    private final Map<String, double[]> postcodes = new HashMap<>(); // normalised postcode -> lat,lng
    private final HttpServer server;
    private final ExecutorService executor;

    private PoliceDataServer(int port) throws IOException {
        try (InputStream in = PoliceDataServer.class.getResourceAsStream("/police-data.json")) {
            if (in == null) throw new IOException("police-data.json is not on the class path");
            data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        }
        TreeSet<String> held = new TreeSet<>();
        for (Crime c : data.crimes) {
            held.add(c.month);
        }
        months.addAll(held.descendingSet());
        data.postcodes.forEach((code, ll) -> postcodes.put(normalise(code), ll));

        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "police-data-stand-in");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        // started from a daemon thread so that the dispatcher thread, which inherits it, is a daemon too
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the server on 127.0.0.1 at a free port. */
    public static PoliceDataServer start() {
        return start(0);
    }

    static PoliceDataServer start(int port) {
        try {
            return new PoliceDataServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the police data stand-in", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        PoliceDataServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Police data stand-in on 127.0.0.1:" + s.port());
        Thread.currentThread().join(); // keep running until killed
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI(); // absolute (through the proxy setting) or not
            String path = uri.getPath() == null ? "" : uri.getPath();
            Map<String, String> q = query(uri.getRawQuery());
            String[] seg = path.replaceAll("^/+|/+$", "").split("/+");
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 404, "text/plain", "Not found");
            } else if (path.equals("/api/crimes-street-dates")) {
                JsonArray a = new JsonArray();
                for (String m : months) {
                    // Each entry holds only its date; entries from the police data API also list,
                    // under "stop-and-search", the forces that have stop and search data for that
                    // month.
                    JsonObject o = new JsonObject();
                    o.addProperty("date", m);
                    a.add(o);
                }
                send(ex, 200, "application/json", a.toString());
            } else if (path.equals("/api/crimes-street/all-crime")) {
                String month = q.getOrDefault("date", months.isEmpty() ? "" : months.get(0));
                send(ex, 200, "application/json",
                        crimes(num(q.get("lat")), num(q.get("lng")), month).toString());
            } else if (path.equals("/api/locate-neighbourhood")) {
                String[] ll = q.getOrDefault("q", "").split(",");
                Hood h = ll.length == 2 ? locate(num(ll[0]), num(ll[1])) : null;
                if (h == null) {
                    send(ex, 404, "application/json", "{\"error\":\"Neighbourhood not found\"}");
                } else {
                    JsonObject o = new JsonObject();
                    o.addProperty("force", h.force);
                    o.addProperty("neighbourhood", h.id);
                    send(ex, 200, "application/json", o.toString());
                }
            } else if (seg.length == 3 && seg[0].equals("api") && find(seg[1], seg[2]) != null) {
                send(ex, 200, "application/json", details(find(seg[1], seg[2])).toString());
            } else if (path.equals("/services/postcodelookup.php")) {
                double[] ll = postcodes.get(normalise(q.getOrDefault("postcode", "")));
                if (ll == null) {
                    send(ex, 404, "text/plain", "Postcode not found");
                } else {
                    send(ex, 200, "text/plain", plain(ll[0]) + "," + plain(ll[1]));
                }
            } else {
                send(ex, 404, "application/json", "{\"error\":\"Not found\"}");
            }
        } catch (NumberFormatException e) {
            send(ex, 400, "application/json", "{\"error\":\"Bad request\"}");
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- answers

    private JsonArray crimes(double lat, double lng, String month) {
        JsonArray a = new JsonArray();
        for (Crime c : data.crimes) {
            if (!c.month.equals(month) || distance(lat, lng, c.lat, c.lng) > ONE_MILE_METRES) continue;
            JsonObject street = new JsonObject();
            street.addProperty("name", "On or near " + c.street);
            JsonObject location = new JsonObject();
            location.addProperty("latitude", String.format(Locale.ROOT, "%.6f", c.lat));
            location.addProperty("longitude", String.format(Locale.ROOT, "%.6f", c.lng));
            location.add("street", street);
            // Only category, location and month are set, and the street has no id; crimes from the
            // police data API also carry id, persistent_id, location_type, location_subtype,
            // context and outcome_status.
            JsonObject o = new JsonObject();
            o.addProperty("category", c.category);
            o.add("location", location);
            o.addProperty("month", c.month);
            a.add(o);
        }
        return a;
    }

    /** The neighbourhood whose centre is nearest to the point, among those whose radius holds it. */
    private Hood locate(double lat, double lng) {
        Hood best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Hood h : data.neighbourhoods) {
            double d = distance(lat, lng, h.lat, h.lng);
            if (d <= h.radius && d < bestDistance) {
                best = h;
                bestDistance = d;
            }
        }
        return best;
    }

    private Hood find(String force, String id) {
        for (Hood h : data.neighbourhoods) {
            if (h.force.equals(force) && h.id.equals(id)) return h;
        }
        return null;
    }

    private static JsonObject details(Hood h) {
        JsonObject centre = new JsonObject();
        centre.addProperty("latitude", String.format(Locale.ROOT, "%.6f", h.lat));
        centre.addProperty("longitude", String.format(Locale.ROOT, "%.6f", h.lng));
        JsonObject contact = new JsonObject();
        if (h.email != null) contact.addProperty("email", h.email);
        if (h.telephone != null) contact.addProperty("telephone", h.telephone);
        if (h.website != null) contact.addProperty("website", h.website);
        // These are fewer fields than the police data API's neighbourhood details, which also give
        // url_force, links and locations.
        JsonObject o = new JsonObject();
        o.addProperty("id", h.id);
        o.addProperty("name", h.name);
        o.add("centre", centre);
        o.add("contact_details", contact);
        o.addProperty("population", h.population);
        o.addProperty("description", h.description);
        return o;
    }

    // ---------------------------------------------------------------- helpers

    /** Great-circle distance in metres (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static double num(String s) {
        if (s == null) throw new NumberFormatException("missing number");
        return Double.parseDouble(s.trim());
    }

    private static String plain(double d) {
        return BigDecimal.valueOf(d).toPlainString();
    }

    private static String normalise(String postcode) {
        return postcode.replaceAll("\\s+", "").toUpperCase(Locale.ROOT);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
