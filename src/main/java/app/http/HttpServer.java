/*
 * Holds the state of an HTTP server tied to a MainActivity: four HashMaps created empty for each
 * instance, a server socket, a fallback handler, an executor and a port, with no logic of its own.
 * The instance initializer runs before the constructor body, so each new server starts with no
 * executor, port 0 and running true.
 */
package app.http;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import net.lorvoro.biu.MainActivity;

public final class HttpServer {
    public final HashMap staticFiles;
    public final HashMap files;
    public final HashMap pathHandlers;
    public final HashMap urlHandlers;
    public ServerSocket serverSocket;
    public final MainActivity activity;
    public NotFoundHandler fallbackHandler;
    public ExecutorService executor;
    public int port;
    public boolean running;

    {
        this.executor = null;
        this.port = 0;
        this.running = true;
    }

    public HttpServer(MainActivity activity) {
        this.activity = activity;
        this.staticFiles = new HashMap();
        this.files = new HashMap();
        this.pathHandlers = new HashMap();
        this.urlHandlers = new HashMap();
    }
}
