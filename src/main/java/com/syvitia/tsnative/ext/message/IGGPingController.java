/*
 * Keeps an app-state poll running. Each ping goes through IGGAppStatePing and stores its result in
 * latestState. After a manual ping answers, a new timer starts that repeats the ping every 300000
 * ms, after a first wait of the same length, and reports those results to the constructor's
 * listener. destroy() stops the timer, and any later schedule() call does nothing.
 */
package com.syvitia.tsnative.ext.message;

import com.syvitia.tsnative.model.message.bean.State;

import java.util.Timer;
import java.util.TimerTask;

public class IGGPingController {
    private PingListener listener;
    private TimerTask pingTask;
    private State latestState;
    private Timer timer;
    private boolean destroyed;

    /**
     * A null listener is rejected here because timer pings pass it to internalPing, which calls it
     * with no null check.
     */
    public IGGPingController(PingListener listener) throws Exception {
        if (listener == null) {
            throw new Exception("listener can not be null for constructor of IGGPingController");
        }
        this.listener = listener;
    }

    public synchronized void destroy() {
        destroyed = true;
        this.unschedule();
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    public synchronized void schedule() {
        // A manual ping that answers after destroy() starts no timer.
        if (destroyed) {
            return;
        }
        // Release the previous timer thread before starting a new one
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(makePingTask(), 300000L, 300000L);
    }

    private void unschedule() {
        if (this.pingTask != null) {
            this.pingTask.cancel();
            this.pingTask = null;
        }
    }

    public void ping(PingListener callback) {
        // Cancels the pending periodic task so no timer tick fires while this manual ping is in
        // flight; schedule() then starts a fresh timer once the answer arrives.
        this.unschedule();
        this.internalPing(new PingListener() {
            @Override
            public void onResult(State state) {
                IGGPingController.this.schedule();
                if (callback != null) {
                    callback.onResult(state);
                }
            }
        });
    }

    private void internalPing(PingListener callback) {
        new IGGAppStatePing().ping(new IGGAppStatePing.IGGAppStatePingResultListener() {
            @Override
            public void onResult(State state) {
                latestState = state;
                callback.onResult(state);
            }
        });
    }

    public State getLatestState() {
        return latestState;
    }

    /**
     * The task is kept in pingTask so unschedule() can cancel it.
     */
    private TimerTask makePingTask() {
        pingTask = new TimerTask() {
            @Override
            public void run() {
                IGGPingController.this.internalPing(listener);
            }
        };
        return pingTask;
    }

    public interface PingListener {
        void onResult(final State state);
    }
}
