package app.http;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import net.lorvoro.biu.MainActivity;

public final class HttpServer {
    public final HashMap handlers;
    public final HashMap files;
    public final HashMap sessions;
    public final HashMap attributes;
    public ServerSocket serverSocket;
    public final MainActivity activity;
    public NotFoundHandler fallbackHandler;
    public ExecutorService executor;
    public int connectionCount;
    public boolean running;

    {
        this.executor = null;
        this.connectionCount = 0;
        this.running = true;
    }

    public HttpServer(MainActivity activity) {
        this.activity = activity;
        this.handlers = new HashMap();
        this.files = new HashMap();
        this.sessions = new HashMap();
        this.attributes = new HashMap();
    }
}
