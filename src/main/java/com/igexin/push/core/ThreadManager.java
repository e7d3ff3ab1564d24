/*
 * Keeps the connection's run state and the time of the last server heartbeat, each read and
 * written under the instance lock.
 */
package com.igexin.push.core;

/** Keeps the run state of the push connection and the events that come from the server. */
public final class ThreadManager {
    public enum State { STARTING, STOPPING, STOPPED }

    public enum Event { HEARTBEAT_RECEIVED }

    private static final ThreadManager INSTANCE = new ThreadManager();
    /**
     * A delay of 240000 ms, which is four minutes.
     */
    private static final long DEFAULT_DELAY = 240000L;

    private State state = State.STOPPED;
    private long lastHeartbeat;

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void schedule(State newState) {
        // STOPPING is stored as STOPPED, so getState never returns STOPPING.
        state = newState == State.STOPPING ? State.STOPPED : newState;
    }

    public void setState(State newState) {
        schedule(newState);
    }

    public synchronized State getState() {
        return state;
    }

    public synchronized void notifyEvent(Event event) {
        if (event == Event.HEARTBEAT_RECEIVED) {
            // This stays 0 until the first heartbeat event arrives.
            lastHeartbeat = System.currentTimeMillis();
        }
    }

    public synchronized long getLastHeartbeat() {
        return lastHeartbeat;
    }

    public long getDefaultDelay() {
        return DEFAULT_DELAY;
    }
}
