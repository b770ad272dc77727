/*
 * Checks whether a TCP host and port answer. run connects within part of the time budget, writes a
 * short probe, waits for one reply line within the rest, and builds a result with connect and
 * response times. start arms the inherited timer and queues run on the AsyncTask pool, while stop
 * and onTimeout build failed results and drop the task if it is still queued. Whichever of run,
 * stop or onTimeout reports first makes the only listener callback, since each clears the listener
 * under this object's lock. setConfigure must come before start, setTimeout, stop or onTimeout,
 * because they all read configure.
 */
package com.syvitia.diagnosis_tool.lib.servlet;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.syvitia.diagnosis_tool.lib.servlet.bean.IGGIServletResult;
import com.syvitia.diagnosis_tool.lib.servlet.bean.IGGPortReachableConfigure;
import com.syvitia.diagnosis_tool.lib.servlet.bean.IGGPortReachableResult;
import com.syvitia.diagnosis_tool.lib.utils.IGGLogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGPortReachableServlet extends IGGAbstractServlet<IGGPortReachableConfigure> {

    private static final int DEFAULT_TIMEOUT = 30 * 1000; //默认超时时间
    private static final long DEFAULT_MIN_TIMEOUT = 20 * 1000; //设置最小超时时间，timeout小于该值则使用最小值
    private static final long DEFAULT_MAX_TIMEOUT = 40 * 1000; //设置最大超时时间，timeout大于该值则使用最大值
    private static final float CONNECT_OCCUPY = 0.3f; //连接耗时占总时长的比例

    /**
     * minTimeout and maxTimeout are read only by setTimeout, so changing them later does not
     * re-clamp a timeout that was already set.
     */
    private long timeout = DEFAULT_TIMEOUT, minTimeout = DEFAULT_MIN_TIMEOUT, maxTimeout = DEFAULT_MAX_TIMEOUT;
    private IGGIServletResult result;//执行结果
    private IGGPortReachableConfigure configure;//port reachable配置
    private Context context;//context
    
    private IGGServletResultListener servletResultListener;//servlet监听

    public IGGPortReachableServlet(Context context, IGGServletResultListener servletResultListener) {
        this.context = context;
        this.servletResultListener = servletResultListener;
    }

    @Override
    public void run() {
        IGGLogUtils.printInfo("PortReachable start");
        Socket socket = new Socket();
        // Building the address tries to resolve the domain at once. A failed lookup does not throw
        // here but leaves the address unresolved, and the connect below then throws into the
        // catch.
        InetSocketAddress addr = new InetSocketAddress(configure.getDomain(), configure.getPort());
        long time = 0, connectTime = 0, responseTime = 0;
        IGGPortReachableResult portReachableResult = getPortReachableResult();

        StringBuilder output = new StringBuilder("");
        try {
            output.append(getDateTime() + " Connecting to " + configure.getDomain() + " on port " + configure.getPort() + "\n");
            output.append(getDateTime() + " socket:" + socket + " didConnectToHost:" + (addr.isUnresolved() ? "Unable to resolve host " + configure.getDomain() : addr.getAddress().getHostAddress()) + " port:" + configure.getPort() + "\n");

            connectTime = System.currentTimeMillis();
            // With the default 30000 ms, connect may take up to 9000 ms (30%) and the read below
            // up to 21000 ms (70%), so the two together stay within timeout.
            socket.connect(addr, (int) (timeout * CONNECT_OCCUPY));
            connectTime = System.currentTimeMillis() - connectTime;

            OutputStream stream = socket.getOutputStream();
            String msg = "test";
            stream.write(msg.getBytes());
            output.append(getDateTime() + " socket:" + socket + " didWriteDataWithTag:" + msg + "\n");

            socket.setSoTimeout((int) (timeout * (1 - CONNECT_OCCUPY)));
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            time = System.currentTimeMillis();
            // This blocks until a newline or end of stream. A peer that closes without sending
            // data makes readLine return null, which still counts as success below.
            String line = in.readLine();
            responseTime = System.currentTimeMillis() - time;
            output.append(getDateTime() + " socket:" + socket + " didReadData:" + line + "\n");
            IGGLogUtils.printInfo("PortReachable-reach data: " + line);

            // Reason 1 marks a completed exchange. onTimeout uses 2, stop uses 3 and the catch
            // below uses 4.
            portReachableResult.setFinishReason(1);
            portReachableResult.setSuccess(true);
            SecondsElapsed result = new SecondsElapsed();
            TimeInfo timeInfo = new TimeInfo();
            // Milliseconds become seconds, so a 1234 ms connect is stored as 1.234.
            timeInfo.connecting = (float) (connectTime / 1000.0);
            timeInfo.response = (float) (responseTime / 1000.0);
            result.timeInfo = timeInfo;
            portReachableResult.setResult(result);
            portReachableResult.setOutput(output.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure lands here with reason 4, including an unresolved host, a refused or
            // timed-out connect, and a read timeout. The output keeps the log gathered up to that
            // point.
            portReachableResult.setFinishReason(4);
            portReachableResult.setSuccess(false);
            output.append(getDateTime() + " socket:" + socket + " Exception:" + e.getClass().getSimpleName() + "  withError:" + e.getMessage() + "\n");
            portReachableResult.setOutput(output.toString());
        } finally {
            try {
                // The socket is closed on both paths, even when stop or onTimeout has already
                // reported, so the connection is not left open.
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        result = portReachableResult;
        // The listener is cleared after its call, under the lock that stop and onTimeout take
        // too, so whichever of them reaches this point later finds it null and does not report
        // again.
        synchronized (this) {
            if (servletResultListener != null) {
                servletResultListener.onServletResult(result);
                servletResultListener = null;
            }
        }
        cancelTimer();
        IGGLogUtils.printInfo("timeout", "PORTREACHABLE(" + configure.getDomain() + "," + configure.getPort() + ") complete");
        IGGLogUtils.printInfo("PortReachable complete");

    }

    private IGGPortReachableResult getPortReachableResult() {
        IGGPortReachableResult portReachableResult = new IGGPortReachableResult();
        portReachableResult.setDomain(configure.getDomain());
        portReachableResult.setPort(configure.getPort());
        portReachableResult.setSubject("Test connectivity of " + configure.getDomain() + ":" + configure.getPort());
        return portReachableResult;
    }

    @Override
    public void start() {
        // The timer is armed before the task is queued, so the budget also covers time spent
        // waiting for a free pool thread.
        startTimer(timeout);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(this);
    }

    @Override
    public void stop() {
        IGGLogUtils.printInfo("timeout", "PORTREACHABLE(" + configure.getDomain() + "," + configure.getPort() + ") stop");
        cancelTimer();
        // This reports reason 3 without waiting for run. If run is already on a thread, its socket
        // work goes on, but its callback is skipped because stopServlet clears the listener first.
        IGGPortReachableResult portReachableResult = getPortReachableResult();
        portReachableResult.setFinishReason(3);
        portReachableResult.setSuccess(false);
        portReachableResult.setResult("");
        portReachableResult.setOutput(getDateTime() + " force stop for timeout");
        result = portReachableResult;
        stopServlet(result);

    }

    @Override
    public void setConfigure(IGGPortReachableConfigure configure) {
        this.configure = configure;
    }

    @Override
    public IGGIServletResult getResult() {
        return result;
    }

    @Override
    public void setTimeout(long timeout) {
        // This clamps into the range minTimeout to maxTimeout. With the defaults, 10000 becomes
        // 20000, 50000 becomes 40000 and 30000 stays the same. If minTimeout exceeds maxTimeout,
        // the second line lets maxTimeout win.
        this.timeout = (timeout > minTimeout) ? timeout : minTimeout;
        this.timeout = (this.timeout < maxTimeout) ? this.timeout : maxTimeout;
        IGGLogUtils.printInfo("timeout", "PORTREACHABLE(" + configure.getDomain() + "," + configure.getPort() + ") timeout:" + this.timeout);
    }

    @Override
    public void onTimeout() {
        IGGLogUtils.printInfo("timeout", "PORTREACHABLE(" + configure.getDomain() + "," + configure.getPort() + ") timeout");
        cancelTimer();
        // This has the same shape as the stop result, but with reason 2 so a timer expiry can be
        // told apart from a forced stop.
        IGGPortReachableResult portReachableResult = getPortReachableResult();
        portReachableResult.setFinishReason(2);
        portReachableResult.setSuccess(false);
        portReachableResult.setResult("");
        portReachableResult.setOutput(getDateTime() + " timeout");
        result = portReachableResult;
        stopServlet(result);

    }

    private void stopServlet(IGGIServletResult result) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // remove drops the task only while it is still waiting in the pool queue. A run already
        // executing is not interrupted.
        pool.remove(IGGPortReachableServlet.this);
        synchronized (this) {
            if (servletResultListener != null) {
                servletResultListener.onServletResult(result);
                servletResultListener = null;
            }
        }
    }

    @Override
    public void setMinTimeout(long minTimeout) {
        this.minTimeout = minTimeout;
    }

    @Override
    public void setMaxTimeout(long maxTimeout) {
        this.maxTimeout = maxTimeout;
    }

    @Override
    public long getTimeout() {
        return timeout;
    }

    @Override
    public void complete() {
    }

    @Override
    public void fail() {
    }

    /**
     * toString renders the two second values as a Gson object with the keys connecting and
     * response, for example {"connecting":1.234,"response":0.05}.
     */
    private static class TimeInfo {
        private static final String CONNECTING = "connecting";
        private static final String RESPONSE = "response";
        public float connecting;
        public float response;

        public String toString() {
            JsonObject object = new JsonObject();
            object.addProperty(CONNECTING, connecting);
            object.addProperty(RESPONSE, response);
            return object.toString();
        }
    }

    /**
     * This wraps TimeInfo under the key seconds_elapsed. The annotation gives that name to Gson
     * serialization, while toString builds the same key by hand with org.json.
     */
    private static class SecondsElapsed {

        private static final String SECONDS_ELAPSED = "seconds_elapsed";
        @SerializedName(SECONDS_ELAPSED)
        public TimeInfo timeInfo;

        @Override
        public String toString() {
            JSONObject object = new JSONObject();
            try {
                object.put(SECONDS_ELAPSED, timeInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object.toString();
        }
    }

    @Override
    public int getServletType() {
        return 4;
    }

}
