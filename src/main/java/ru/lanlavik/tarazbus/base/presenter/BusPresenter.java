/*
 * Shows one bus with its upcoming stop schedule: loadBus reads the bus from GeneralDao, shows it
 * and sends a BusScheduleRequest over NetworkService. The reply arrives on the main thread as a
 * BusScheduleReceivedEvent, which stores the sorted schedule and the route's stops and hands both
 * to the view. Between attachView and detachView the presenter is registered on the default
 * EventBus, so BusMovedEvent updates also refresh the shown bus. updateTimerSchedule starts two
 * timers that keep rewriting the schedule and re-showing the bus until updateTimerCancel is
 * called. The schedule lists are shared with the timer thread and guarded by mutex.
 */
package ru.lanlavik.tarazbus.base.presenter;

import android.util.Log;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.lanlavik.tarazbus.dao.GeneralDao;
import ru.lanlavik.tarazbus.domain.Bus;
import ru.lanlavik.tarazbus.domain.BusStop;
import ru.lanlavik.tarazbus.domain.RouteBusStop;
import ru.lanlavik.tarazbus.domain.ScheduleElement;
import ru.lanlavik.tarazbus.event.BusMovedEvent;
import ru.lanlavik.tarazbus.event.BusScheduleReceivedEvent;
import ru.lanlavik.tarazbus.event.BusStopClickedEvent;
import ru.lanlavik.tarazbus.map.MarkerWrapper;
import ru.lanlavik.tarazbus.network.NetworkService;
import ru.lanlavik.tarazbus.protobuf.BusmonProto;
import ru.lanlavik.tarazbus.util.ItemClickSupport;

public class BusPresenter<V extends BusPresenter.View> extends MvpBasePresenter<V> {

    /**
     * Period in milliseconds of the schedule refresh task, so it reruns every 5 seconds.
     */
    private static final long UPDATE_TIMER_PERIOD = 5000;
    /**
     * Lock held by both the schedule event handler and the schedule timer task, which each replace
     * scheduleElementList and busStopList.
     */
    private final Object mutex= new Object();
    private final GeneralDao generalDao;
    private final NetworkService networkService;
    private Timer timer;
    private Timer busInfoTimer;
    private List<ScheduleElement> scheduleElementList;
    private List<BusStop> busStopList;
    private Bus bus;

    public BusPresenter(GeneralDao generalDao, NetworkService networkService) {
        this.networkService = networkService;
        this.generalDao = generalDao;
    }

    @Override
    public void attachView(V view) {
        super.attachView(view);

        EventBus.getDefault().register(this);
        // Wraps only the stop in a MarkerWrapper with null first arguments so the map can
        // highlight and centre it. The position indexes scheduleElementList, so it must match the
        // list last passed to the view.
        getView().setBusStopClickListener((recyclerView, position, v) -> {
            EventBus.getDefault().post(new BusStopClickedEvent(new MarkerWrapper<>(null, null,
                    scheduleElementList.get(position).getBusStop())));
        });


    }

