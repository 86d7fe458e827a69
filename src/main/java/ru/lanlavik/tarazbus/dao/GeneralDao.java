package ru.lanlavik.tarazbus.dao;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import ru.lanlavik.tarazbus.domain.Bus;
import ru.lanlavik.tarazbus.domain.BusDao;
import ru.lanlavik.tarazbus.domain.BusStop;
import ru.lanlavik.tarazbus.domain.DaoMaster;
import ru.lanlavik.tarazbus.domain.DaoSession;
import ru.lanlavik.tarazbus.domain.Route;
import ru.lanlavik.tarazbus.domain.RouteBusStop;
import ru.lanlavik.tarazbus.domain.RouteBusStopDao;
import ru.lanlavik.tarazbus.domain.RouteDao;

/**
 * The app's one way into its database. load() must run before any other method; all callers share
 * the one DaoSession it opens, so an entity loaded twice is the same object.
 */
public class GeneralDao {
    public static final String DB_NAME = "tarazbus-db";

    private final Context context;
    private DaoSession daoSession;

    public GeneralDao(Context context) {
        this.context = context;
    }

    public void load() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Null for a null id or an unknown one, as for the other single-row getters.
     */
    public Bus getBus(Long id) {
        return daoSession.getBusDao().load(id);
    }

    public BusStop getBusStop(Long id) {
        return daoSession.getBusStopDao().load(id);
    }

    public Route getRoute(Long id) {
        return daoSession.getRouteDao().load(id);
    }

    public RouteBusStop getRouteBusStop(Long id) {
        return daoSession.getRouteBusStopDao().load(id);
    }

    /**
     * The route's points in route order, by point id. Empty for a null route id.
     */
    public List<RouteBusStop> getRouteBusStopListForRoute(Long routeId) {
        if (routeId == null) {
            return Collections.emptyList();
        }
        return daoSession.getRouteBusStopDao().queryBuilder()
                .where(RouteBusStopDao.Properties.RouteId.eq(routeId))
                .orderAsc(RouteBusStopDao.Properties.Id)
                .list();
    }

    public List<RouteBusStop> getRouteBusStopListForBusStop(Long busStopId) {
        if (busStopId == null) {
            return Collections.emptyList();
        }
        return daoSession.getRouteBusStopDao().queryBuilder()
                .where(RouteBusStopDao.Properties.BusStopId.eq(busStopId))
                .orderAsc(RouteBusStopDao.Properties.Id)
                .list();
    }

    public List<BusStop> getBusStopList() {
        return daoSession.getBusStopDao().loadAll();
    }

    public List<Bus> getBusList() {
        return daoSession.getBusDao().loadAll();
    }

    /**
     * Empty for a null route id.
     */
    public List<Bus> getBusListForRoute(Long routeId) {
        if (routeId == null) {
            return Collections.emptyList();
        }
        return daoSession.getBusDao().queryBuilder()
                .where(BusDao.Properties.RouteId.eq(routeId))
                .orderAsc(BusDao.Properties.Id)
                .list();
    }

    /**
     * All routes, enabled or not, by id.
     */
    public List<Route> getRouteList() {
        return daoSession.getRouteDao().queryBuilder().orderAsc(RouteDao.Properties.Id).list();
    }
}
