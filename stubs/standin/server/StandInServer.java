/*
 * Stand-in for the app's backend (token, PublicTransportation, WriteLog, Fenix), its SignalR hub
 * MobileDashboardHub, Google's Directions web service and the environments config, for tests and
 * the start command. One MockWebServer on 127.0.0.1 serves all of them; every answer is computed
 * from the data set (data.json next to this file, read from the class path at
 * /standin/server/data.json) and the request. There are no canned answers.
 *
 *   StandInServer server = StandInServer.start();   // free port
 *   String base = server.baseUrl();                 // "http://127.0.0.1:PORT/"
 *   ... server.tokens(), server.logs(), server.refuse(true), server.coordinateIntervalMillis(500)
 *   server.shutdown();
 *
 * Times are local times of this JVM's default time zone, formatted yyyy-MM-dd'T'HH:mm:ss.
 * Ride ids encode the day, the route and the departure: epochDay * 10000 + routeId * 100 + index.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

/**
 * Serves every endpoint from one dispatch method: the token, Directions and environments paths
 * answer without authentication, and every other path needs an unexpired access token from POST
 * token, sent as a Bearer header or, for the hub, as the access_token query parameter. Ride
 * positions sent on the hub come from the timetable and the clock, interpolated along the route's
 * way points, so they move between stops without any client input.
 */
public final class StandInServer {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final String RS = "\u001e"; // SignalR record separator
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, Double> SPEED = Map.of("walking", 1.4, "driving", 10.0, "bicycling", 4.2);

    /** A message received by api/WriteLog. */
    public static final class LogEntry {
        public final String level, message;
        LogEntry(String level, String message) { this.level = level; this.message = message; }
        @Override public String toString() { return level + ": " + message; }
    }

    // ---- data set (shape of data.json) ----
    static final class Data { List<String> grantTypes; long tokenLifetimeSeconds; List<StationD> stations;
        List<RouteD> routes; Scooters scooters; JsonObject environments; }
    static final class StationD { int stationId; String name, address; double latitude, longitude; }
    static final class PathD { Integer station; int minute; Double lat, lng; }
    static final class RouteD { int routeId, vehicleMemberId; String routeNumber, routeName; List<PathD> path;
        List<String> departures; }
    static final class Scooters { String currency, urlTemplate; List<ScooterD> vehicles; }
    static final class ScooterD { String vehicle_id, model_id; int energy; double latitude, longitude,
        starting_price, riding_price; }
    /** One departure of one route on one day. */
    record Ride(RouteD route, int index, LocalDate day) {
        int id() { return (int) (day.toEpochDay() * 10000 + route.routeId * 100L + index); }
        LocalDateTime start() { return day.atTime(LocalTime.parse(route.departures.get(index))); }
        LocalDateTime at(PathD p) { return start().plusMinutes(p.minute); }
        List<PathD> stops() { return route.path.stream().filter(p -> p.station != null).toList(); }
    }

    private final Data data;
    private final Map<Integer, StationD> stations = new HashMap<>();
    private final MockWebServer server = new MockWebServer();
    private final ScheduledExecutorService ticker = Executors.newScheduledThreadPool(1, r -> {
        Thread t = new Thread(r, "standin-hub-ticker"); t.setDaemon(true); return t; });
    private final SecureRandom random = new SecureRandom();
    private final Map<String, LocalDateTime> tokenExpiry = new ConcurrentHashMap<>();
    private final List<String> issued = new CopyOnWriteArrayList<>();
    private final List<LogEntry> logs = new CopyOnWriteArrayList<>();
    private final Set<String> hubConnections = ConcurrentHashMap.newKeySet();
    private final AtomicBoolean refuseNext = new AtomicBoolean();
    private volatile long intervalMs = Long.getLong("standin.coordinateIntervalMs", 2000L);
    private String baseUrl;

