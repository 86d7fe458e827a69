/*
 * Shows one route and its stops. loadRoute reads the route from GeneralDao, shows it and builds
 * the stop list from the route's RouteBusStop links. Tapping a stop posts a BusStopClickedEvent,
 * which MapPresenter uses to highlight and centre that stop.
 */
package ru.lanlavik.tarazbus.base.presenter;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import ru.lanlavik.tarazbus.dao.GeneralDao;
import ru.lanlavik.tarazbus.domain.BusStop;
import ru.lanlavik.tarazbus.domain.Route;
import ru.lanlavik.tarazbus.domain.RouteBusStop;
import ru.lanlavik.tarazbus.event.BusStopClickedEvent;
import ru.lanlavik.tarazbus.map.MarkerWrapper;
import ru.lanlavik.tarazbus.util.ItemClickSupport;

public class RoutePresenter<V extends RoutePresenter.View> extends MvpBasePresenter<V> {

    private final GeneralDao generalDao;
    private List<BusStop> busStopList;

    public RoutePresenter(GeneralDao generalDao) {
        this.generalDao = generalDao;
    }

    public void loadRoute(long routeId) {
        if(isViewAttached()) {
            Route route = generalDao.getRoute(routeId);
            getView().showRoute(route);
            loadBusStopList(route);
        }
    }

    @Override
    public void attachView(V view) {
        super.attachView(view);
        // The position indexes the trimmed busStopList, so the listener relies on loadRoute having
        // run first.
        getView().setBusStopClickListener((recyclerView, position, v) -> EventBus.getDefault().post(new BusStopClickedEvent(new MarkerWrapper<>(null, null, busStopList.get(position)))));
    }

    /**
     * Each link is resolved to its BusStop in the order GeneralDao returns the links. Only the
     * first half is kept and shown: 8 stops give indices 0 to 3, and 7 give indices 0 to 2.
     */
    private void loadBusStopList(Route route) {
        busStopList = new ArrayList<>();
        for (RouteBusStop routeBusStop : generalDao.getRouteBusStopListForRoute(route.getId())) {
            busStopList.add(generalDao.getBusStop(routeBusStop.getBusStopId()));
        }
        if (isViewAttached()) {
            busStopList = busStopList.subList(0, busStopList.size() / 2);
            getView().showBusStopList(busStopList);
        }
    }

    /**
     * Only delegates, since this presenter posts events but never registers on EventBus.
     */
    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
    }

    public interface View extends MvpView {
        void setBusStopClickListener(ItemClickSupport.OnItemClickListener onItemClickListener);
        void showRoute(Route route);
        void showBusStopList(List<BusStop> busStopList);
    }
}
