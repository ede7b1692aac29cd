/*
 * Serves one accepted LAN connection. HttpRequest parses the input stream and keeps the output
 * stream for the reply. The parsed method then picks the handler on server: GET goes to handleGet,
 * POST to handleExactUrl, and any other non-null method to the fallback handler. The finally block
 * closes the socket whether handling returns or throws.
 */
package app.base;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.Socket;

import app.http.HttpRequest;
import app.http.HttpServer;
import app.widget.TaskRunnable;

/** One LAN server connection (kind 6): parse the request, GET to handleGet, POST to handleExactUrl, then close. */
public final class DispatchTask implements Runnable {
    public final TaskRunnable server;
    public final Socket socket;
    public final int kind;
    public final boolean flag;

    public DispatchTask(TaskRunnable server, Socket socket, int kind, boolean flag) {
        this.server = server;
        this.socket = socket;
        this.kind = kind;
        this.flag = flag;
    }

    @Override public void run() {
        HttpRequest request = new HttpRequest();
        try {
            request.parseRequest(new BufferedInputStream(socket.getInputStream()), socket.getOutputStream());
            // A null method matches none of the branches, so no handler runs and the socket simply
            // closes.
            if ("GET".equals(request.method)) {
                server.handleGet(request);
            } else if ("POST".equals(request.method)) {
                server.handleExactUrl(request);
            } else if (request.method != null) {
                ((HttpServer) server.target).fallbackHandler.handle(request);
            }
        } catch (IllegalArgumentException e) {
            // URLDecoder rejects a '%' without two hex digits after it: no such path is served.
            ((HttpServer) server.target).fallbackHandler.handle(request);
        } catch (IOException e) {
            // Read and write errors are only printed, and the finally block still closes the
            // socket.
            e.printStackTrace();
        } finally {
            try {
                // Each socket carries one request and is never reused.
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
