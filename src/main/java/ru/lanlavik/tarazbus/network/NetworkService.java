/*
 * Keeps one protobuf-over-TCP session with the bus server. It syncs routes, stops and buses into
 * the local database, then relays live bus positions and schedule replies as EventBus events. sync
 * opens the socket through connect; when the connection arrives it is stored in a one-shot
 * FutureConnection and its FutureTask is run, and every later receive, send and close reads the
 * connection from that task. Incoming messages drive a fixed chain (ConnectResponse,
 * AuthorizationResponse, SyncRouteResponse, SyncPointResponse, SyncBusResponse), each sending the
 * next request and a progress event and ending in the Working state. The state field gates sync,
 * close, reconnect and the ping timer, and a receive or send failure closes its connection, which,
 * if still current, marks the service disconnected and schedules a reconnect with growing delays.
 */
package ru.lanlavik.tarazbus.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;

import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import io.reactivex.netty.RxNetty;
import io.reactivex.netty.channel.ObservableConnection;
import io.reactivex.netty.client.RxClient;

import java.nio.channels.ClosedChannelException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;

import ru.lanlavik.tarazbus.dao.GeneralDao;
import ru.lanlavik.tarazbus.domain.Bus;
import ru.lanlavik.tarazbus.domain.BusStop;
import ru.lanlavik.tarazbus.domain.BusStopDao;
import ru.lanlavik.tarazbus.domain.Route;
import ru.lanlavik.tarazbus.domain.RouteBusStop;
import ru.lanlavik.tarazbus.domain.ScheduleElement;
import ru.lanlavik.tarazbus.event.BusMovedEvent;
import ru.lanlavik.tarazbus.event.BusScheduleReceivedEvent;
import ru.lanlavik.tarazbus.event.BusStopScheduleReceivedEvent;
import ru.lanlavik.tarazbus.event.ConnectStateChangedEvent;
import ru.lanlavik.tarazbus.event.DataSynced;
import ru.lanlavik.tarazbus.event.ProgressEvent;
import ru.lanlavik.tarazbus.protobuf.BusmonProto;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NetworkService {
    /**
     * Delays in milliseconds before each reconnect, indexed by attempt: the first retry is
     * immediate, the next ones wait 1 s, 5 s and 10 s, and every retry from the fifth on waits 30
     * s.
     */
    private static final long[] RECONNECT_PERIODS = {0, 1_000, 5_000, 10_000, 30_000};

    private final GeneralDao generalDao;
    private final String host;
    private final int port;
    private RxClient<GeneratedMessageV3, GeneratedMessageV3> rxClient;
    /**
     * Holds the connection handed over in sync's onNext, and future wraps it so subscribers made
     * before the connection exists wait for it. Both are replaced on each connect, and callers
     * that captured an older future keep referring to the older connection.
     */
    private FutureConnection futureConnection;
    private FutureTask<ObservableConnection<GeneratedMessageV3, GeneratedMessageV3>> future;
    /**
     * Current connection phase, changed only through setState, so every change is also posted as a
     * ConnectStateChangedEvent.
     */
    private State state;
    /**
     * Ping timer, created when points are synced and cancelled when the current connection closes.
     */
    private Timer timer;
    /**
     * Timer for the pending reconnect; the previous one is cancelled before a new one is
     * scheduled.
     */
    private Timer reconnectTimer;
    /**
     * Index into RECONNECT_PERIODS, reset to 0 once a connection is established.
     */
    private int attempt;
    /**
     * While true, reconnect does nothing; each close call sets it and sync clears it.
     */
    private boolean paused;
    /**
     * Context from the last sync call, reused by ReconnectTask and for reading shared preferences.
     */
    private Context context;

    /**
     * Assigns the state and posts ConnectStateChangedEvent on the default EventBus from whichever
     * thread makes the change, which here includes Rx worker and timer threads.
     */
    private void setState(State state) {
        this.state = state;
        EventBus.getDefault().post(new ConnectStateChangedEvent(state));
    }

    public State getState() {
        return state;
    }

    public NetworkService(GeneralDao generalDao, String host, int port) {
        this.generalDao = generalDao;
        this.host = host;
        this.port = port;

        // Starts disconnected so the first sync call is allowed to connect.
        setState(State.Disconnected);
    }

    /**
     * Schedules ReconnectTask after the delay for the current attempt, but only when not paused
     * and fully disconnected. Example: after three calls attempt is 3, so the task runs in 10 s
     * and attempt becomes 4, where it stays, so later retries wait 30 s.
     */
    private void reconnect() {
        if (!paused && state.equals(State.Disconnected)) {
            long period = RECONNECT_PERIODS[attempt];
            Log.d("NetworkService", "reconnect " + period);
            // Drops any reconnect still pending so only the newest scheduled one fires.
            if (reconnectTimer != null) {
                reconnectTimer.cancel();
            }
            reconnectTimer = new Timer();
            reconnectTimer.schedule(new ReconnectTask(), period);
            // Caps the index at the last period instead of running past the array.
            if (attempt < RECONNECT_PERIODS.length - 1) {
                attempt++;
            }
        }
    }

    /**
     * Starts a connection and the sync handshake; if a connection is already in progress or open
     * it only clears paused. Synchronized with the finallyDo block of close, so a switch to
     * Disconnected and a new sync do not interleave.
     */
    public synchronized void sync(final Context context) {
        paused = false;

        if (state != State.Disconnected) {
            return;
        }

        Log.d("NetworkService", "sync started");
        this.context = context;
        this.connect(new Observer<ObservableConnection<GeneratedMessageV3, GeneratedMessageV3>>() {
            // Runs once onNext has completed the connection future. It moves to Authorization,
            // resets the backoff, installs the message handler and sends ConnectRequest, which
            // starts the handshake chain.
            @Override
            public void onCompleted() {
                Log.d("NetworkService", "connection complete");
                setState(State.Authorization);
                attempt = 0;
                // Captures this connection's task so the handler's close calls target only this
                // connection, even after a reconnect replaces future.
                final FutureTask<ObservableConnection<GeneratedMessageV3, GeneratedMessageV3>> connection = future;

                BusmonProto.ConnectRequest.Builder connectBuilder = BusmonProto.ConnectRequest.newBuilder();
                connectBuilder.setClientType(6);
                connectBuilder.setProtocol(2);
                connectBuilder.setClientVersion(ByteString.copyFrom("1".getBytes()));

                BusmonProto.ConnectRequest connectRequest = connectBuilder.build();

                // The handler is subscribed before ConnectRequest is written, so it is already in
                // place when ConnectResponse comes back.
                receiveMessage(new Observer<GeneratedMessageV3>() {
                    // Dispatches on the concrete message type. During sync each branch stores what
                    // arrived and sends the next request: ConnectResponse leads to
                    // AuthorizationRequest, AuthorizationResponse to SyncRequest,
                    // SyncRouteResponse to SyncPointRequest, and SyncPointResponse to
                    // SyncBusRequest, while SyncBusResponse ends in Working. The remaining types
                    // are live updates, and unmatched types are ignored.
                    @Override
                    public void onNext(GeneratedMessageV3 generatedMessageV3) {
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                        // Full route replacement: the table is emptied and refilled from the
                        // response, then ids listed as deleted are removed, even if they were in
                        // the list just inserted.
                        if (generatedMessageV3 instanceof BusmonProto.SyncRouteResponse) {
                            BusmonProto.SyncRouteResponse syncRouteResponse = (BusmonProto.SyncRouteResponse) generatedMessageV3;
                            List<Route> routeList = new ArrayList<>();
                            for (BusmonProto.RouteProtoObject routeProtoObject : syncRouteResponse.getRouteList()) {
                                Route route = new Route();
                                route.setId((long) routeProtoObject.getId());
                                route.setEnabled(routeProtoObject.getEnabled());
                                route.setName(routeProtoObject.getName());
                                route.setWKT(routeProtoObject.getWKT());
                                routeList.add(route);
                            }
                            generalDao.getDaoSession().getRouteDao().deleteAll();
                            generalDao.getDaoSession().getRouteDao().insertOrReplaceInTx(routeList);

                            for (int deletedRouteId : syncRouteResponse.getDeletedRouteIdList()) {
                                generalDao.getDaoSession().getRouteDao().deleteByKey((long) deletedRouteId);
                            }

                            // Requests all points, with no known point ids and last sync time 0.
                            BusmonProto.SyncPointRequest.Builder syncPointBuilder = BusmonProto.SyncPointRequest.newBuilder();
                            syncPointBuilder.addAllExistPointId(new ArrayList<>());
                            syncPointBuilder.setLastSyncTime(0);

                            sendMessage(syncPointBuilder.build());
                            Log.i("NetworkService", "Route synced");
                            EventBus.getDefault().post(new ProgressEvent(40));
                        } else if (generatedMessageV3 instanceof BusmonProto.ConnectResponse) {
                            BusmonProto.AuthorizationRequest.Builder authBuilder = BusmonProto.AuthorizationRequest.newBuilder();
                            authBuilder.setLogin("<LOGIN>");
                            authBuilder.setPassword("<PASSWORD>");

                            BusmonProto.AuthorizationRequest authRequest = authBuilder.build();
                            sendMessage(authRequest);
                            EventBus.getDefault().post(new ProgressEvent(15));
                            Log.d("NetworkService", "ConnectResponse");
                        } else if (generatedMessageV3 instanceof BusmonProto.AuthorizationResponse) {
                            BusmonProto.SyncRequest.Builder syncBuilder = BusmonProto.SyncRequest.newBuilder();
                            syncBuilder.setLastSyncTime(0);
                            syncBuilder.addAllExistRouteId(new ArrayList<>());

                            setState(State.Sync);
                            EventBus.getDefault().post(new ProgressEvent(25));

                            BusmonProto.SyncRequest syncRequest = syncBuilder.build();
                            Log.d("NetworkService", "AuthorizationResponse");
                            sendMessage(syncRequest);
                        } else if (generatedMessageV3 instanceof BusmonProto.SyncPointResponse) {
                            BusmonProto.SyncPointResponse syncPointResponse = (BusmonProto.SyncPointResponse) generatedMessageV3;
                            List<RouteBusStop> routeBusStopList = new ArrayList<>();
                            for (BusmonProto.PointProtoObject pointProtoObject : syncPointResponse.getPointList()) {
                                BusStop busStop;

                                List<BusStop> stopList = generalDao.getDaoSession().getBusStopDao().queryBuilder().where(BusStopDao.Properties.Latitude.eq(pointProtoObject.getLatitude()), BusStopDao.Properties.Longitude.eq(pointProtoObject.getLongitude()), BusStopDao.Properties.Name.eq(pointProtoObject.getName())).list();

                                if (stopList.size() == 0) {
                                    busStop = new BusStop();
                                    busStop.setName(pointProtoObject.getName());
                                    busStop.setLatitude(pointProtoObject.getLatitude());
                                    busStop.setLongitude(pointProtoObject.getLongitude());

                                    generalDao.getDaoSession().getBusStopDao().insert(busStop);
                                } else {
                                    busStop = stopList.get(0);
                                }

                                // Runs inside the per-point loop, once for each received point.
                                // Every deleted point id is resolved to its link row, and both the
                                // linked stop and the link are removed; ids without a link are
                                // skipped.
                                for (int deletedPointId : syncPointResponse.getDeletedPointIdList()) {
                                    RouteBusStop routeBusStop = generalDao.getRouteBusStop((long) deletedPointId);
                                    if (routeBusStop == null) continue;

                                    generalDao.getDaoSession().getBusStopDao().deleteByKey(routeBusStop.getBusStopId());
                                    generalDao.getDaoSession().getRouteBusStopDao().deleteByKey(routeBusStop.getId());
                                }

                                // The point id becomes the link key, pointing from the point's
                                // route to the found or inserted stop.
                                routeBusStopList.add(new RouteBusStop(Long.valueOf(pointProtoObject.getId()), Long.valueOf(pointProtoObject.getRouteId()), busStop.getId()));
                            }
                            // All links are replaced by the list just built, so links for points
                            // missing from this response are gone.
                            generalDao.getDaoSession().getRouteBusStopDao().deleteAll();
                            generalDao.getDaoSession().getRouteBusStopDao().insertOrReplaceInTx(routeBusStopList);
                            BusmonProto.SyncBusRequest.Builder syncBusBuilder = BusmonProto.SyncBusRequest.newBuilder();
                            syncBusBuilder.setLastSyncTime(0);
                            BusmonProto.SyncBusRequest syncBusRequest = syncBusBuilder.build();

                            sendMessage(syncBusRequest);

                            // Pings start immediately and then repeat every 60 s; PingTask itself
                            // skips sending unless the state is Working or Sync.
                            timer = new Timer();
                            timer.schedule(new PingTask(), 0L, 60000L);
                            Log.i("NetworkService", "point synced");
                            EventBus.getDefault().post(new ProgressEvent(70));
                        } else if (generatedMessageV3 instanceof BusmonProto.SyncBusResponse) {
                            BusmonProto.SyncBusResponse syncBusResponse = (BusmonProto.SyncBusResponse) generatedMessageV3;
                            generalDao.getDaoSession().getBusDao().deleteAll();

                            List<Bus> buses = new ArrayList<>();
                            for (BusmonProto.BusProtoObject busProtoObject : syncBusResponse.getBusList()) {
                                Bus bus = new Bus();
                                bus.setId((long) busProtoObject.getId());
                                bus.setName(busProtoObject.getName());
                                bus.setLatitude(busProtoObject.getLatitude());
                                bus.setLongitude(busProtoObject.getLongitude());
                                bus.setSpeed(busProtoObject.getSpeed());
                                bus.setCourse(busProtoObject.getCourse());
                                // Date(long) takes milliseconds since the epoch, so the server
                                // value is used as milliseconds.
                                bus.setDate(new Date(busProtoObject.getDate()));
                                // A route id of 0 is stored as a null route id.
                                bus.setRouteId(busProtoObject.getRouteId() != 0 ? Long.valueOf(busProtoObject.getRouteId()) : null);
                                bus.setEntranceId((long) busProtoObject.getEntranceId());
                                buses.add(bus);
                            }
                            generalDao.getDaoSession().getBusDao().insertOrReplaceInTx(buses);
                            // Stored in seconds, by integer division: 5_250 ms since the epoch
                            // would be saved as 5.
                            preferences.edit().putLong("lastSyncTime", System.currentTimeMillis() / 1000L).apply();
                            Log.i("NetworkService", "bus synced");
                            EventBus.getDefault().post(new ProgressEvent(100));
                            EventBus.getDefault().post(new DataSynced());
                            setState(State.Working);
                        } else if (generatedMessageV3 instanceof BusmonProto.NavigationDataEvent) {
                            BusmonProto.NavigationDataEvent navigationDataEvent = (BusmonProto.NavigationDataEvent) generatedMessageV3;
                            long vehicleId = navigationDataEvent.getVehicleId();
                            Bus bus = generalDao.getDaoSession().getBusDao().load(vehicleId);
                            // Vehicles not in the local bus table are ignored; nothing is
                            // inserted.
                            if (bus != null) {
                                bus.setLatitude(navigationDataEvent.getData().getLatitude());
                                bus.setLongitude(navigationDataEvent.getData().getLongitude());
                                bus.setCourse(navigationDataEvent.getData().getCourse());
                                bus.setSpeed(navigationDataEvent.getData().getSpeed());
                                bus.setDate(new Date(navigationDataEvent.getData().getDateTime()));
                                generalDao.getDaoSession().getBusDao().update(bus);

                                EventBus.getDefault().post(new BusMovedEvent(bus));
                            }
                        } else if (generatedMessageV3 instanceof BusmonProto.BusScheduleResponse) {
                            BusmonProto.BusScheduleResponse busScheduleResponse = (BusmonProto.BusScheduleResponse) generatedMessageV3;

                            List<ScheduleElement> scheduleElementList = new ArrayList<>();
                            for (BusmonProto.SchedulePoint point : busScheduleResponse.getPointList()) {
                                BusStop busStop = generalDao.getBusStop(generalDao.getRouteBusStop(Long.valueOf(point.getRoutePointId())).getBusStopId());
                                // Points without a time still produce an element, with a null
                                // date.
                                if (point.hasTime()) {
                                    scheduleElementList.add(new ScheduleElement(busStop, busStop, new Date(point.getTime())));
                                } else {
                                    scheduleElementList.add(new ScheduleElement(busStop, busStop, null));
                                }
                            }
                            EventBus.getDefault().post(new BusScheduleReceivedEvent(generalDao.getBus((long) busScheduleResponse.getBusId()), scheduleElementList));
                            Log.i("NetworkService", "bus schedule received");
                        } else if (generatedMessageV3 instanceof BusmonProto.BusStopScheduleResponse) {
                            BusmonProto.BusStopScheduleResponse busStopScheduleResponse = (BusmonProto.BusStopScheduleResponse) generatedMessageV3;
                            List<Route> routeList = new ArrayList<>();
                            for (BusmonProto.RouteSchedule routeSchedule : busStopScheduleResponse.getRouteScheduleList()) {
                                Route route = generalDao.getRoute((long) routeSchedule.getRouteId());

                                List<ScheduleElement> scheduleElementList = new ArrayList<>();
                                for (BusmonProto.SchedulePoint point : routeSchedule.getScheduleList()) {
                                    BusStop busStop = generalDao.getBusStop(generalDao.getRouteBusStop(Long.valueOf(point.getRoutePointId())).getBusStopId());
                                    BusStop nextBusStop = generalDao.getBusStop(generalDao.getRouteBusStop(Long.valueOf(point.getNextRoutePointId())).getBusStopId());
                                    if (point.hasTime()) {
                                        scheduleElementList.add(new ScheduleElement(busStop, nextBusStop, new Date(point.getTime())));
                                    } else {
                                        scheduleElementList.add(new ScheduleElement(busStop, nextBusStop, null));
                                    }
                                }
                                route.setScheduleElementList(scheduleElementList);
                                routeList.add(route);
                            }
                            EventBus.getDefault().post(new BusStopScheduleReceivedEvent(generalDao.getBusStop(Long.valueOf(busStopScheduleResponse.getPointId())), routeList));
                            Log.i("NetworkService", "bus schedule received");
                        }
                    }

                    // An input error or the end of input closes the captured connection; close
                    // changes state and reconnects only if it is still the current connection.
                    @Override
                    public void onError(Throwable e) {
                        Log.e("NetworkService", "receive " + e.getMessage());
                        close(false, connection);
                    }

                    @Override
                    public void onCompleted() {
                        Log.i("NetworkService", "received complete");
                        close(false, connection);
                    }
                });
                sendMessage(connectRequest);
            }

            // Connect failed: the retry predicate has already set Disconnected and scheduled a
            // reconnect, so this close returns early after clearing paused.
            @Override
            public void onError(Throwable throwable) {
                close(false);
            }

            // Hands the live connection to FutureConnection and runs the task, which completes
            // future and releases every receive, send or close waiting on it.
            @Override
            public void onNext(ObservableConnection<GeneratedMessageV3, GeneratedMessageV3> observableConnection) {
                Log.d("NetworkService", "connect server : " + observableConnection);
                futureConnection.setConnection(observableConnection);
                future.run();
            }
        });
    }

    /**
     * Replaces future and the client before connecting, so sends issued from now on wait for this
     * connection; the connect itself is subscribed on a new thread.
     */
    public NetworkService connect(Observer<ObservableConnection<GeneratedMessageV3, GeneratedMessageV3>> observer) {
        setState(State.Connecting);
        futureConnection = new FutureConnection();
        future = new FutureTask<>(futureConnection);
        // Inbound bytes pass the varint frame decoder, then ProtoDecoder. Outbound messages go
        // through ProtoEncoder first and then get their varint length prefix, since Netty runs
        // outbound handlers from the tail backwards.
        rxClient = RxNetty.createTcpClient(host, port, pipeline -> pipeline.addLast(new ProtobufVarint32FrameDecoder())
                .addLast(new ProtoDecoder())
                .addLast(new ProtobufVarint32LengthFieldPrepender())
                .addLast(new ProtoEncoder()));

        // The predicate never retries: on each connect error it marks the service disconnected,
        // schedules a delayed reconnect and returns false, so the error then reaches the
        // observer's onError.
        rxClient.connect().retry((integer, throwable) -> {
            Log.d("NetworkService", "Connection refused");

            setState(State.Disconnected);
            reconnect();

            return false;
        })
        .subscribeOn(Schedulers.newThread())
        .observeOn(Schedulers.newThread())
        .subscribe(observer);

        return this;
    }

    /**
     * Streams decoded messages of the current connection to the observer on a new thread.
     * Observable.from on a Future blocks the subscribing thread on get, and there is no
     * subscribeOn here, so it returns promptly only once future has run, as it has in sync's
     * onCompleted.
     */
    public NetworkService receiveMessage(Observer<GeneratedMessageV3> observer) {
        Observable.from(future)
        .flatMap(new Func1<ObservableConnection<GeneratedMessageV3, GeneratedMessageV3>, Observable<GeneratedMessageV3>>() {
            @Override
            public Observable<GeneratedMessageV3> call(final ObservableConnection<GeneratedMessageV3, GeneratedMessageV3> observableConnection) {
                // A connection already being closed yields ClosedChannelException instead of its
                // input, which sends the observer to onError.
                return observableConnection.isCloseIssued() ? Observable.<GeneratedMessageV3>error(new ClosedChannelException()) : observableConnection.getInput();
            }

        })
        .observeOn(Schedulers.newThread())
        .subscribe(observer);

        return this;
    }

    /**
     * Writes one message on the connection of the current future. Waiting for the connection and
     * writing both happen on a new thread, so the caller does not block.
     */
    public NetworkService sendMessage(final GeneratedMessageV3 sendMessage) {
        // Captured so a failed write closes the connection it was meant for, not one opened later.
        final FutureTask<ObservableConnection<GeneratedMessageV3, GeneratedMessageV3>> sending = future;
        Observable.from(sending)
        .flatMap(new Func1<ObservableConnection<GeneratedMessageV3, GeneratedMessageV3>, Observable<Void>>() {
            @Override
            public Observable<Void> call(ObservableConnection<GeneratedMessageV3, GeneratedMessageV3> observableConnection) {
                Log.i("NetworkService", "sendMessageType: " + sendMessage.getClass().getSimpleName());
                return observableConnection.writeAndFlush(sendMessage);
            }
        })
        .subscribeOn(Schedulers.newThread())
        .observeOn(Schedulers.newThread())
        .subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {
                Log.i("NetworkService", "sendMessage");
            }

            @Override
            public void onError(Throwable throwable) {
                Log.e("NetworkService", "send error " + throwable.getMessage());
                close(false, sending);
            }

            @Override
            public void onNext(Void aVoid) {
                Log.i("NetworkService", "onNext");
            }
        });

        return this;
    }

    /**
     * Closes the current connection; passing true for paused stops close from scheduling a
     * reconnect.
     */
    public void close(boolean paused) {
        close(paused, future);
    }

    /**
     * Records paused even when already disconnected, then closes the given connection on a new
     * thread. The state change, ping cancel, client shutdown and reconnect happen in finallyDo,
     * whether the close completes or fails.
     */
    private void close(boolean paused, final FutureTask<ObservableConnection<GeneratedMessageV3, GeneratedMessageV3>> closing) {
        this.paused = paused;

        if(state == State.Disconnected) {
            return;
        }
        // Captured before the asynchronous close so finallyDo shuts down the client that was
        // current at the time of the call.
        final RxClient<GeneratedMessageV3, GeneratedMessageV3> client = rxClient;

        Observable.from(closing)
                .flatMap(new Func1<ObservableConnection<GeneratedMessageV3, GeneratedMessageV3>, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(ObservableConnection<GeneratedMessageV3, GeneratedMessageV3> observableConnection) {

                        return observableConnection.close();
                    }
                })
                .finallyDo(() -> {
                    // A second or late close leaves the state and any newer connection alone.
                    synchronized (this) {
                        if (state == State.Disconnected || closing != future) {
                            return;
                        }
                        setState(State.Disconnected);
                    }
                    // Stops pings for the closed session.
                    if (timer != null) {
                        timer.cancel();
                    }

                    Log.i("NetworkService", "rxClient shutdown");
                    client.shutdown();
                    // attempt is not reset here, so a drop right after a successful connect
                    // reconnects at once (onCompleted set attempt to 0), while repeated failures
                    // wait longer each time.
                    reconnect();
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                        Log.d("NetworkService", "connection close");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("NetworkService", "close error " + throwable.getMessage());
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        Log.d("NetworkService", "close onNext");
                    }
                });
    }

    /**
     * Timer task for a delayed reconnect. On a disconnected service close(true) only sets paused
     * and returns, and sync then clears paused and connects again.
     */
    public class ReconnectTask extends TimerTask {
        @Override
        public void run() {
            close(true);
            sync(context);
        }
    }

    /**
     * Sends an empty PingRequest on each timer tick, but only while the state is Working or Sync.
     */
    public class PingTask extends TimerTask {
        @Override
        public void run() {
            if (state == State.Working || state == State.Sync) {
                Log.i("NetworkService", "ping message");
                BusmonProto.PingRequest request = BusmonProto.PingRequest.newBuilder().build();
                sendMessage(request);
            }
        }
    }

    /**
     * One-shot Callable behind future: call returns whatever connection was set, and future.run is
     * only invoked after setConnection in onNext, so get yields the live connection there.
     */
    private static class FutureConnection implements Callable<ObservableConnection<GeneratedMessageV3, GeneratedMessageV3>> {
        private ObservableConnection<GeneratedMessageV3, GeneratedMessageV3> connection;

        /**
         * Accepts exactly one non-null connection; a second set throws IllegalStateException, so
         * each FutureConnection belongs to one connect attempt.
         */
        public void setConnection(ObservableConnection<GeneratedMessageV3, GeneratedMessageV3> connection) {
            if (connection == null) {
                throw new IllegalArgumentException();
            }
            if (this.connection != null) {
                throw new IllegalStateException("Immutable variable");
            }
            this.connection = connection;
        }

        @Override
        public ObservableConnection<GeneratedMessageV3, GeneratedMessageV3> call() throws Exception {
            return connection;
        }
    }

    public interface ConnectListener {
        void onConnectEvent(State state);
    }
}
