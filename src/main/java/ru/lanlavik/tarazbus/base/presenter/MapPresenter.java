/*
 * Drives the map screen. loadData fills it with every stop and bus from GeneralDao using
 * background AsyncTasks. The EventBus handlers are registered between attachView and detachView,
 * all run on the main thread, and react to events posted by the other presenters and by marker
 * clicks. ShowRouteEvent and BusClickedEvent replace the shown buses with those of one route and
 * highlight its stops, while BusStopClickedEvent highlights and centres one stop. BusMovedEvent
 * moves a bus marker, and ResetEvent, which resetState posts to this presenter too, clears the
 * route and shows all buses again.
 */
package ru.lanlavik.tarazbus.base.presenter;

import android.graphics.Color;
import android.os.AsyncTask;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.lanlavik.tarazbus.dao.GeneralDao;
import ru.lanlavik.tarazbus.domain.Bus;
import ru.lanlavik.tarazbus.domain.BusStop;
import ru.lanlavik.tarazbus.domain.Route;
import ru.lanlavik.tarazbus.domain.RouteBusStop;
import ru.lanlavik.tarazbus.event.BusClickedEvent;
import ru.lanlavik.tarazbus.event.BusMovedEvent;
import ru.lanlavik.tarazbus.event.BusStopClickedEvent;
import ru.lanlavik.tarazbus.event.EnableLocationEvent;
import ru.lanlavik.tarazbus.event.ResetEvent;
import ru.lanlavik.tarazbus.event.ShowRouteEvent;
import ru.lanlavik.tarazbus.map.MarkerWrapper;
import ru.lanlavik.tarazbus.util.ColorPicker;

public class MapPresenter<V extends MapPresenter.View> extends MvpBasePresenter<V> {

    private final GeneralDao generalDao;

    public MapPresenter(GeneralDao generalDao) {
        this.generalDao = generalDao;
    }

    @Override
    public void attachView(V view) {
        super.attachView(view);
        EventBus.getDefault().register(this);
        // Marker clicks become events rather than being handled here, so every subscriber, this
        // presenter included, reacts to them just as to taps from the list screens.
        getView().setBusStopMarkerClickListener(busStopMarker -> EventBus.getDefault().post(new BusStopClickedEvent(busStopMarker)));
        getView().setBusMarkerClickListener(busMarker -> EventBus.getDefault().post(new BusClickedEvent(busMarker)));
    }

    /**
     * getView is called here without an attachment check, so a view must be attached. Each task
     * checks again in onPostExecute because the view may detach while the query runs.
     */
    public void loadData() {
        getView().clearAll();
        new AsyncTask<Void, Void, List<BusStop>>() {
            @Override
            protected List<BusStop> doInBackground(Void... voids) {
                return generalDao.getBusStopList();
            }

            @Override
            protected void onPostExecute(List<BusStop> busStopList) {
                if (!isViewAttached()) return;
                for(BusStop busStop : busStopList) {
                    getView().showBusStop(busStop);
                }
            }
        }.execute();

        // Bus names are filled from their route on the background thread, and a bus whose route is
        // not found keeps its existing name.
        new AsyncTask<Void, Void, List<Bus>>() {
            @Override
            protected List<Bus> doInBackground(Void... voids) {
                List<Bus> busList = generalDao.getBusList();
                for (Bus bus : busList) {
                    Route route = generalDao.getRoute(bus.getRouteId());
                    if (route != null) {
                        bus.setName(route.getName());
                    }
                }
                return busList;
            }

            @Override
            protected void onPostExecute(List<Bus> busList) {
                if (!isViewAttached()) return;
                for (Bus bus : busList) {
                    getView().showBus(bus);
                }
            }
        }.execute();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The reset goes through the bus, so this presenter and any other subscriber receive it.
     */
    public void resetState() {
        EventBus.getDefault().post(new ResetEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowRouteEvent event) {
        if(isViewAttached()) {
            showRoute(event.getRoute(), false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusClickedEvent event) {
        // The route is looked up from the clicked marker's bus before the attachment check.
        Route route = generalDao.getRoute(event.getBusMarker().getItem().getRouteId());
        if(isViewAttached()) {
            showRoute(route, false);
            getView().centerToBus(event.getBusMarker().getItem());
        }
    }

    /**
     * Both callers pass false for fitBounds. The view gets showRoute and clearBus even for a null
     * route. After that, only the route's buses are shown, renamed to the route name, and its
     * stops are drawn highlighted in the colour ColorPicker gives for the route id.
     */
    private void showRoute(Route route, boolean fitBounds) {
        getView().showRoute(route, fitBounds);
        getView().clearBus();
        if (route == null) return;
        List<Bus> busList = generalDao.getBusListForRoute(route.getId());
        for (Bus bus : busList) {
            bus.setName(route.getName());
            getView().showBus(bus);
        }
        for (RouteBusStop routeBusStop : generalDao.getRouteBusStopListForRoute(route.getId())) {
            getView().showBusStop(generalDao.getBusStop(routeBusStop.getBusStopId()), ColorPicker.getColor(route.getId()), true, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EnableLocationEvent event) {
        if(isViewAttached()) {
            getView().enableLocation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusStopClickedEvent event) {
        if(isViewAttached()) {
            // The stop is drawn in black, highlighted, and on its own (last flag true), then the
            // map centres on it. Only the wrapper's item is read, so wrappers built with null
            // first arguments work here.
            getView().showBusStop(event.getBusStopMarker().getItem(), Color.parseColor("#000000"), true, true);
            getView().centerToBusStop(event.getBusStopMarker().getItem());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusMovedEvent event) {
        if(isViewAttached()) {
            // Passes the event's bus straight to the view without re-reading it from GeneralDao.
            getView().moveBus(event.getBus());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResetEvent event) {
        if(isViewAttached()) {
            getView().clearRoute();
            getView().showBuses();
        }
    }

    /**
     * The one-argument showBusStop draws the plain markers from loadData, and the four-argument
     * form draws highlighted ones.
     */
    public interface View extends MvpView {
        void setBusStopMarkerClickListener(MarkerClickListener<BusStop> markerClickListener);
        void setBusMarkerClickListener(MarkerClickListener<Bus> markerClickListener);
        void showRoute(Route route, boolean fitBounds);
        void showBusStop(BusStop busStop);
        void showBusStop(BusStop busStop, int color, boolean highlight, boolean onlyStop);
        void centerToBusStop(BusStop busStop);
        void clearAll();
        void clearRoute();
        void clearBus();
        void showBuses();
        void showBus(Bus bus);
        void moveBus(Bus bus);
        void enableLocation();
        void centerToBus(Bus bus);
    }

    /**
     * The same method serves both stop and bus markers.
     */
    public interface MarkerClickListener<T> {
        void onMarkerClicked(MarkerWrapper<T> marker);
    }
}
