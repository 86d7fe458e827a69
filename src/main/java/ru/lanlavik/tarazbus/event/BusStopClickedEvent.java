/*
 * Holds one bus-stop marker wrapper, set at construction; a reader reaches the marker, label and
 * BusStop item through it.
 */
package ru.lanlavik.tarazbus.event;

import ru.lanlavik.tarazbus.domain.BusStop;
import ru.lanlavik.tarazbus.map.MarkerWrapper;

public class BusStopClickedEvent {
    private final MarkerWrapper<BusStop> busStopMarker;

    public BusStopClickedEvent(MarkerWrapper<BusStop> busStopMarker) {
        this.busStopMarker = busStopMarker;
    }

    public MarkerWrapper<BusStop> getBusStopMarker() {
        return busStopMarker;
    }
}
