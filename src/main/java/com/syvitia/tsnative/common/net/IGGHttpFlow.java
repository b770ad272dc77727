/*
 * Sends HTTP GET and POST requests through URLConnection and returns each response body as one
 * byte array. Requests run either on the caller's thread or on a pool of three worker threads that
 * report back through an IGGBaseHttpCallback. Every request method follows the same path: spaces
 * in the URL become %20, a custom User-Agent is added when the URL contains a listed domain, fixed
 * timeouts and the caller's headers are applied, any body is written, and readStream collects the
 * reply. A POST body is one of three kinds: form-encoded pairs from getPostParam, a raw string, or
 * a multipart form of text fields and compressed images. The static version name and game id feed
 * the User-Agent, so set them before the first request to a matching host; cancelAllRequest shuts
 * this instance's pool down for good.
 */
package com.syvitia.tsnative.common.net;

import android.text.TextUtils;
import android.util.Log;

import com.syvitia.tsnative.common.utils.IGGImageUtils;
import com.syvitia.tsnative.common.utils.IGGPathUtils;
import com.syvitia.tsnative.ext.configure.IGGConfigure;
import com.syvitia.util.VersionUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IGGHttpFlow {
    private static final String TAG = "IGGHttpFlow";
    private static final String CRLF = "\r\n";
    private static final String TWO_HYPHENS = "--";
    /**
     * One pool of three threads per instance runs every asynchronous request, so at most three run
     * at once and later ones wait in the queue; after cancelAllRequest it stays shut down and
     * further submissions throw RejectedExecutionException.
     */
    private ExecutorService executorService;
    /**
     * Static, so shared by every instance; it stays empty until setAppVersionName is called, and
     * it only reaches the User-Agent of matching hosts.
     */
    private static String appVersionName = "";
    private static String gameId = "";
    /**
     * Matched as plain substrings of the URL by getCustomUserAgentByUrl; filled once in the static
     * block below.
     */
    private static final List<String> DOMAINS = new ArrayList<String>();

    /**
     * Affects requests of all instances that build their User-Agent after this call; requests
     * already sent keep the old value.
     */
    public static void setAppVersionName(String version) {
        appVersionName = version;
    }

    public static void setGameId(String id) {
        gameId = id;
    }

    static {
        DOMAINS.add("syvitia.com");
        DOMAINS.add("skyunion.net");
        DOMAINS.add("skyunion.com");
        DOMAINS.add("fantasyplus.game.tw");
        DOMAINS.add("176.com");
    }

    public IGGHttpFlow() {
        this.executorService = Executors.newFixedThreadPool(3);
    }

    /**
     * Returns "" when no entry of DOMAINS occurs in the URL; otherwise it builds
     * "gameId/appVersionName", a space, the system http.agent property and an SDK version tag, so
     * with gameId "7" and version "2.0" the text starts "7/2.0 ".
     */
    private String getCustomUserAgentByUrl(String url){
        String userAgent = "";
        for (String domain : DOMAINS) {
            // contains matches anywhere in the URL, path and query included, and the first
            // matching domain ends the loop; every match yields the same string.
            if (url.contains(domain)) {
                Log.i(TAG, url + " contains " + domain);
                userAgent = gameId + "/" + appVersionName +
                        " " + System.getProperty("http.agent") +
                        " IGGSDK/" + VersionUtil.getIGGSDKVersion();
                break;
            }
        }
        return userAgent;
    }

    /**
     * A URL with no matching domain keeps the default User-Agent.
     */
    private void setCustomUserAgent(String url, URLConnection conn){
        String customUserAgent = getCustomUserAgentByUrl(url);
        // TextUtils.isEmpty is true for null and "", so a URL with no matching domain leaves the
        // connection's own User-Agent untouched.
        if(!TextUtils.isEmpty(customUserAgent)){
            Log.i(TAG, url + ":" + customUserAgent);
            // Set before the caller's headers are applied, so a User-Agent entry in headers
            // replaces this value.
            conn.setRequestProperty("User-Agent", customUserAgent);
        }
    }

    /**
     * 同步get请求
     * @param url
     * @param headers
     * @return
     * @throws Exception
     */
    public byte[] syncGetRequestByURLConnection(String url, Map<String, String> headers) throws Exception{
        // Only spaces are escaped, so "a b" becomes "a%20b"; other characters reach new URL as
        // they are, and a malformed URL throws MalformedURLException to the caller.
        String escapedUrl = url.replaceAll(" ", "%20");
        URL getUrl = new URL(escapedUrl);
        // openConnection does not contact the server; every property below must be set before
        // connect or getInputStream, or URLConnection throws IllegalStateException.
        URLConnection conn = getUrl.openConnection();

        setCustomUserAgent(url, conn);

        //设置超时时间
        setURLConnectionTimeout(conn);

        //设置header信息
        if(headers != null && headers.size() > 0){
            // setRequestProperty replaces any earlier value for the same key, so these headers win
            // over the User-Agent set above.
            for (String key : headers.keySet()) {
                conn.setRequestProperty(key, headers.get(key));
            }
        }

        conn.connect();

        // For an HTTP error status, HttpURLConnection.getInputStream throws an IOException instead
        // of returning the error body, so that status reaches the caller as an exception.
        InputStream inputStream = conn.getInputStream();

        // readStream closes the input stream once the body is read.
        return readStream(inputStream);
    }

    /**
     * 同步post请求
     * @param url
     * @param headers
     * @return
     * @throws Exception
     */
    public byte[] syncPostRequestByURLConnection(String url, Map<String, String> headers, Map<String, String> params) throws Exception{
        // Same URL escaping, User-Agent, timeout and header steps as the GET above.
        String escapedUrl = url.replaceAll(" ","%20");
        URL postUrl = new URL(escapedUrl);
        URLConnection conn = postUrl.openConnection();

        setCustomUserAgent(url, conn);

        //设置超时时间
        setURLConnectionTimeout(conn);

        //设置header信息
        if(headers != null && headers.size() > 0){
            for (String key : headers.keySet()) {
                conn.setRequestProperty(key, headers.get(key));
            }
        }

        // doOutput must be true before getOutputStream is called; for an HTTP URL this also makes
        // HttpURLConnection send POST instead of GET.
        conn.setDoOutput(true);
        conn.setDoInput(true);

        // Pairs are joined with & and their values are URL-encoded as UTF-8.
        StringBuilder paramSb = getPostParam(params);

        // The writer buffers, so the flush below is what pushes the encoded pairs into the
        // connection before getInputStream sends the request and waits for the reply.
        PrintWriter out = new PrintWriter(conn.getOutputStream());
        out.print(paramSb.toString());
        out.flush();

        InputStream inputStream = conn.getInputStream();

        return readStream(inputStream);
    }

    /**
     * 同步post请求
     * @param url
     * @param headers
     * @return
     * @throws Exception
     */
    public byte[] syncPostRequestByURLConnection(String url, Map<String, String> headers, Map<String, String> params, Map<String, String> imageParams, int fileMaxSize) throws Exception{
        String escapedUrl = url.replaceAll(" ", "%20");
        URL postUrl = new URL(escapedUrl);
        URLConnection conn = postUrl.openConnection();

        setCustomUserAgent(url, conn);

        //设置超时时间
        setURLConnectionTimeout(conn);

        conn.setUseCaches(false);       // Don't use a cached copy.
        conn.setDoOutput(true);         // Allow Outputs.

        // Asks to keep the connection open for reuse and tells caches along the way not to answer
        // from stored copies.
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Cache-Control", "no-cache");
        // Fixed boundary; the server splits the body at "--" plus this text, so it must not occur
        // inside any field value or image bytes.
        String boundary = "-----igg---crm";
        // Set before the caller's headers, so a Content-Type in headers would replace it and drop
        // the boundary the body relies on.
        conn.setRequestProperty(Constant.HeadKey.HEAD_CONTENT_TYPE_KEY, Constant.ContentTypeValues.MULTIPART_FORM_DATA + ";boundary=" + boundary);

        conn.setDoOutput(true);
        conn.setDoInput(true);

        //设置header信息
        if(headers != null && headers.size() > 0){
            for (String key : headers.keySet()) {
                conn.setRequestProperty(key, headers.get(key));
            }
        }

        // Opening the output stream starts the request, so no request property can be changed
        // after this line.
        DataOutputStream request = new DataOutputStream(conn.getOutputStream());

        // For key "a" and value "b" the lines written are: "--" plus boundary, the
        // Content-Disposition header, a blank line and "b". After the last part comes "--" plus
        // boundary plus "--".
        if(params != null && params.size() > 0) {// 发送表单参数
            // One part per entry, in the map's iteration order, with the key as the field name.
            for (String key : params.keySet()) {
                request.writeBytes(TWO_HYPHENS + boundary + CRLF);
                request.writeBytes("Content-Disposition: form-data; name=\"" + key + "\";" + CRLF);
                request.writeBytes(CRLF);
                // String.getBytes uses the platform default charset, which is UTF-8 on Android.
                request.write(params.get(key).getBytes());
                request.writeBytes(CRLF);
            }
        }

        if(imageParams != null && imageParams.size() > 0){// 发送多个图片
            // Image parts follow all text parts, one per map entry, with the key as the field
            // name.
            for (String key : imageParams.keySet()) {
                request.writeBytes(TWO_HYPHENS + boundary + CRLF);
                // The filename is the full map value as given, not only its last path segment.
                request.writeBytes("Content-Disposition: form-data; name=\"" + key + "\";filename=\""
                        + imageParams.get(key) + "\"" + CRLF);
                request.writeBytes(CRLF);

                // imageParams values are file paths. Each picture is compressed to at most
                // fileMaxSize KB, with the configured sample size and quality.
                InputStream image = IGGImageUtils.compressImage(imageParams.get(key),fileMaxSize, IGGConfigure.sharedInstance().getInSampleSize(), IGGConfigure.sharedInstance().getQuality());
                byte[] bytes = new byte[image.available()];
                image.read(bytes);
                // 把文件内容写入参数流（输出流）
                request.write(bytes);
                image.close();

                request.writeBytes(CRLF);
            }
        }
        // The closing boundary is written even when both maps are empty, giving a body of just
        // that line.
        request.writeBytes(TWO_HYPHENS + boundary + TWO_HYPHENS + CRLF);

        // Flush sends the buffered parts; getInputStream then completes the request and reads the
        // reply.
        request.flush();

        InputStream inputStream = conn.getInputStream();

        return readStream(inputStream);
    }


    /**
     * 异步get请求
     * @param url
     * @param headers
     * @param httpCallback
     * @throws IOException
     */
    public void asyncGetRequestByURLConnection(final String url, final Map<String, String> headers, final IGGBaseHttpCallback httpCallback) throws IOException {

        // The method returns as soon as the task is queued; the callback then runs on a pool
        // thread, not the caller's thread, so work that needs the UI thread must be posted there.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String escapedUrl = url.replaceAll(" ", "%20");
                    URL getUrl = new URL(escapedUrl);
                    URLConnection conn = getUrl.openConnection();

                    setCustomUserAgent(url, conn);

                    setURLConnectionTimeout(conn);
                    //设置header信息
                    if (headers != null && headers.size() > 0) {
                        for (String key : headers.keySet()) {
                            conn.setRequestProperty(key, headers.get(key));
                        }
                    }

                    conn.connect();

                    InputStream inputStream = conn.getInputStream();

                    byte[] data = readStream(inputStream);

                    // If onResponse itself throws, the catch below also calls onFailure, so one
                    // request can reach both callback methods.
                    httpCallback.onResponse(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Every failure in the task, from a bad URL to a timeout or an HTTP error
                    // status, arrives here instead of being thrown to the caller.
                    httpCallback.onFailure(e);
                }
            }
        });
    }

    /**
     * 异步post请求
     * @param url
     * @param headers
     * @param httpCallback
     * @throws IOException
     */
    public void asyncPostRequestByURLConnection(final String url, final Map<String, String> headers, final Map<String, String> params, final IGGBaseHttpCallback httpCallback) throws IOException {

        // Runs the same steps as the synchronous form-encoded POST, but on a pool thread,
        // reporting through httpCallback.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String escapedUrl = url.replaceAll(" ", "%20");
                    URL postUrl = new URL(escapedUrl);
                    URLConnection conn = postUrl.openConnection();

                    setCustomUserAgent(url, conn);

                    setURLConnectionTimeout(conn);
                    //设置header信息
                    if (headers != null && headers.size() > 0) {
                        for (String key : headers.keySet()) {
                            conn.setRequestProperty(key, headers.get(key));
                        }
                    }

                    conn.setDoOutput(true);
                    conn.setDoInput(true);

                    StringBuilder paramSb = getPostParam(params);
                    PrintWriter out = new PrintWriter(conn.getOutputStream());
                    out.print(paramSb.toString());
                    out.flush();

                    InputStream inputStream = conn.getInputStream();

                    byte[] data = readStream(inputStream);

                    httpCallback.onResponse(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    httpCallback.onFailure(e);
                }
            }
        });
    }

    /**
     * Asynchronous post request with string data as the body
     * @param url
     * @param headers
     * @param httpCallback
     * @throws IOException
     */
    public void asyncPostRequestByURLConnection(final String url, final Map<String, String> headers, final String jsonString, final IGGBaseHttpCallback httpCallback) throws IOException {

        // Same flow as the form POST, but the string goes out unchanged as the body.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String escapedUrl = url.replaceAll(" ", "%20");
                    URL postUrl = new URL(escapedUrl);
                    URLConnection conn = postUrl.openConnection();

                    setCustomUserAgent(url, conn);

                    setURLConnectionTimeout(conn);
                    //设置header信息
                    if (headers != null && headers.size() > 0) {
                        for (String key : headers.keySet()) {
                            conn.setRequestProperty(key, headers.get(key));
                        }
                    }

                    // No Content-Type is set here, so a body format such as
                    // Constant.ContentTypeValues.JSON_DATA has to come through headers.
                    conn.setDoOutput(true);
                    conn.setDoInput(true);

                    PrintWriter out = new PrintWriter(conn.getOutputStream());
                    // PrintWriter.print writes "null" for a null string, and the text is encoded
                    // with the platform default charset.
                    out.print(jsonString);
                    out.flush();

                    InputStream inputStream = conn.getInputStream();

                    byte[] data = readStream(inputStream);

                    httpCallback.onResponse(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    httpCallback.onFailure(e);
                }
            }
        });
    }

    /**
     * 异步post请求
     * @param url
     * @param headers
     * @param httpCallback
     * @throws IOException
     */
    public void asyncPostRequestByURLConnection(final String url, final Map<String, String> headers, final Map<String, String> params, final Map<String, String> imageParams, final int fileMaxSize, final IGGBaseHttpCallback httpCallback) throws IOException {

        // Builds the same multipart body as the synchronous version, but on a pool thread,
        // reporting through httpCallback.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String escapedUrl = url.replaceAll(" ", "%20");
                    URL postUrl = new URL(escapedUrl);
                    URLConnection conn = postUrl.openConnection();

                    setCustomUserAgent(url, conn);

                    setURLConnectionTimeout(conn);
                    conn.setUseCaches(false);       // Don't use a cached copy.
                    conn.setDoOutput(true);         // Allow Outputs.

                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Cache-Control", "no-cache");
                    String boundary = "-----igg---crm";
                    conn.setRequestProperty(Constant.HeadKey.HEAD_CONTENT_TYPE_KEY, Constant.ContentTypeValues.MULTIPART_FORM_DATA + ";boundary=" + boundary);

                    conn.setDoOutput(true);
                    conn.setDoInput(true);

                    //设置header信息
                    if (headers != null && headers.size() > 0) {
                        for (String key : headers.keySet()) {
                            conn.setRequestProperty(key, headers.get(key));
                        }
                    }

                    DataOutputStream request = new DataOutputStream(conn.getOutputStream());

                    if(params != null && params.size() > 0) {// 发送表单参数
                        for (String key : params.keySet()) {
                            request.writeBytes(TWO_HYPHENS + boundary + CRLF);
                            request.writeBytes("Content-Disposition: form-data; name=\"" + key + "\";" + CRLF);
                            request.writeBytes(CRLF);
                            request.write(params.get(key).getBytes());
                            request.writeBytes(CRLF);
                        }
                    }

                    if(imageParams != null && imageParams.size() > 0){// 发送多个图片
                        for (String key : imageParams.keySet()) {
                            request.writeBytes(TWO_HYPHENS + boundary + CRLF);
                            request.writeBytes("Content-Disposition: form-data; name=\"" + key + "\";filename=\""
                                    + IGGPathUtils.replaceFileSuffix("jpg",imageParams.get(key)) + "\"" + CRLF);
                            request.writeBytes(CRLF);

                            InputStream image = IGGImageUtils.compressImage(imageParams.get(key),fileMaxSize, IGGConfigure.sharedInstance().getInSampleSize(), IGGConfigure.sharedInstance().getQuality());
                            byte[] bytes = new byte[image.available()];
                            image.read(bytes);
                            // 把文件内容写入参数流（输出流）
                            request.write(bytes);
                            image.close();

                            request.writeBytes(CRLF);
                        }
                    }
                    request.writeBytes(TWO_HYPHENS + boundary + TWO_HYPHENS + CRLF);

                    request.flush();

                    InputStream inputStream = conn.getInputStream();

                    byte[] data = readStream(inputStream);

                    httpCallback.onResponse(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    httpCallback.onFailure(e);
                }
            }
        });
    }

    /**
     * 取消所有请求
     */
    public void cancelAllRequest(){
        // shutdownNow interrupts running tasks and drops queued ones, whose callbacks then never
        // run; the pool is not recreated, so this instance cannot run asynchronous requests again.
        executorService.shutdownNow();
    }


    /**
     * 生成post请求的参数
     * @param params
     * @return
     */
    private StringBuilder getPostParam(Map<String, String> params) throws IOException {
        // {a=1, b=2} gives "a=1&b=2", ordered as the map iterates, and "x&y" is sent as "x%26y".
        // A null or empty map gives "".
        StringBuilder paramSb = new StringBuilder("");
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                paramSb.append(key);
                paramSb.append("=");
                // Keys go in as they are and only values are encoded; String.valueOf turns a null
                // value into "null".
                paramSb.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
                paramSb.append("&");
            }
        }
        // Drops the trailing "&" left by the last pair; the length check keeps an empty builder
        // from throwing.
        if(paramSb.length() > 0){
            paramSb.deleteCharAt(paramSb.length() - 1);
        }

        return paramSb;
    }

    /**
     * Reads to end of stream in 1 KB chunks and holds the whole body in memory. The input stream
     * is closed whether or not reading fails.
     */
    public byte[] readStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            // read returns up to 1024 bytes per call, or -1 at end of stream; only len bytes are
            // copied, so a short last chunk adds no stale bytes from the buffer.
            while( (len = inputStream.read(buffer)) != -1){
                outputStream.write(buffer, 0, len);
            }
        } finally {
            inputStream.close();
        }
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
        // collected bytes.
        outputStream.close();
        return outputStream.toByteArray();
    }

    private void setURLConnectionTimeout(URLConnection conn) {
        // Ten seconds to open the connection and thirty for each blocking read; exceeding either
        // throws SocketTimeoutException, which reaches the caller or onFailure.
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(30 * 1000);
    }
}
