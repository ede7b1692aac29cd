package net.lorvoro.biu.ui;

import http.ContentType;
import http.HttpCall;
import http.HttpClient;
import http.HttpClientBuilder;
import http.HttpRequestBuilder;
import http.RequestPayload;

import java.util.concurrent.TimeUnit;

/**
 * Posts a JSON body to the addplay endpoint on another device. Both modes send the same request.
 */
public final class AddPlayTask implements Runnable {
    public final int mode;
    public final String body;
    public final String host;

    public AddPlayTask(String body, String host, int mode) {
        this.mode = mode;
        this.body = body;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                String json = body;
                String hostAddress = host;
                try {
                    HttpClientBuilder builder = new HttpClientBuilder();
                    TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                    builder.setTimeouts();
                    HttpClient client = new HttpClient(builder);
                    ContentType mediaType = null;
                    try {
                        // If the type string is rejected, mediaType stays null and the body is
                        // sent without a declared type.
                        mediaType = ContentType.of("application/json; charset=utf-8");
                    } catch (IllegalArgumentException e) {
                    }
                    RequestPayload requestBody = RequestPayload.create(mediaType, json);
                    HttpRequestBuilder request = new HttpRequestBuilder();
                    request.url("http://" + hostAddress + ":8998/api/addplay");
                    request.method("POST", requestBody);
                    // The response is never read. Any failure, including an unreachable host, is
                    // dropped without notice.
                    HttpCall.newCall(client, request.build()).execute();
                    return;
                } catch (Exception e2) {
                    return;
                }
            default:
                String payload = body;
                String targetHost = host;
                try {
                    HttpClientBuilder builder = new HttpClientBuilder();
                    TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                    builder.setTimeouts();
                    HttpClient client = new HttpClient(builder);
                    ContentType mediaType = null;
                    try {
                        mediaType = ContentType.of("application/json; charset=utf-8");
                    } catch (IllegalArgumentException e3) {
                    }
                    RequestPayload requestBody = RequestPayload.create(mediaType, payload);
                    HttpRequestBuilder request = new HttpRequestBuilder();
                    request.url("http://" + targetHost + ":8998/api/addplay");
                    request.method("POST", requestBody);
                    HttpCall.newCall(client, request.build()).execute();
                    return;
                } catch (Exception e4) {
                    return;
                }
        }
    }
}
