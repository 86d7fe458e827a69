/*
 * Holds one bus marker wrapper, set at construction and only read afterwards through getBusMarker.
 */
package ru.lanlavik.tarazbus.event;

import ru.lanlavik.tarazbus.domain.Bus;
import ru.lanlavik.tarazbus.map.MarkerWrapper;

public class BusClickedEvent {
    private final MarkerWrapper<Bus> busMarker;

    public BusClickedEvent(MarkerWrapper<Bus> busMarker) {
        this.busMarker = busMarker;
    }

    public MarkerWrapper<Bus> getBusMarker() {
        return busMarker;
    }
}
