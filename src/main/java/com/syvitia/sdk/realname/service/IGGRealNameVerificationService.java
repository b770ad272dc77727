/*
 * Builds the state URL from the token and ids, performs a GET on a new thread, parses the JSON
 * reply and posts the outcome to the main looper. requestState may be called from any thread, and
 * each call starts its own thread and its own connection.
 */
package com.syvitia.sdk.realname.service;

import android.os.Handler;
import android.os.Looper;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.realname.IGGVerificationStateListener;
import com.syvitia.util.ServerHost;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the real-name state endpoint. The request runs on its own thread; the listener is
 * called on the main thread with the verified flag, or with error 290102 (network), 290103
 * (unreadable reply) or 290104 (the server's error, whose code is underlying).
 */
public class IGGRealNameVerificationService {
    private static final String STATE_URL = "https://verify.example/api/realname/state";

    public void requestState(final String ssoToken, final String iggId, final String gameId, final IGGVerificationStateListener listener) {
        // Created on the calling thread but bound to the main looper, so the listener always runs
        // on the main thread, whichever thread made the call.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                IGGException error;
                Boolean verified = null;
                try {
                    // All three values are URL-encoded. A null ssoToken makes encode throw, which
                    // ends in the 290102 error, while the ids pass through String.valueOf first,
                    // so a null id is sent as the text null.
                    String url = ServerHost.resolve(STATE_URL) + "?sso_token=" + URLEncoder.encode(ssoToken, "UTF-8")
                            + "&m_id=" + URLEncoder.encode(String.valueOf(iggId), "UTF-8")
                            + "&g_id=" + URLEncoder.encode(String.valueOf(gameId), "UTF-8");
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Allows at most 10 seconds to connect and 30 seconds between reads; exceeding
                    // either throws into the outer catch.
                    conn.setConnectTimeout(10 * 1000);
                    conn.setReadTimeout(30 * 1000);
                    // getInputStream throws on an HTTP error status, which also ends in the 290102
                    // branch.
                    String body = read(conn.getInputStream());
                    // This inner catch separates a reply that cannot be parsed, or that lacks
                    // error.code or data.verified, from a request that failed.
                    try {
                        JSONObject reply = new JSONObject(body);
                        int code = reply.getJSONObject("error").getInt("code");
                        // Code 0 means success. Any other code is carried as the underlying error
                        // of 290104; for example, server code 5 gives 290104 with underlying 5.
                        if (code == 0) {
                            verified = reply.getJSONObject("data").getBoolean("verified");
                            error = IGGException.noneException();
                        } else {
                            error = IGGException.exception("290104", "20").underlyingException(IGGException.exception(String.valueOf(code)));
                        }
                    } catch (Exception e) {
                        error = IGGException.exception("290103", "20");
                    }
                } catch (Exception e) {
                    error = IGGException.exception("290102", "31");
                }
                final IGGException result = error;
                final Boolean state = verified;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(result, state);
                    }
                });
            }
        }).start();
    }

    /**
     * Copies the stream in 1 KB chunks until end of stream, closes it and decodes the bytes as
     * UTF-8.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
