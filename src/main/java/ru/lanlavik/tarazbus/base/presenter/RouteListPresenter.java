/*
 * Lists every route from GeneralDao and turns a tap on a row into a ShowRouteEvent on the default
 * EventBus, which MapPresenter handles. This presenter only posts events, so it never registers on
 * the bus.
 */
package ru.lanlavik.tarazbus.base.presenter;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import ru.lanlavik.tarazbus.dao.GeneralDao;
import ru.lanlavik.tarazbus.domain.Route;
import ru.lanlavik.tarazbus.event.ShowRouteEvent;
import ru.lanlavik.tarazbus.util.ItemClickSupport;

public class RouteListPresenter<V extends RouteListPresenter.View> extends MvpBasePresenter<V> {

    private final GeneralDao generalDao;
    private List<Route> routeList;

    public RouteListPresenter(GeneralDao generalDao) {
        this.generalDao = generalDao;
    }

    /**
     * The list is cached only while a view is attached. The click listener indexes this cache, so
     * loadRoutes must run before any row is tapped.
     */
    public void loadRoutes() {
        if(isViewAttached()) {
            routeList = generalDao.getRouteList();
            getView().showRouteList(routeList);
        }
    }

    @Override
    public void attachView(V view) {
        super.attachView(view);
        getView().setOnItemClickListener((recyclerView, position, v) -> EventBus.getDefault().post(new ShowRouteEvent(routeList.get(position))));
    }

    public interface View extends MvpView {
        void setOnItemClickListener(ItemClickSupport.OnItemClickListener onItemClickListener);
        void showRouteList(List<Route> routeList);
    }
}
