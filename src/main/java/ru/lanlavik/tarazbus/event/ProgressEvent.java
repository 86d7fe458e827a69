/*
 * Carries one int progress value, fixed at construction; no range is enforced.
 */
package ru.lanlavik.tarazbus.event;

public class ProgressEvent {
    private final int progress;

    public ProgressEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
