/*
 * Drives the port-reachable servlet against a loopback ServerSocket peer whose reply and pacing
 * each test controls, and collects every result the servlet reports in a blocking queue. Tests
 * start a servlet, wait for the next result, and check its finish reason, success flag and output.
 * The expected reasons pair 1 with a read reply, 2 with the overall timeout, 3 with stop and 4
 * with a failed connect or lookup. closePeer runs after each test so the listening socket never
 * outlives it.
 */
package com.syvitia.diagnosis_tool.lib.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvitia.diagnosis_tool.lib.servlet.bean.IGGIServletResult;
import com.syvitia.diagnosis_tool.lib.servlet.bean.IGGPortReachableConfigure;
import com.syvitia.diagnosis_tool.lib.servlet.bean.IGGPortReachableResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IGGPortReachableServletTest {
    /**
     * Filled by the servlet's callback; polling it lets a test wait for results across threads and
     * count them.
     */
    private final BlockingQueue<IGGIServletResult> results = new LinkedBlockingQueue<>();
    private ServerSocket peer;

    @After
    public void closePeer() throws Exception {
        if (peer != null) {
            peer.close();
        }
    }

    /** A peer that reads the probe and then writes what it is given, byte by byte. */
    private int peer(String reply, long pauseMs) throws Exception {
        // Port 0 lets the system pick a free port, and binding to loopback keeps the peer on the
        // test machine.
        peer = new ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            try (Socket socket = peer.accept()) {
                InputStream in = socket.getInputStream();
                // Waits for the probe before replying; at most four bytes are read and their
                // content is not checked.
                in.read(new byte[4]);
                OutputStream out = socket.getOutputStream();
                for (char c : reply.toCharArray()) {
                    out.write(c);
                    out.flush();
                    Thread.sleep(pauseMs);
                }
                // Holding the socket open after the reply means the servlet never sees the
                // connection close, so only its own read or timeout logic ends the check.
                Thread.sleep(60_000);
            } catch (Exception ignored) {
            }
        });
        thread.setDaemon(true);
        thread.start();
        return peer.getLocalPort();
    }

    private IGGPortReachableServlet servlet(String host, int port, long timeout) {
        IGGPortReachableServlet servlet = new IGGPortReachableServlet(RuntimeEnvironment.getApplication(), results::add);
        servlet.setConfigure(new IGGPortReachableConfigure(host, port));
        // The default minimum would raise the 1-second timeout used below to 20 seconds, as
        // timeoutIsClamped shows.
        servlet.setMinTimeout(0);
        servlet.setTimeout(timeout);
        return servlet;
    }

    private IGGPortReachableResult next() throws InterruptedException {
        // Waits up to 20 seconds; null means nothing was reported in that time.
        return (IGGPortReachableResult) results.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void replyIsRead() throws Exception {
        servlet("127.0.0.1", peer("pong\n", 0), 10_000).start();
        IGGPortReachableResult result = next();
        assertEquals(1, result.getFinishReason());
        assertTrue(result.isSuccess());
        assertTrue(result.getOutput().contains("didReadData:pong"));
        // seconds_elapsed holds a JSON object written as a string, so it is parsed twice.
        JSONObject elapsed = new JSONObject(new JSONObject(result.getResult().toString()).getString("seconds_elapsed"));
        assertTrue(elapsed.getDouble("response") >= 0);
    }

    @Test
    public void refusedAndUnresolvedFail() throws Exception {
        // Binding and then closing a socket leaves a port with nothing listening, so the connect
        // is refused.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        servlet("127.0.0.1", port, 10_000).start();
        IGGPortReachableResult refused = next();
        assertEquals(4, refused.getFinishReason());
        assertFalse(refused.isSuccess());
        assertTrue(refused.getOutput().contains("Exception:"));

        // The .invalid top-level domain is reserved and never resolves.
        servlet("no-such-host.invalid", 443, 10_000).start();
        IGGPortReachableResult unresolved = next();
        assertEquals(4, unresolved.getFinishReason());
        assertTrue(unresolved.getOutput().contains("Unable to resolve host no-such-host.invalid"));
    }

    @Test
    public void overallTimeoutAndForcedStop() throws Exception {
        // A reply that never ends its line keeps each read short but the check unfinished.
        servlet("127.0.0.1", peer("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx", 50), 1_000).start();
        IGGPortReachableResult timedOut = next();
        assertEquals(2, timedOut.getFinishReason());
        assertTrue(timedOut.getOutput().endsWith("timeout"));
        // The timeout must be the only result; a later one within 3 seconds fails the test.
        assertNull(results.poll(3, TimeUnit.SECONDS));

        // The next peer call replaces the peer field, so the old socket is closed first.
        peer.close();
        IGGPortReachableServlet stopped = servlet("127.0.0.1", peer("", 0), 10_000);
        stopped.start();
        // Stopping right after start must still produce exactly one result, and it must be the
        // same object the servlet keeps as its result.
        stopped.stop();
        IGGPortReachableResult result = next();
        assertEquals(3, result.getFinishReason());
        assertEquals(result, stopped.getResult());
        assertNull(results.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void timeoutIsClamped() {
        IGGPortReachableServlet servlet = new IGGPortReachableServlet(RuntimeEnvironment.getApplication(), results::add);
        servlet.setConfigure(new IGGPortReachableConfigure("127.0.0.1", 1));
        servlet.setTimeout(10_000);
        // The default bounds are 20,000 to 40,000: a request of 10,000 is raised to the minimum
        // and 50,000 is lowered to the maximum.
        assertEquals(20_000, servlet.getTimeout());
        servlet.setTimeout(50_000);
        assertEquals(40_000, servlet.getTimeout());
        servlet.setMinTimeout(5_000);
        servlet.setMaxTimeout(3_000);
        servlet.setTimeout(4_000);
        // With the minimum of 5,000 above the maximum of 3,000, a request of 4,000 ends at 3,000,
        // so the maximum is applied last.
        assertEquals(3_000, servlet.getTimeout());
        assertEquals(4, servlet.getServletType());
    }
}
