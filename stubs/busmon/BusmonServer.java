// Stands in for the bus-monitoring server the app talks to. A small TCP server with the app's
// framing (varint32 length, then a WrapperMessage); every answer is computed from the data file
// (stubs/busmon/data.txt) and the clock.
package busmon;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import ru.lanlavik.tarazbus.protobuf.BusmonProto;

public class BusmonServer {
    public static final String DEFAULT_DATA_FILE = "stubs/busmon/data.txt";
    public static final String LOGIN = "<LOGIN>";
    public static final String PASSWORD = "<PASSWORD>";
    static final long TICK_MS = 3000;
    static final long HOUR_MS = 60 * 60 * 1000L;
    static final double MIN_SPEED_KMH = 15;
    static final int COMPRESS_ABOVE = 256;
    static final double METRES_PER_DEGREE = 6371000 * Math.PI / 180;

    static class Route {
        int id;
        String name;
        String wkt;
        double lat0;
        double lon0;
        double[] x;
        double[] y;
        double[] along;
        List<Point> points = new ArrayList<>();
    }

    static class Point {
        int id;
        Route route;
        String name;
        double lat;
        double lon;
        double along;
    }

    static class Bus {
        int id;
        String name;
        Route route;
        double lat;
        double lon;
        double speed;
        double course;
        double along;
        long date;
    }

