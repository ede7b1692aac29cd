/*
 * Posts a JSON body over plain HTTP to the addplay endpoint on port 8998 of a given host. The
 * constructor fixes the body, host and mode. Each run builds a fresh OkHttp client and sends one
 * synchronous POST. Any exception is swallowed, so a failed push never reaches the thread that
 * runs the task, and the response is not inspected.
 */
package net.lorvoro.biu.ui;


import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class AddPlayTask implements Runnable {
    /**
     * Selects the switch branch: 0 takes the first case and any other value takes the default
     * case. Both branches send the same request.
     */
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
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                    OkHttpClient client = builder.build();
                    MediaType mediaType = null;
                    try {
                        // MediaType.get throws IllegalArgumentException on a malformed type. The
                        // catch leaves mediaType null, and the request body is still created from
                        // the text.
                        mediaType = MediaType.get("application/json; charset=utf-8");
                    } catch (IllegalArgumentException e) {
                    }
                    RequestBody requestBody = RequestBody.create(mediaType, json);
                    Request.Builder request = new Request.Builder();
                    request.url("http://" + hostAddress + ":8998/api/addplay");
                    request.method("POST", requestBody);
                    // execute blocks until the server answers or the call fails, so run has to be
                    // off the main thread, for example inside an executor.
                    client.newCall(request.build()).execute();
                    return;
                } catch (Exception e2) {
                    return;
                }
            default:
                String payload = body;
                String targetHost = host;
                try {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                    OkHttpClient client = builder.build();
                    MediaType mediaType = null;
                    try {
                        mediaType = MediaType.get("application/json; charset=utf-8");
                    } catch (IllegalArgumentException e3) {
                    }
                    RequestBody requestBody = RequestBody.create(mediaType, payload);
                    Request.Builder request = new Request.Builder();
                    request.url("http://" + targetHost + ":8998/api/addplay");
                    request.method("POST", requestBody);
                    client.newCall(request.build()).execute();
                    return;
                } catch (Exception e4) {
                    return;
                }
        }
    }
}
