/*
 * Carries one Route, fixed at construction and exposed only through getRoute.
 */
package ru.lanlavik.tarazbus.event;

import ru.lanlavik.tarazbus.domain.Route;

public class ShowRouteEvent {
    private final Route route;

    public ShowRouteEvent(Route route) {
        this.route = route;
    }

    public Route getRoute() {
        return route;
    }
}
