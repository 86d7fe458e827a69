/*
 * Builds one DAO per entity from the master's config map and registers each under its entity
 * class, so the session's generic calls reach the right DAO. Each DAO gets a cloned config with
 * its own identity scope of the requested type. With a caching scope, loading the same key again
 * through that DAO returns the object already held rather than a new one.
 */
package ru.lanlavik.tarazbus.domain;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity, each with its own identity scope, so an entity loaded twice in this
 * session is the same object.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Final and set once in the constructor, so each getter returns the same DAO for the session's
     * lifetime.
     */
    private final BusDao busDao;
    private final BusStopDao busStopDao;
    private final RouteDao routeDao;
    private final RouteBusStopDao routeBusStopDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The construction order does not matter; each DAO depends only on its own config and this
        // session.
        busDao = new BusDao(config(daoConfigMap, BusDao.class, type), this);
        busStopDao = new BusStopDao(config(daoConfigMap, BusStopDao.class, type), this);
        routeDao = new RouteDao(config(daoConfigMap, RouteDao.class, type), this);
        routeBusStopDao = new RouteBusStopDao(config(daoConfigMap, RouteBusStopDao.class, type), this);

        // Maps each entity class to its DAO so session-level calls given an entity object can find
        // the matching DAO.
        registerDao(Bus.class, busDao);
        registerDao(BusStop.class, busStopDao);
        registerDao(Route.class, routeDao);
        registerDao(RouteBusStop.class, routeBusStopDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
            Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloning keeps this session's identity scope separate from other sessions built from the
        // same map. A DAO class missing from the map makes get return null and clone throw
        // NullPointerException.
        DaoConfig daoConfig = daoConfigMap.get(daoClass).clone();
        // The scope type is whatever the caller passed, for example Session from newSession().
        daoConfig.initIdentityScope(type);
        return daoConfig;
    }

    public BusDao getBusDao() {
        return busDao;
    }

    public BusStopDao getBusStopDao() {
        return busStopDao;
    }

    public RouteDao getRouteDao() {
        return routeDao;
    }

    public RouteBusStopDao getRouteBusStopDao() {
        return routeBusStopDao;
    }
}