    /**
     * The bus field is set even when no view is attached, so later events and the info timer can
     * match against it. The request is sent only while a view is attached, with busId narrowed to
     * int for the protobuf field.
     */
    public void loadBus(long busId) {
        bus = generalDao.getBus(busId);
        if (isViewAttached()) {
            getView().showBus(bus);
            getView().setRefreshing(true);
            networkService.sendMessage(BusmonProto.BusScheduleRequest.newBuilder()
                    .setBusId((int) busId)
                    .build());
        }
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusScheduleReceivedEvent event) {
        // Events for other buses are ignored, and bus must already have been set by loadBus before
        // the first event arrives.
        if (bus.getId().equals(event.getBus().getId()) && isViewAttached()) {
            // The timer walks and replaces the same lists under the mutex.
            synchronized (mutex) {
                busStopList = new ArrayList<>();

                scheduleElementList = event.getScheduleElementList();

                for (RouteBusStop routeBusStop : generalDao.getRouteBusStopListForRoute(event.getBus().getRouteId())) {
                    busStopList.add(generalDao.getBusStop(routeBusStop.getBusStopId()));
                }
                // Only the first half of the route's stops is used. With 10 stops, showBusStops
                // gets index 0 and index 4, and the list view receives indices 0 to 4. With one
                // stop or none the end-stop call is skipped and the sublist is empty.
                if (busStopList.size() > 1) getView().showBusStops(busStopList.get(0), busStopList.get(busStopList.size() / 2 - 1));
                // Uses ScheduleElement's natural ordering. The timer task keeps the last
                // already-reached element in list order, so this sort decides which element that
                // is.
                Collections.sort(scheduleElementList);

                getView().showScheduleElementList(scheduleElementList, busStopList.subList(0, busStopList.size() / 2));
            }
            getView().setRefreshing(false);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusMovedEvent event) {
        if (bus.getId().equals(event.getBus().getId()) && isViewAttached()) {
            // Re-reads the bus from GeneralDao by the event's id instead of showing the event's
            // own instance.
            getView().showBus(generalDao.getBus(event.getBus().getId()));
        }
    }

    public void updateTimerSchedule() {
        timer = new Timer();
        busInfoTimer = new Timer();
        Log.d("timer", "start");
        // Runs at once (delay 0) and then every UPDATE_TIMER_PERIOD on the Timer's own thread. It
        // does nothing until a schedule has arrived.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (mutex) {
                    if (scheduleElementList == null) return;
                    Log.d("timer", "work");
                    List<ScheduleElement> newScheduleElementList = new ArrayList<>();
                    ScheduleElement approachingScheduleElement = null;
                    // Every element whose date is null or not later than now counts as reached.
                    // The last such element in list order becomes the approaching one, and earlier
                    // reached ones are dropped. For example, 10:00, 10:05, 10:10 at 10:06 gives
                    // [10:05 with its date cleared, 10:10]. The null date keeps that element in
                    // front on later ticks until 10:10 passes and replaces it.
                    for (ScheduleElement scheduleElement : scheduleElementList) {
                        if (scheduleElement.getDate() == null || !scheduleElement.getDate().after(new Date())) {
                            approachingScheduleElement = scheduleElement;
                        } else {
                            newScheduleElementList.add(scheduleElement);
                        }
                    }
                    if (approachingScheduleElement != null) {
                        approachingScheduleElement.setDate(null);
                        newScheduleElementList.add(0, approachingScheduleElement);
                    }
                    scheduleElementList = newScheduleElementList;
                    if (isViewAttached())
                        getView().showScheduleElementList(scheduleElementList, busStopList.subList(0, busStopList.size() / 2));
                }
            }
        }, 0, UPDATE_TIMER_PERIOD);
        // A second timer re-shows the bus stored by loadBus once per second, after a one-second
        // delay, without taking the mutex.
        busInfoTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isViewAttached() && bus != null) {
                    getView().showBus(bus);
                }
            }
        }, 1000, 1000);
    }

    /**
     * Each call to updateTimerSchedule replaces both fields with new timers, so only the most
     * recently started pair is cancelled here.
     */
    public void updateTimerCancel() {
        if (timer != null) {
            Log.d("timer", "cancel");
            timer.cancel();
        }
        if (busInfoTimer != null) {
            Log.d("timer", "cancel");
            busInfoTimer.cancel();
        }

    }

    /**
     * showScheduleElementList receives the schedule together with the first half of the route's
     * stops.
     */
    public interface View extends MvpView {
        void setRefreshing(boolean refreshing);

        void setBusStopClickListener(ItemClickSupport.OnItemClickListener onItemClickListener);

        void showBus(Bus bus);

        void showBusStops(BusStop first, BusStop last);

        void showScheduleElementList(List<ScheduleElement> scheduleElementList, List<BusStop> busStopList);
    }
}
