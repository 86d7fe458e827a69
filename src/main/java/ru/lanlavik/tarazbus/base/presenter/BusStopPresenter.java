/*
 * Shows one bus stop and the routes serving it. loadBusStop reads the stop, shows it and sends a
 * BusStopScheduleRequest. The matching BusStopScheduleReceivedEvent is delivered on the main
 * thread while the presenter is registered on EventBus, and it refills routeList and the view. A
 * timer started by updateTimerSchedule resends the request every minute until updateTimerCancel is
 * called. Tapping a route posts a ShowRouteEvent for the route at that position.
 */
package ru.lanlavik.tarazbus.base.presenter;

import android.util.Log;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.lanlavik.tarazbus.dao.GeneralDao;
import ru.lanlavik.tarazbus.domain.BusStop;
import ru.lanlavik.tarazbus.domain.Route;
import ru.lanlavik.tarazbus.domain.RouteBusStop;
import ru.lanlavik.tarazbus.event.BusStopScheduleReceivedEvent;
import ru.lanlavik.tarazbus.event.ShowRouteEvent;
import ru.lanlavik.tarazbus.network.NetworkService;
import ru.lanlavik.tarazbus.protobuf.BusmonProto;
import ru.lanlavik.tarazbus.util.ItemClickSupport;

public class BusStopPresenter<V extends BusStopPresenter.View> extends MvpBasePresenter<V> {


    /**
     * One minute in milliseconds, used both as the first delay and as the repeat period.
     */
    private static final long UPDATE_TIMER_PERIOD = 60000;
    private final GeneralDao generalDao;
    private final NetworkService networkService;
    private final Object mutex = new Object();
    private BusStop busStop;
    /**
     * Final and refilled in place, so the click listener set in attachView always reads the
     * current contents.
     */
    private final List<Route> routeList = new ArrayList<>();
    private Map<Long, Route> routeMap;
    private Timer timer;

    public BusStopPresenter(GeneralDao generalDao, NetworkService networkService) {
        this.generalDao = generalDao;
        this.networkService = networkService;
    }

    /**
     * When no view is attached nothing is loaded and busStop stays unset, which leaves the timer
     * task idle.
     */
    public void loadBusStop(long busStopId) {
        if (isViewAttached()) {
            getView().setRefreshing(true);
            busStop = generalDao.getBusStop(busStopId);
            getView().showBusStop(busStop);
            loadRouteList(busStop);
        }
    }

    @Override
    public void attachView(V view) {
        super.attachView(view);
        EventBus.getDefault().register(this);
        getView().setRouteClickListener((recyclerView, position, v) -> EventBus.getDefault().post(new ShowRouteEvent(routeList.get(position))));
    }

    private void loadRouteList(BusStop busStop) {
        routeMap = new HashMap<>();
        // The request carries the stop id plus the id of every RouteBusStop link for this stop,
        // both narrowed to int for the protobuf fields. The answer comes back asynchronously as an
        // event rather than as a return value.
        BusmonProto.BusStopScheduleRequest.Builder request = BusmonProto.BusStopScheduleRequest.newBuilder();
        request.setPointId(busStop.getId().intValue());

        for (RouteBusStop routeBusStop : generalDao.getRouteBusStopListForBusStop(busStop.getId())) {
            request.addRoutePointId(routeBusStop.getId().intValue());
        }
        networkService.sendMessage(request.build());
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusStopScheduleReceivedEvent event) {
        Log.w("BusStopClickedEvent", "Presenter");
        // Replies for other stops are ignored, and busStop must already be set by loadBusStop.
        if (busStop.getId().equals(event.getBusStop().getId()) && isViewAttached()) {
            routeList.clear();
            routeList.addAll(event.getRouteList());

            getView().showRouteList(routeList);
            getView().setRefreshing(false);
        }
    }

    public void updateTimerSchedule() {
        this.timer = new Timer();
        Log.d("timer", "start");
        // The first run comes after one full period, not immediately, because loadBusStop has
        // already sent the initial request. The task runs on the timer thread under mutex.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d("timer", "work");
                synchronized (mutex) {
                    if (busStop != null) {
                        loadRouteList(busStop);
                    }
                }
            }
        }, UPDATE_TIMER_PERIOD, UPDATE_TIMER_PERIOD);
    }

    /**
     * Each updateTimerSchedule call replaces the field, so only the latest timer is cancelled.
     */
    public void updateTimerCancel() {
        if (timer != null) {
            Log.d("timer", "cancel");
            timer.cancel();
        }
    }

    public interface View extends MvpView {

        void setRefreshing(boolean refreshing);

        void setRouteClickListener(ItemClickSupport.OnItemClickListener onItemClickListener);

        void showBusStop(BusStop busStop);

        void showRouteList(List<Route> list);

    }

}
