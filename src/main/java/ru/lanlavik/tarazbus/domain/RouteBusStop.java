package ru.lanlavik.tarazbus.domain;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A point of a route: the id is the server's point id, which also gives the order along the
 * route.
 */
@Entity
public class RouteBusStop {
    @Id
    private Long id;
    private Long routeId;
    private Long busStopId;

    public RouteBusStop() {
    }

    public RouteBusStop(Long id, Long routeId, Long busStopId) {
        this.id = id;
        this.routeId = routeId;
        this.busStopId = busStopId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRouteId() {
        return routeId;
    }

    public void setRouteId(Long routeId) {
        this.routeId = routeId;
    }

    public Long getBusStopId() {
        return busStopId;
    }

    public void setBusStopId(Long busStopId) {
        this.busStopId = busStopId;
    }
}
