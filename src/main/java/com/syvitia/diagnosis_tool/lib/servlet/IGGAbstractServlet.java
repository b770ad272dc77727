/*
 * Runs one configurable diagnosis check, with subclasses supplying configuration, timeouts, result
 * and finish handling through the abstract methods. The single timeout timer is state shared under
 * the object's lock: startTimer replaces any pending timer, and cancelTimer stops a pending
 * onTimeout once the check has reported.
 */
package com.syvitia.diagnosis_tool.lib.servlet;

import com.syvitia.diagnosis_tool.lib.servlet.bean.IGGIServletResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One diagnosis check, run on a pool thread. Its overall timer calls onTimeout when the timeout
 * passes before the check reports.
 */
public abstract class IGGAbstractServlet<T> implements Runnable {
    private Timer timer;

    public abstract void start();

    public abstract void stop();

    public abstract void setConfigure(T configure);

    public abstract IGGIServletResult getResult();

    public abstract void setTimeout(long timeout);

    public abstract void onTimeout();

    public abstract void setMinTimeout(long minTimeout);

    public abstract void setMaxTimeout(long maxTimeout);

    public abstract long getTimeout();

    public abstract void complete();

    public abstract void fail();

    public abstract int getServletType();

    protected synchronized void startTimer(long timeout) {
        cancelTimer();
        // A daemon timer thread, so a pending timeout does not keep the JVM from exiting;
        // onTimeout runs on this timer thread, not on the check's own thread.
        timer = new Timer("servlet-timeout", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                onTimeout();
            }
        }, timeout);
    }

    protected synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** The local time for the output log, such as "2024-05-01 12:00:00.250". */
    protected String getDateTime() {
        // A new format is made on each call, since SimpleDateFormat holds state and is not safe to
        // share between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date());
    }
}
