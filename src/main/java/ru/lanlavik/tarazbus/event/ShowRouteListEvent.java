/*
 * An empty class whose instances differ only by their type.
 */
package ru.lanlavik.tarazbus.event;

public class ShowRouteListEvent {
}
