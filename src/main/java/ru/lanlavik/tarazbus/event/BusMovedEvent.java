/*
 * Carries one Bus, fixed at construction and exposed only through getBus.
 */
package ru.lanlavik.tarazbus.event;

import ru.lanlavik.tarazbus.domain.Bus;

public class BusMovedEvent {
    private final Bus bus;

    public BusMovedEvent(Bus bus) {
        this.bus = bus;
    }

    public Bus getBus() {
        return bus;
    }
}
