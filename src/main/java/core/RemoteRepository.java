/*
 * Each call opens a fresh HttpURLConnection to baseUrl followed by the path. It sends the body as
 * UTF-8 JSON when there is one, and returns the whole response body as a UTF-8 string.
 */
package core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP GET and POST of JSON against one base URL. An answer that is not 2xx is an
 * IOException.
 */
public final class RemoteRepository {
    private final String baseUrl;

    public RemoteRepository(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public final String get(String path) throws IOException {
        return request("GET", path, null);
    }

    public final String post(String path, String body) throws IOException {
        return request("POST", path, body);
    }

    private String request(String method, String path, String body) throws IOException {
        // The path is appended verbatim to baseUrl, with no separator added between them.
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        try {
            connection.setRequestMethod(method);
            // Both timeouts are ten seconds. An expiry surfaces to the caller as an IOException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // A null body, as get passes, sends no output and no Content-Type.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Integer division keeps only the hundreds digit. So 204 passes (204 / 100 is 2),
            // while 304 or 404 throws.
            if (code / 100 != 2) {
                throw new IOException(method + " " + path + " answered " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on every path, including a thrown error, so each call disconnects the
            // connection it opened.
            connection.disconnect();
        }
    }
}
