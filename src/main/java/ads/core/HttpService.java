/*
 * Fetches URLs through one shared instance. download opens an HttpURLConnection, applies any
 * headers and returns the body bytes only for a 200 response. It logs and returns null for any
 * other code or any thrown error. execute wraps that result as UTF-8 text in a Response. The
 * connection is disconnected however download ends.
 */
package ads.core;

import android.content.Context;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking HTTP GET requests; a request that fails gives a null body.
 */
public class HttpService {
    private static final HttpService INSTANCE = new HttpService();

    public static HttpService getInstance() {
        return INSTANCE;
    }

    public Response execute(String url, Map<String, String> headers, Context context) {
        byte[] bytes = download(url, headers);
        // A null download stays a null body, so callers must check getBody before treating it as
        // text.
        return new Response(bytes == null ? null : new String(bytes, StandardCharsets.UTF_8));
    }

    public byte[] download(String url, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // getResponseCode sends the request; any code but 200, such as 204 or 304, yields
            // null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                AdLog.warn("HttpService: " + url + " answered " + connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (Throwable e) {
            AdLog.warn("HttpService: request failed - " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static class Response {
        public final Object body;

        public Response(Object body) {
            this.body = body;
        }

        public Object getBody() {
            return body;
        }
    }
}
