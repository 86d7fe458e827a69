/*
 * Pairs a BusStop with a list of Route objects, both fixed at construction; the list is stored and
 * returned as the same reference, not a copy.
 */
package ru.lanlavik.tarazbus.event;

import java.util.List;

import ru.lanlavik.tarazbus.domain.BusStop;
import ru.lanlavik.tarazbus.domain.Route;

public class BusStopScheduleReceivedEvent {
    private final BusStop busStop;
    private final List<Route> routeList;

    public BusStopScheduleReceivedEvent(BusStop busStop, List<Route> routeList) {
        this.busStop = busStop;
        this.routeList = routeList;
    }

    public BusStop getBusStop() {
        return busStop;
    }

    public List<Route> getRouteList() {
        return routeList;
    }
}
