package ru.lanlavik.tarazbus.domain;

import java.util.List;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * A route with its line as WKT. The schedule list is not stored: it is filled for the stop panel
 * from a server reply.
 */
@Entity
public class Route {
    @Id
    private Long id;
    private boolean enabled;
    private String name;
    private String WKT;

    @Transient
    private List<ScheduleElement> scheduleElementList;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWKT() {
        return WKT;
    }

    public void setWKT(String WKT) {
        this.WKT = WKT;
    }

    public List<ScheduleElement> getScheduleElementList() {
        return scheduleElementList;
    }

    public void setScheduleElementList(List<ScheduleElement> scheduleElementList) {
        this.scheduleElementList = scheduleElementList;
    }
}