    private StandInServer() {
        try (Reader r = new InputStreamReader(
                StandInServer.class.getResourceAsStream("/standin/server/data.json"), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(r, Data.class);
        } catch (IOException e) { throw new UncheckedIOException(e); }
        data.stations.forEach(s -> stations.put(s.stationId, s));
    }

    public static StandInServer start() { return start(0); }

    /** Binds 127.0.0.1:port (0 = a free port). */
    public static StandInServer start(int port) {
        StandInServer s = new StandInServer();
        s.server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) { return s.dispatch(request); }
        });
        try { s.server.start(InetAddress.getByName("127.0.0.1"), port); }
        catch (IOException e) { throw new UncheckedIOException(e); }
        s.baseUrl = "http://127.0.0.1:" + s.server.getPort() + "/";
        return s;
    }

    public String baseUrl() { return baseUrl; }
    /** Access tokens issued by POST token, oldest first. */
    public List<String> tokens() { return List.copyOf(issued); }
    /** Messages accepted by POST api/WriteLog, oldest first. */
    public List<LogEntry> logs() { return List.copyOf(logs); }
    /** true: the next POST token is refused (400 invalid_grant), once. false: cancels that. */
    public void refuse(boolean refuseNextLogin) { refuseNext.set(refuseNextLogin); }
    /** Period of the hub's ReceiveCoordinates messages for connections opened from now on. */
    public void coordinateIntervalMillis(long ms) { intervalMs = ms; }

    public void shutdown() {
        ticker.shutdownNow();
        try { server.shutdown(); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(s::shutdown));
        System.out.println("stand-in server at " + s.baseUrl());
        Thread.currentThread().join();
    }

    // ---- routing ----
    private MockResponse dispatch(RecordedRequest req) {
        String path = req.getRequestUrl().encodedPath().toLowerCase(Locale.ROOT);
        String method = req.getMethod();
        Map<String, String> q = new HashMap<>();
        for (String n : req.getRequestUrl().queryParameterNames()) q.put(n, req.getRequestUrl().queryParameter(n));
        try {
            switch (path) {
                case "/token": return method.equals("POST") ? login(form(req.getBody().readUtf8())) : status(405);
                case "/maps/api/directions/json": return json(200, directions(q));
                case "/api/environments": return json(200, environments());
                default:
            }
            boolean hub = path.startsWith("/mobiledashboardhub");
            String auth = req.getHeader("Authorization");
            String token = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim()
                    : hub ? q.get("access_token") : null;
            LocalDateTime expiry = token == null ? null : tokenExpiry.get(token);
            if (expiry == null || expiry.isBefore(LocalDateTime.now()))
                return status(401).setHeader("WWW-Authenticate", "Bearer error=\"invalid_token\"");
            if (hub) return hub(req, path, q);
            switch (method + " " + path) {
                case "GET /api/mobile/publictransportation/busstations": return json(200, busStations());
                case "GET /api/mobile/publictransportation/findrides": return json(200, findRides(q, false));
                case "GET /api/mobile/publictransportation/findrideswithdetails": return json(200, findRides(q, true));
                case "GET /api/mobile/publictransportation/ridedetails": return rideDetails(q.get("rideId"));
                case "POST /api/writelog": return writeLog(req.getBody().readUtf8());
                case "GET /api/mobile/fenix": return json(200, scooters());
                default: return status(404);
            }
        } catch (RuntimeException e) { // bad parameters or body
            return json(400, obj("code", 400, "message", String.valueOf(e.getMessage())));
        }
    }

    // ---- backend ----
    private MockResponse login(Map<String, String> f) {
        if (refuseNext.getAndSet(false))
            return json(400, obj("error", "invalid_grant", "error_description", "The login was refused."));
        for (String k : List.of("client_id", "grant_type", "customer_name", "device_id"))
            if (f.getOrDefault(k, "").isBlank())
                return json(400, obj("error", "invalid_request", "error_description", "Missing " + k + "."));
        if (!data.grantTypes.contains(f.get("grant_type")))
            return json(400, obj("error", "unsupported_grant_type", "error_description", f.get("grant_type")));
        String access = newToken(), refresh = newToken();
        tokenExpiry.put(access, LocalDateTime.now().plusSeconds(data.tokenLifetimeSeconds));
        issued.add(access);
        return json(200, obj("access_token", access, "token_type", "bearer",
                "expires_in", data.tokenLifetimeSeconds, "refresh_token", refresh));
    }

    private List<Object> busStations() {
        List<Object> out = new ArrayList<>();
        for (StationD s : data.stations) out.add(obj("stationId", s.stationId, "name", s.name, "address", s.address,
                "latitude", s.latitude, "longitude", s.longitude));
        return out;
    }

    private List<Object> findRides(Map<String, String> q, boolean details) {
        String name = q.get("stationName"), when = q.get("dateTime");
        if (name == null || when == null) throw new IllegalArgumentException("stationName and dateTime are required");
        LocalDateTime from = LocalDateTime.parse(when);
        StationD st = data.stations.stream().filter(s -> s.name.equalsIgnoreCase(name.trim())).findFirst().orElse(null);
        List<Map.Entry<LocalDateTime, Map<String, Object>>> found = new ArrayList<>();
        for (RouteD r : st == null ? List.<RouteD>of() : data.routes)
            for (int i = 0; i < r.departures.size(); i++) {
                Ride ride = new Ride(r, i, from.toLocalDate());
                for (PathD p : ride.stops())
                    if (p.station == st.stationId && !ride.at(p).isBefore(from)) {
                        Map<String, Object> m = rideJson(ride, details);
                        if (!details) m.put("timeOnStation", ride.at(p).format(TIME));
                        found.add(Map.entry(ride.at(p), m));
                        break;
                    }
            }
        found.sort(Map.Entry.comparingByKey());
        return new ArrayList<>(found.stream().map(Map.Entry::getValue).toList());
    }

    private MockResponse rideDetails(String id) {
        Ride ride = id == null ? null : ride(Long.parseLong(id));
        return ride == null ? json(404, obj("code", 404, "message", "No ride " + id)) : json(200, rideJson(ride, true));
    }

    Ride ride(long id) {
        int index = (int) (id % 100), routeId = (int) (id / 100 % 100);
        for (RouteD r : data.routes)
            if (id > 0 && r.routeId == routeId && index < r.departures.size())
                return new Ride(r, index, LocalDate.ofEpochDay(id / 10000));
        return null;
    }

    private Map<String, Object> rideJson(Ride ride, boolean details) {
        List<PathD> stops = ride.stops();
        Map<String, Object> m = obj("rideId", ride.id(), "routeName", ride.route.routeName,
                "routeNumber", ride.route.routeNumber, "startTime", ride.at(stops.get(0)).format(TIME),
                "endTime", ride.at(stops.get(stops.size() - 1)).format(TIME));
        if (!details) return m;
        List<Object> st = new ArrayList<>(), wp = new ArrayList<>();
        for (PathD p : stops) {
            StationD s = stations.get(p.station);
            st.add(obj("stationId", s.stationId, "name", s.name, "address", s.address, "latitude", s.latitude,
                    "longitude", s.longitude, "arrivalTime", ride.at(p).format(TIME)));
        }
        for (PathD p : ride.route.path) {
            double[] ll = point(p);
            wp.add(obj("latitude", ll[0], "longitude", ll[1], "stopover", p.station != null));
        }
        m.put("stations", st);
        m.put("waypoints", wp);
        return m;
    }

    private MockResponse writeLog(String body) {
        JsonElement e = body.isBlank() ? null : JsonParser.parseString(body);
        JsonObject o = e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        if (o == null || !o.has("Message") || !o.has("Level"))
            return json(400, obj("code", 400, "message", "Level and Message are required"));
        LogEntry entry = new LogEntry(o.get("Level").getAsString(), o.get("Message").getAsString());
        logs.add(entry);
        return json(200, obj("code", 200, "message", "Logged #" + logs.size() + " at level " + entry.level));
    }

    private Map<String, Object> scooters() {
        List<Object> out = new ArrayList<>();
        for (ScooterD v : data.scooters.vehicles)
            out.add(obj("vehicle_id", v.vehicle_id, "model_id", v.model_id, "energy", v.energy,
                    "location", obj("latitude", v.latitude, "longitude", v.longitude),
                    "url", data.scooters.urlTemplate.replace("{id}", v.vehicle_id),
                    "price", obj("starting_price", v.starting_price, "riding_price", v.riding_price,
                            "currency", data.scooters.currency)));
        return obj("vehicles", out);
    }

    private JsonObject environments() {
        JsonObject out = data.environments.deepCopy();
        for (Map.Entry<String, JsonElement> e : out.entrySet()) {
            JsonObject env = e.getValue().getAsJsonObject();
            if (env.has("api_url")) env.addProperty("api_url", env.get("api_url").getAsString().replace("{base}", baseUrl));
        }
        return out;
    }

    // ---- Google Directions ----
    private Map<String, Object> directions(Map<String, String> q) {
        if (q.getOrDefault("key", "").isBlank())
            return obj("status", "REQUEST_DENIED", "error_message", "You must use an API key.", "routes", List.of());
        String mode = q.getOrDefault("mode", "driving").toLowerCase(Locale.ROOT);
        // Only walking, driving and bicycling are known here, so mode=transit gets
        // INVALID_REQUEST, whereas Google's Directions service also plans transit routes.
        if (!SPEED.containsKey(mode) || q.get("origin") == null || q.get("destination") == null)
            return obj("status", "INVALID_REQUEST", "error_message", "Invalid request.", "routes", List.of());
        List<double[]> pts = new ArrayList<>(); // {lat, lng, 1 = stopover}
        List<String> raw = new ArrayList<>(List.of(q.get("origin")));
        if (q.get("waypoints") != null && !q.get("waypoints").isBlank())
            for (String w : q.get("waypoints").split("\\|")) if (!w.startsWith("optimize:")) raw.add(w);
        raw.add(q.get("destination"));
        for (int i = 0; i < raw.size(); i++) {
            String w = raw.get(i).trim();
            boolean via = w.startsWith("via:") && i > 0 && i < raw.size() - 1;
            String[] ll = w.replaceFirst("^via:", "").split(",");
            // Every point must be a plain "lat,lng" pair; an address or place id fails to parse
            // and the whole answer becomes NOT_FOUND, whereas Google geocodes such inputs.
            try { pts.add(new double[]{Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()), via ? 0 : 1}); }
            catch (RuntimeException e) { return obj("status", "NOT_FOUND", "geocoded_waypoints", List.of(), "routes", List.of()); }
        }
        double speed = SPEED.get(mode);
        List<Object> legs = new ArrayList<>(), geocoded = new ArrayList<>(), order = new ArrayList<>();
        List<Object> steps = new ArrayList<>();
        long legM = 0, legS = 0;
        for (int i = 1; i < pts.size(); i++) {
            double[] a = pts.get(i - 1), b = pts.get(i);
            // Distance is the great-circle distance between the two points and the duration is
            // that distance divided by the mode's fixed speed, e.g. 1400 m walking gives 1000 s;
            // Google measures along roads and may account for traffic.
            long m = Math.round(meters(a, b)), s = Math.round(m / speed);
            legM += m; legS += s;
            // Each step is one straight segment between consecutive points with a generic "Head
            // to" instruction, where Google gives one step per turn along the road network.
            steps.add(obj("html_instructions", "Head to <b>" + b[0] + "," + b[1] + "</b>", "distance", dist(m),
                    "duration", dur(s), "start_location", ll(a), "end_location", ll(b),
                    "polyline", obj("points", encode(List.of(a, b))), "travel_mode", mode.toUpperCase(Locale.ROOT)));
            if (b[2] == 1) { // a stopover ends the leg
                int first = i - steps.size();
                legs.add(obj("distance", dist(legM), "duration", dur(legS), "start_location", ll(pts.get(first)),
                        "end_location", ll(b), "start_address", fmt(pts.get(first)), "end_address", fmt(b),
                        "steps", steps, "via_waypoint", List.of()));
                steps = new ArrayList<>(); legM = 0; legS = 0;
                if (i < pts.size() - 1) order.add(order.size());
            }
        }
        // Each geocoded way point gets a fixed OK status and street_address type but no place_id,
        // which Google's answers carry.
        for (double[] p : pts) geocoded.add(obj("geocoder_status", "OK", "types", List.of("street_address")));
        double[] sw = {90, 180}, ne = {-90, -180};
        for (double[] p : pts) { sw = new double[]{Math.min(sw[0], p[0]), Math.min(sw[1], p[1])};
                                 ne = new double[]{Math.max(ne[0], p[0]), Math.max(ne[1], p[1])}; }
        Map<String, Object> route = obj("bounds", obj("northeast", ll(ne), "southwest", ll(sw)),
                "copyrights", "Stand-in data", "legs", legs, "overview_polyline", obj("points", encode(pts)),
                "summary", "Straight lines", "warnings", List.of(), "waypoint_order", order);
        return obj("geocoded_waypoints", geocoded, "routes", List.of(route), "status", "OK");
    }

    static double meters(double[] a, double[] b) { // haversine on the mean Earth radius
        double p1 = Math.toRadians(a[0]), p2 = Math.toRadians(b[0]), dp = p2 - p1, dl = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dp / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Google's encoded polyline algorithm format. */
    static String encode(List<double[]> pts) {
        StringBuilder sb = new StringBuilder();
        long pLat = 0, pLng = 0;
        for (double[] p : pts) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long d : new long[]{lat - pLat, lng - pLng}) {
                long v = d < 0 ? ~(d << 1) : d << 1;
                while (v >= 0x20) { sb.append((char) ((0x20 | (v & 0x1f)) + 63)); v >>= 5; }
                sb.append((char) (v + 63));
            }
            pLat = lat; pLng = lng;
        }
        return sb.toString();
    }

    static Map<String, Object> ll(double[] p) { return obj("lat", p[0], "lng", p[1]); }
    static String fmt(double[] p) { return String.format(Locale.ROOT, "%.6f,%.6f", p[0], p[1]); }
    static Map<String, Object> dist(long m) {
        return obj("value", m, "text", m < 1000 ? m + " m" : String.format(Locale.ROOT, "%.1f km", m / 1000.0));
    }
    static Map<String, Object> dur(long s) {
        long min = Math.max(1, Math.round(s / 60.0)), h = min / 60, r = min % 60;
        String text = (h > 0 ? h + (h == 1 ? " hour" : " hours") : "")
                + (r > 0 || h == 0 ? (h > 0 ? " " : "") + r + (r == 1 ? " min" : " mins") : "");
        return obj("value", s, "text", text);
    }

    // ---- SignalR hub (JSON protocol over WebSockets) ----
    private MockResponse hub(RecordedRequest req, String path, Map<String, String> q) {
        if (path.equals("/mobiledashboardhub/negotiate") && req.getMethod().equals("POST")) {
            String id = newToken(), connectionToken = newToken();
            hubConnections.add(connectionToken);
            return json(200, obj("negotiateVersion", 1, "connectionId", id, "connectionToken", connectionToken,
                    "availableTransports", List.of(obj("transport", "WebSockets", "transferFormats", List.of("Text")))));
        }
        if (!path.equals("/mobiledashboardhub")) return status(404);
        if (!"websocket".equalsIgnoreCase(req.getHeader("Upgrade"))) return status(400);
        if (q.get("id") != null && !hubConnections.remove(q.get("id"))) return status(404);
        return new MockResponse().withWebSocketUpgrade(new HubSession());
    }

    private final class HubSession extends WebSocketListener {
        private final Set<Integer> rides = ConcurrentHashMap.newKeySet();
        private volatile boolean handshaken;
        private WebSocket ws;
        private ScheduledFuture<?> tick;

        @Override public void onOpen(WebSocket webSocket, Response response) {
            ws = webSocket;
            tick = ticker.scheduleAtFixedRate(this::tick, intervalMs, intervalMs, TimeUnit.MILLISECONDS);
        }

        @Override public void onMessage(WebSocket webSocket, String text) {
            for (String frame : text.split(RS)) if (!frame.isBlank()) handle(JsonParser.parseString(frame).getAsJsonObject());
        }

        /** The Java client (5.x) sends its JSON messages in binary frames. */
        @Override public void onMessage(WebSocket webSocket, ByteString bytes) { onMessage(webSocket, bytes.utf8()); }

        private void handle(JsonObject m) {
            if (!handshaken) {
                boolean ok = m.has("protocol") && m.get("protocol").getAsString().equals("json");
                ws.send(ok ? "{}" + RS : GSON.toJson(obj("error", "Unsupported protocol " + m.get("protocol"))) + RS);
                if (ok) handshaken = true; else ws.close(1000, null);
                return;
            }
            switch (m.get("type").getAsInt()) {
                case 1 -> {
                    String target = m.get("target").getAsString();
                    JsonArray args = m.getAsJsonArray("arguments");
                    boolean known = target.equalsIgnoreCase("Monitor") && args != null && args.size() == 1;
                    Ride ride = known ? ride(args.get(0).getAsLong()) : null;
                    if (ride != null) { rides.add(ride.id()); send(ride); }
                    if (m.has("invocationId")) ws.send(GSON.toJson(known
                            ? obj("type", 3, "invocationId", m.get("invocationId").getAsString())
                            : obj("type", 3, "invocationId", m.get("invocationId").getAsString(),
                                  "error", "Unknown hub method '" + target + "'")) + RS);
                }
                case 6 -> ws.send("{\"type\":6}" + RS);
                case 7 -> { ws.close(1000, null); stop(); }
                // Other message types, including stream invocations (4) and cancellations (5), get
                // no answer here; ASP.NET Core SignalR answers a stream invocation with stream
                // items or a completion.
                default -> { }
            }
        }

        private void tick() {
            if (!handshaken) return;
            // A ping is sent only on ticks when no ride is monitored; ASP.NET Core SignalR instead
            // pings whenever it has sent nothing within its keep-alive interval, 15 seconds by
            // default.
            if (rides.isEmpty()) ws.send("{\"type\":6}" + RS);
            for (int id : rides) send(ride(id));
        }

        private void send(Ride ride) {
            LocalDateTime now = LocalDateTime.now();
            double[] p = position(ride, now);
            String arg = GSON.toJson(obj("MemberId", ride.route.vehicleMemberId, "Latitude", p[0], "Longitude", p[1],
                    "LocatedAt", now.format(TIME), "SourceType", 0));
            ws.send(GSON.toJson(obj("type", 1, "target", "ReceiveCoordinates", "arguments", List.of(arg))) + RS);
        }

        private void stop() { if (tick != null) tick.cancel(false); }
        @Override public void onClosing(WebSocket webSocket, int code, String reason) { webSocket.close(1000, null); stop(); }
        @Override public void onClosed(WebSocket webSocket, int code, String reason) { stop(); }
        @Override public void onFailure(WebSocket webSocket, Throwable t, Response response) { stop(); }
    }

    /** Where the ride's vehicle is at {@code now} by its timetable, along its way points, clamped to the route. */
    double[] position(Ride ride, LocalDateTime now) {
        List<PathD> path = ride.route.path;
        double[] cum = new double[path.size()];
        for (int i = 1; i < path.size(); i++) cum[i] = cum[i - 1] + meters(point(path.get(i - 1)), point(path.get(i)));
        List<Integer> stops = new ArrayList<>();
        for (int i = 0; i < path.size(); i++) if (path.get(i).station != null) stops.add(i);
        double along = cum[stops.get(0)];
        for (int k = 0; k < stops.size(); k++) {
            LocalDateTime t = ride.at(path.get(stops.get(k)));
            if (!now.isAfter(t)) break;
            along = cum[stops.get(k)];
            if (k + 1 < stops.size()) {
                LocalDateTime next = ride.at(path.get(stops.get(k + 1)));
                double f = Math.min(1, (double) Duration.between(t, now).toMillis() / Duration.between(t, next).toMillis());
                along += f * (cum[stops.get(k + 1)] - cum[stops.get(k)]);
            }
        }
        for (int i = 1; i < path.size(); i++)
            if (along <= cum[i] || i == path.size() - 1) {
                double[] a = point(path.get(i - 1)), b = point(path.get(i));
                double f = cum[i] == cum[i - 1] ? 1 : Math.max(0, Math.min(1, (along - cum[i - 1]) / (cum[i] - cum[i - 1])));
                return new double[]{a[0] + f * (b[0] - a[0]), a[1] + f * (b[1] - a[1])};
            }
        return point(path.get(0));
    }

    // ---- helpers ----
    private double[] point(PathD p) {
        if (p.station == null) return new double[]{p.lat, p.lng};
        StationD s = stations.get(p.station);
        return new double[]{s.latitude, s.longitude};
    }

    private String newToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static Map<String, String> form(String body) {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            f.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return f;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(body));
    }

    static MockResponse status(int code) { return new MockResponse().setResponseCode(code).setBody(""); }
}