    static class Client {
        final Socket socket;
        final CodedOutputStream out;
        volatile boolean authorized;
        volatile boolean synced;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = CodedOutputStream.newInstance(socket.getOutputStream());
        }
    }

    private final Map<Integer, Route> routes = new LinkedHashMap<>();
    private final Map<Integer, Point> points = new LinkedHashMap<>();
    private final Map<Integer, Bus> buses = new LinkedHashMap<>();
    private final List<Integer> deletedPoints = new ArrayList<>();
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private long lastTick;
    private ServerSocket serverSocket;
    private ScheduledExecutorService ticker;

    /** Loads the data file; null means DEFAULT_DATA_FILE (relative to the working directory). */
    public BusmonServer(String dataFile) {
        String file = dataFile != null ? dataFile : DEFAULT_DATA_FILE;
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        long now = System.currentTimeMillis();
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|");
            for (int i = 0; i < f.length; i++) {
                f[i] = f[i].trim();
            }
            if (f[0].equals("route")) {
                addRoute(Integer.parseInt(f[1]), f[2], f[3]);
            } else if (f[0].equals("point")) {
                Point p = new Point();
                p.id = Integer.parseInt(f[1]);
                p.route = route(Integer.parseInt(f[2]), line);
                p.name = f[3];
                p.lat = Double.parseDouble(f[4]);
                p.lon = Double.parseDouble(f[5]);
                List<Point> list = p.route.points;
                p.along = project(p.route, p.lat, p.lon, list.isEmpty() ? 0 : list.get(list.size() - 1).along);
                list.add(p);
                points.put(p.id, p);
            } else if (f[0].equals("bus")) {
                Bus b = new Bus();
                b.id = Integer.parseInt(f[1]);
                b.name = f[2];
                int routeId = Integer.parseInt(f[3]);
                b.route = routeId == 0 ? null : route(routeId, line);
                b.lat = Double.parseDouble(f[4]);
                b.lon = Double.parseDouble(f[5]);
                b.speed = Double.parseDouble(f[6]);
                b.course = Double.parseDouble(f[7]);
                b.date = now - (long) (Double.parseDouble(f[8]) * 1000);
                if (b.route != null) {
                    b.along = project(b.route, b.lat, b.lon, 0);
                    double[] at = at(b.route, b.along);
                    b.lat = at[0];
                    b.lon = at[1];
                }
                buses.put(b.id, b);
            } else if (f[0].equals("deleted")) {
                deletedPoints.add(Integer.parseInt(f[1]));
            } else {
                throw new IllegalArgumentException("Unknown line in " + file + ": " + line);
            }
        }
        lastTick = now;
    }

    private Route route(int id, String line) {
        Route r = routes.get(id);
        if (r == null) {
            throw new IllegalArgumentException("Unknown route " + id + " in: " + line);
        }
        return r;
    }

    private void addRoute(int id, String name, String wkt) {
        Route r = new Route();
        r.id = id;
        r.name = name;
        r.wkt = wkt;
        String[] pairs = wkt.substring(wkt.indexOf('(') + 1, wkt.lastIndexOf(')')).split(",");
        r.x = new double[pairs.length];
        r.y = new double[pairs.length];
        r.along = new double[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            String[] lonLat = pairs[i].trim().split("\\s+");
            double lon = Double.parseDouble(lonLat[0]);
            double lat = Double.parseDouble(lonLat[1]);
            if (i == 0) {
                r.lat0 = lat;
                r.lon0 = lon;
            }
            r.x[i] = (lon - r.lon0) * Math.cos(Math.toRadians(r.lat0)) * METRES_PER_DEGREE;
            r.y[i] = (lat - r.lat0) * METRES_PER_DEGREE;
            if (i > 0) {
                r.along[i] = r.along[i - 1] + Math.hypot(r.x[i] - r.x[i - 1], r.y[i] - r.y[i - 1]);
            }
        }
        routes.put(id, r);
    }

    // ---- geometry (equirectangular metres around the route's first vertex) ----

    /** Distance along the route of the line's nearest place to (lat, lon), not before from. */
    static double project(Route r, double lat, double lon, double from) {
        double x = (lon - r.lon0) * Math.cos(Math.toRadians(r.lat0)) * METRES_PER_DEGREE;
        double y = (lat - r.lat0) * METRES_PER_DEGREE;
        double best = from;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i + 1 < r.x.length; i++) {
            double len = r.along[i + 1] - r.along[i];
            if (r.along[i + 1] < from || len <= 0) {
                continue;
            }
            double dx = r.x[i + 1] - r.x[i];
            double dy = r.y[i + 1] - r.y[i];
            double t = ((x - r.x[i]) * dx + (y - r.y[i]) * dy) / (len * len);
            double along = Math.max(from, r.along[i] + Math.max(0, Math.min(1, t)) * len);
            double s = (along - r.along[i]) / len;
            double distance = Math.hypot(r.x[i] + s * dx - x, r.y[i] + s * dy - y);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = along;
            }
        }
        return best;
    }

    /** {latitude, longitude, course} at a distance along the route. */
    static double[] at(Route r, double along) {
        int n = r.x.length;
        for (int i = 0; i + 1 < n; i++) {
            double len = r.along[i + 1] - r.along[i];
            if (len > 0 && (along <= r.along[i + 1] || i + 2 == n)) {
                double s = Math.max(0, Math.min(1, (along - r.along[i]) / len));
                double dx = r.x[i + 1] - r.x[i];
                double dy = r.y[i + 1] - r.y[i];
                double x = r.x[i] + s * dx;
                double y = r.y[i] + s * dy;
                double course = (Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360;
                return new double[] {r.lat0 + y / METRES_PER_DEGREE,
                        r.lon0 + x / (Math.cos(Math.toRadians(r.lat0)) * METRES_PER_DEGREE), course};
            }
        }
        return new double[] {r.lat0, r.lon0, 0};
    }

    static long travelMs(Bus bus, double metres) {
        return (long) (metres / (Math.max(bus.speed, MIN_SPEED_KMH) / 3.6) * 1000);
    }

    static int nextPointId(Point p) {
        List<Point> list = p.route.points;
        int i = list.indexOf(p);
        return i + 1 < list.size() ? list.get(i + 1).id : p.id;
    }

    // ---- server ----

    /** Binds host:port (host null = all interfaces, port 0 = any free port) and starts serving. */
    public synchronized void start(String host, int port) {
        try {
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.bind(host == null ? new InetSocketAddress(port) : new InetSocketAddress(host, port));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        final ServerSocket listener = serverSocket;
        Thread acceptor = new Thread(() -> acceptLoop(listener), "busmon-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        ticker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "busmon-tick");
            t.setDaemon(true);
            return t;
        });
        ticker.scheduleAtFixedRate(() -> {
            try {
                tick();
            } catch (RuntimeException e) {
                System.err.println("busmon: tick failed: " + e);
            }
        }, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
    }

    public synchronized int getPort() {
        return serverSocket != null ? serverSocket.getLocalPort() : -1;
    }

    /** Closes the listener and every client socket. */
    public synchronized void stop() {
        if (ticker != null) {
            ticker.shutdownNow();
            ticker = null;
        }
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
        for (Client c : clients) {
            close(c);
        }
    }

    private void acceptLoop(ServerSocket listener) {
        while (!listener.isClosed()) {
            try {
                Socket socket = listener.accept();
                socket.setTcpNoDelay(true);
                Client client = new Client(socket);
                clients.add(client);
                Thread t = new Thread(() -> serve(client), "busmon-client-" + socket.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!listener.isClosed()) {
                    System.err.println("busmon: accept failed: " + e);
                }
            }
        }
    }

    private void serve(Client client) {
        try {
            CodedInputStream in = CodedInputStream.newInstance(client.socket.getInputStream());
            while (!in.isAtEnd()) {
                byte[] frame = in.readRawBytes(in.readRawVarint32());
                in.resetSizeCounter();
                try {
                    handle(client, BusmonProto.WrapperMessage.parseFrom(frame));
                } catch (Exception e) {
                    System.err.println("busmon: bad message ignored: " + e);
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            close(client);
        }
    }

    private void close(Client client) {
        clients.remove(client);
        try {
            client.socket.close();
        } catch (IOException ignored) {
            // closed anyway
        }
    }

    private void handle(Client client, BusmonProto.WrapperMessage wrapper) throws Exception {
        BusmonProto.Type type = wrapper.getType();
        if (type == BusmonProto.Type.UNRECOGNIZED) {
            return;
        }
        byte[] data = wrapper.getData().toByteArray();
        if (wrapper.getCompressed()) {
            data = gunzip(data);
        }
        // The Type value's name less "Type" names the BusmonProto nested message class.
        String name = type.name().substring(0, type.name().length() - 4);
        Message prototype = (Message) Class.forName(BusmonProto.class.getName() + "$" + name)
                .getMethod("getDefaultInstance").invoke(null);
        Message message = prototype.getParserForType().parseFrom(data);
        int seq = wrapper.getSeq();

        if (message instanceof BusmonProto.ConnectRequest) {
            send(client, BusmonProto.ConnectResponse.getDefaultInstance(), seq);
        } else if (message instanceof BusmonProto.AuthorizationRequest) {
            BusmonProto.AuthorizationRequest request = (BusmonProto.AuthorizationRequest) message;
            if (LOGIN.equals(request.getLogin()) && PASSWORD.equals(request.getPassword())) {
                client.authorized = true;
                send(client, BusmonProto.AuthorizationResponse.getDefaultInstance(), seq);
            } else {
                close(client);
            }
        } else if (!client.authorized) {
            return;
        } else if (message instanceof BusmonProto.SyncRequest) {
            send(client, syncRoutes(), seq);
        } else if (message instanceof BusmonProto.SyncPointRequest) {
            send(client, syncPoints(), seq);
        } else if (message instanceof BusmonProto.SyncBusRequest) {
            send(client, syncBuses(), seq);
            client.synced = true;
        } else if (message instanceof BusmonProto.BusScheduleRequest) {
            send(client, busSchedule(((BusmonProto.BusScheduleRequest) message).getBusId()), seq);
        } else if (message instanceof BusmonProto.BusStopScheduleRequest) {
            send(client, busStopSchedule((BusmonProto.BusStopScheduleRequest) message), seq);
        }
        // PingRequest and anything else: no answer
    }

    private void send(Client client, Message message, int seq) {
        BusmonProto.Type type = BusmonProto.Type.valueOf(message.getClass().getSimpleName() + "Type");
        byte[] raw = message.toByteArray();
        boolean compressed = raw.length > COMPRESS_ABOVE;
        byte[] frame = BusmonProto.WrapperMessage.newBuilder()
                .setType(type)
                .setData(ByteString.copyFrom(compressed ? gzipWithLength(raw) : raw))
                .setCompressed(compressed)
                .setSeq(seq)
                .build().toByteArray();
        try {
            synchronized (client) {
                client.out.writeUInt32NoTag(frame.length);
                client.out.writeRawBytes(frame);
                client.out.flush();
            }
        } catch (IOException e) {
            close(client);
        }
    }

    /** As ProtoDecoder reads it: 4-byte big-endian uncompressed length, then gzip. */
    static byte[] gzipWithLength(byte[] raw) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bytes.write(new byte[] {(byte) (raw.length >>> 24), (byte) (raw.length >>> 16),
                    (byte) (raw.length >>> 8), (byte) raw.length});
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write(raw);
            gzip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** As ProtoEncoder writes it: plain gzip. */
    static byte[] gunzip(byte[] data) throws IOException {
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- answers ----

    private synchronized BusmonProto.SyncRouteResponse syncRoutes() {
        BusmonProto.SyncRouteResponse.Builder b = BusmonProto.SyncRouteResponse.newBuilder();
        for (Route r : routes.values()) {
            b.addRoute(BusmonProto.RouteProtoObject.newBuilder()
                    .setId(r.id).setEnabled(true).setName(r.name).setWKT(r.wkt));
        }
        return b.build();
    }

    private synchronized BusmonProto.SyncPointResponse syncPoints() {
        BusmonProto.SyncPointResponse.Builder b = BusmonProto.SyncPointResponse.newBuilder();
        for (Point p : points.values()) {
            b.addPoint(BusmonProto.PointProtoObject.newBuilder()
                    .setId(p.id).setRouteId(p.route.id).setName(p.name)
                    .setLatitude(p.lat).setLongitude(p.lon));
        }
        return b.addAllDeletedPointId(deletedPoints).build();
    }

    private synchronized BusmonProto.SyncBusResponse syncBuses() {
        BusmonProto.SyncBusResponse.Builder b = BusmonProto.SyncBusResponse.newBuilder();
        for (Bus bus : buses.values()) {
            b.addBus(BusmonProto.BusProtoObject.newBuilder()
                    .setId(bus.id).setName(bus.name)
                    .setLatitude(bus.lat).setLongitude(bus.lon)
                    .setSpeed(bus.speed).setCourse(bus.course).setDate(bus.date)
                    .setRouteId(bus.route != null ? bus.route.id : 0));
        }
        return b.build();
    }

    /** The coming points of the bus's route; the first (approaching) one has no time. */
    private synchronized BusmonProto.BusScheduleResponse busSchedule(int busId) {
        BusmonProto.BusScheduleResponse.Builder b = BusmonProto.BusScheduleResponse.newBuilder().setBusId(busId);
        Bus bus = buses.get(busId);
        if (bus == null || bus.route == null) {
            return b.build();
        }
        long now = System.currentTimeMillis();
        boolean approaching = true;
        for (Point p : bus.route.points) {
            if (p.along <= bus.along) {
                continue;
            }
            BusmonProto.SchedulePoint.Builder point = BusmonProto.SchedulePoint.newBuilder()
                    .setRoutePointId(p.id).setNextRoutePointId(nextPointId(p));
            if (!approaching) {
                point.setTime(now + travelMs(bus, p.along - bus.along));
            }
            approaching = false;
            b.addPoint(point);
        }
        return b.build();
    }

    /** Per route of the asked route points: arrivals at that point of buses still before it. */
    private synchronized BusmonProto.BusStopScheduleResponse busStopSchedule(BusmonProto.BusStopScheduleRequest request) {
        BusmonProto.BusStopScheduleResponse.Builder b = BusmonProto.BusStopScheduleResponse.newBuilder()
                .setPointId(request.getPointId());
        long now = System.currentTimeMillis();
        List<Integer> routesDone = new ArrayList<>();
        for (int routePointId : request.getRoutePointIdList()) {
            Point p = points.get(routePointId);
            if (p == null || routesDone.contains(p.route.id)) {
                continue;
            }
            routesDone.add(p.route.id);
            List<BusmonProto.SchedulePoint> arrivals = new ArrayList<>();
            for (Bus bus : buses.values()) {
                if (bus.route == p.route && now - bus.date < HOUR_MS && bus.along < p.along) {
                    arrivals.add(BusmonProto.SchedulePoint.newBuilder()
                            .setRoutePointId(p.id).setNextRoutePointId(nextPointId(p))
                            .setTime(now + travelMs(bus, p.along - bus.along)).build());
                }
            }
            arrivals.sort(Comparator.comparingLong(BusmonProto.SchedulePoint::getTime));
            b.addRouteSchedule(BusmonProto.RouteSchedule.newBuilder().setRouteId(p.route.id).addAllSchedule(arrivals));
        }
        return b.build();
    }

    /** Moves the reporting buses along their routes and pushes their positions to synced clients. */
    private void tick() {
        List<BusmonProto.NavigationDataEvent> events = new ArrayList<>();
        synchronized (this) {
            long now = System.currentTimeMillis();
            double seconds = (now - lastTick) / 1000.0;
            lastTick = now;
            for (Bus bus : buses.values()) {
                if (bus.route == null || now - bus.date >= HOUR_MS) {
                    continue;
                }
                double length = bus.route.along[bus.route.along.length - 1];
                bus.along += bus.speed / 3.6 * seconds;
                if (bus.along >= length) {
                    bus.along = length > 0 ? bus.along % length : 0;
                }
                double[] at = at(bus.route, bus.along);
                bus.lat = at[0];
                bus.lon = at[1];
                if (bus.speed > 0) {
                    bus.course = at[2];
                }
                bus.date = now;
                events.add(BusmonProto.NavigationDataEvent.newBuilder()
                        .setVehicleId(bus.id)
                        .setData(BusmonProto.NavigationData.newBuilder()
                                .setLatitude(bus.lat).setLongitude(bus.lon)
                                .setCourse(bus.course).setSpeed(bus.speed).setDateTime(bus.date))
                        .build());
            }
        }
        for (Client client : clients) {
            if (client.synced) {
                for (BusmonProto.NavigationDataEvent event : events) {
                    send(client, event, 0);
                }
            }
        }
    }

    /** java busmon.BusmonServer PORT [DATA_FILE [HOST]] */
    public static void main(String[] args) throws InterruptedException {
        BusmonServer server = new BusmonServer(args.length > 1 ? args[1] : null);
        server.start(args.length > 2 ? args[2] : null, Integer.parseInt(args[0]));
        System.out.println("busmon stand-in listening on port " + server.getPort());
        Thread.currentThread().join();
    }
}
