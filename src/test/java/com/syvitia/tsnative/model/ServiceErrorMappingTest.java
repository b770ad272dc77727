/*
 * Runs a local HTTP server whose every reply body is the current value of answer, points the SDK
 * at it through the ServerHost system property, then makes real service calls and checks the outer
 * and underlying error codes each kind of reply produces. Each helper call sets answer, fires one
 * request and blocks on the errors queue until a callback lands, so the steps run one at a time in
 * order. The last step stops the server to get the code for an unreachable host, and a final short
 * poll checks that no request called back twice.
 */
package com.syvitia.tsnative.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.tsnative.IGGTSNative;
import com.syvitia.tsnative.model.faq.bean.FAQType;
import com.syvitia.tsnative.model.faq.request.FAQRequestService;
import com.syvitia.tsnative.model.faq.response.CommitEvaluationCallback;
import com.syvitia.tsnative.model.faq.response.FAQCategoriesCallback;
import com.syvitia.tsnative.model.message.bean.State;
import com.syvitia.tsnative.model.message.request.AppStatesRequestService;
import com.syvitia.tsnative.model.message.response.GetAppStatesCallback;
import com.syvitia.tsnative.model.ticket.bean.Category;
import com.syvitia.tsnative.model.ticket.request.TicketRequestService;
import com.syvitia.tsnative.model.ticket.response.CategoriesCallback;
import com.syvitia.util.ServerHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** How the services map what a server answers, or fails to, to their error codes. */
@RunWith(RobolectricTestRunner.class)
public class ServiceErrorMappingTest {
    private HttpServer server;
    /**
     * Written by the test thread and read on the server's handler thread, hence volatile; it must
     * be set before each request so the handler sends the intended body.
     */
    private volatile String answer;
    /**
     * Filled from whichever thread the services call back on; polling with a timeout hands each
     * error to the test thread in arrival order.
     */
    private final BlockingQueue<IGGException> errors = new LinkedBlockingQueue<>();
    /**
     * Both outcomes go into the same queue, so the asserted codes do not depend on which method a
     * service picks for a given reply.
     */
    private final FAQCategoriesCallback callback = new FAQCategoriesCallback() {
        @Override public void onResponse(IGGException error, ArrayList<FAQType> list) { errors.add(error); }
        @Override public void onFailure(IGGException error, Exception e) { errors.add(error); }
    };

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress when the
        // host URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // An empty answer is sent with length 0, which HttpServer treats as chunked, so the
            // client still gets a 200 with an empty body.
            exchange.sendResponseHeaders(200, body.length == 0 ? 0 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Set before initialize, so the services created below send their requests to this server.
        System.setProperty(ServerHost.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        IGGTSNative.initialize(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void stop() {
        server.stop(0);
        // Cleared so the address of a stopped server does not leak into later tests in the same
        // JVM.
        System.clearProperty(ServerHost.PROPERTY);
    }

    /**
     * Returns null if no callback arrives within ten seconds, and codes then fails on that null,
     * so a lost callback fails the test.
     */
    private IGGException categoriesWhenServerSays(String body) throws Exception {
        answer = body;
        new FAQRequestService().requestFAQCategories(FAQRequestService.INVALID_PARENT_ID, callback);
        return errors.poll(10, TimeUnit.SECONDS);
    }

    private static String codes(IGGException error) {
        // Formats the pair as outer/underlying; for example, a reply with status 400 yields
        // "260105/400".
        return error.getCode() + "/" + error.getUnderlyingException().getCode();
    }

    @Test
    public void errorCodesByWhatTheServerAnswers() throws Exception {
        // Re-initialised with a delegate whose game id is "1" and whose other values are all null,
        // replacing the null delegate from start.
        IGGTSNative.initialize(RuntimeEnvironment.getApplication(), new IGGTSNative.Delegate() {
            @Override public String getGameId() { return "1"; }
            @Override public String getAccesskey() { return null; }
            @Override public String getDeviceRegisterId() { return null; }
            @Override public String getIGGId() { return null; }
            @Override public String getServerId() { return null; }
            @Override public String getCharName() { return null; }
            @Override public String getCharLevel() { return null; }
            @Override public String getGameCustomInfo() { return null; }
        });
        // The status field inside the JSON decides the code, because the HTTP status is always 200
        // here: 400, 500 and 404 map to 260105, 260106 and 260101, with the status as the
        // underlying code, even when data is an empty list.
        assertEquals("260105/400", codes(categoriesWhenServerSays("{\"status\":400,\"data\":null,\"error\":{\"code\":7,\"message\":\"bad\"}}")));
        assertEquals("260106/500", codes(categoriesWhenServerSays("{\"status\":500,\"data\":[],\"error\":{\"code\":7,\"message\":\"down\"}}")));
        assertEquals("260101/404", codes(categoriesWhenServerSays("{\"status\":404,\"data\":null,\"error\":{\"code\":7,\"message\":\"?\"}}")));
        // A body that is not JSON gives underlying 1003, and an empty body gives 1002, each under
        // its own outer code.
        assertEquals("260104/1003", codes(categoriesWhenServerSays("<html>maintenance</html>")));
        assertEquals("260107/1002", codes(categoriesWhenServerSays("")));
        // answer is still empty here, and the ticket service maps it to 261407, so outer codes
        // differ per service while the underlying 1002 is shared.
        new TicketRequestService().requestCategories(TicketRequestService.INVALID_PARENT_ID, null, new CategoriesCallback() {
            @Override public void onResponse(IGGException error, ArrayList<Category> list) { errors.add(error); }
            @Override public void onFailure(IGGException error, Exception e) { errors.add(error); }
        });
        assertEquals("261407/1002", codes(errors.poll(10, TimeUnit.SECONDS)));
        // A ping answered with something other than JSON is a failure, not a missing state.
        BlockingQueue<String> ping = new LinkedBlockingQueue<>();
        answer = "<html>maintenance</html>";
        new AppStatesRequestService().requestAppStates(new GetAppStatesCallback() {
            @Override public void onResponse(State state) { ping.add("response"); }
            @Override public void onFailure(Exception e) { ping.add("failure"); }
        });
        assertEquals("failure", ping.poll(10, TimeUnit.SECONDS));
        // An empty reply to an evaluation commit gives 260308, again with underlying 1002.
        answer = "";
        new FAQRequestService().commitEvaluationByQuestionId(1, "useful", "ok", new CommitEvaluationCallback() {
            @Override public void onResponse(IGGException error, ArrayList<String> result) { errors.add(error); }
            @Override public void onFailure(IGGException error, Exception e) { errors.add(error); }
        });
        assertEquals("260308/1002", codes(errors.poll(10, TimeUnit.SECONDS)));

        // 4003 also tells the support screens to show their error dialog.
        codes(categoriesWhenServerSays("{\"status\":401,\"data\":null,\"error\":{\"code\":4003,\"message\":\"session\"}}"));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast is the one sent for this reply, hence the last index.
        Intent dialog = broadcasts.get(broadcasts.size() - 1);
        assertEquals("Show_Error_Dialog_FAQContainerActivity", dialog.getAction());
        assertEquals(4003, dialog.getIntExtra("error_code", 0));

        // With the server gone the request cannot connect, which maps to underlying 1004.
        server.stop(0);
        assertEquals("260103/1004", codes(categoriesWhenServerSays("unused")));
        // A short poll that stays empty shows that the failed request produced exactly one
        // callback.
        assertNull(errors.poll(200, TimeUnit.MILLISECONDS));
    }
}
