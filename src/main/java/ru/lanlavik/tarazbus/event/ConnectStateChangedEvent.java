/*
 * Carries one network State value, fixed at construction and read through getState.
 */
package ru.lanlavik.tarazbus.event;

import ru.lanlavik.tarazbus.network.State;

public class ConnectStateChangedEvent {
    private final State state;

    public ConnectStateChangedEvent(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }
}
