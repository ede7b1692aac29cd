package app.net;

/** Compile stand-in for OkHttp's connection pool cleanup (TaskRunnable case 14): it holds no connections, so cleanup ends at once. */
public class IdleConnectionPool {
    public long cleanup(long now) {
        return -1L;
    }
}
