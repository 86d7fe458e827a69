/*
 * Five values whose declared order fixes their ordinals and compareTo results.
 */
package ru.lanlavik.tarazbus.network;

public enum State {
    Disconnected, Connecting, Authorization, Sync, Working
}
