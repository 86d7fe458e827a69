package ru.lanlavik.tarazbus.domain;

import java.util.Date;

/**
 * One line of a schedule, not stored. A null date marks the element the bus is approaching now.
 */
public class ScheduleElement implements Comparable<ScheduleElement> {
    private final BusStop busStop;
    private final BusStop nextBusStop;
    private Date date;

    public ScheduleElement(BusStop busStop, BusStop nextBusStop, Date date) {
        this.busStop = busStop;
        this.nextBusStop = nextBusStop;
        this.date = date;
    }

    public BusStop getBusStop() {
        return busStop;
    }

    public BusStop getNextBusStop() {
        return nextBusStop;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * An element without a date comes first, the rest by time.
     */
    @Override
    public int compareTo(ScheduleElement other) {
        if (date == null || other.date == null) {
            return date == null ? (other.date == null ? 0 : -1) : 1;
        }
        return date.compareTo(other.date);
    }
}
