/*
 * Holds one row of the BUS table, as read and written by BusDao. Latitude, longitude, speed and
 * course are primitive doubles, so they can never be null and are stored as NOT NULL columns.
 * Name, date and the Long ids may be null.
 */
package ru.lanlavik.tarazbus.domain;

import java.util.Date;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A bus as last reported by the server. The id is the server's; routeId is null for a bus with no
 * route.
 */
@Entity
public class Bus {
    /**
     * No autoincrement, so the key is whatever setId holds. If it is null on insert, the database
     * assigns one and BusDao writes it back.
     */
    @Id
    private Long id;
    private String name;
    private double latitude;
    private double longitude;
    private double speed;
    private double course;
    /**
     * Stored by BusDao as epoch milliseconds and rebuilt as a new Date on read.
     */
    private Date date;
    /**
     * GeneralDao.getBusListForRoute selects buses by equality on this column, so a bus with null
     * routeId is never returned there.
     */
    private Long routeId;
    /**
     * Nullable and stored unchanged in ENTRANCE_ID.
     */
    private Long entranceId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getCourse() {
        return course;
    }

    public void setCourse(double course) {
        this.course = course;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Long getRouteId() {
        return routeId;
    }

    public void setRouteId(Long routeId) {
        this.routeId = routeId;
    }

    public Long getEntranceId() {
        return entranceId;
    }

    public void setEntranceId(Long entranceId) {
        this.entranceId = entranceId;
    }
}
