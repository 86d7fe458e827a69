/*
 * Pairs a Bus with a list of ScheduleElement objects, both fixed at construction; the list
 * reference is returned as given, so later changes to that list show through the event.
 */
package ru.lanlavik.tarazbus.event;

import java.util.List;

import ru.lanlavik.tarazbus.domain.Bus;
import ru.lanlavik.tarazbus.domain.ScheduleElement;

public class BusScheduleReceivedEvent {
    private final Bus bus;
    private final List<ScheduleElement> scheduleElementList;

    public BusScheduleReceivedEvent(Bus bus, List<ScheduleElement> scheduleElementList) {
        this.bus = bus;
        this.scheduleElementList = scheduleElementList;
    }

    public Bus getBus() {
        return bus;
    }

    public List<ScheduleElement> getScheduleElementList() {
        return scheduleElementList;
    }
}
