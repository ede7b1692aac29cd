/*
 * Writes an HTTP/1.1 response to an output stream. Handlers set the status, contentLength and
 * header entries, writeHeaders sends the status line and the headers, the body goes straight to
 * output, and close finishes the response. The committed flag records that headers were sent and
 * the closed flag that the stream was closed, so repeated close calls write nothing more.
 */
package app.http;

import protocol.HttpHeaders;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ResponseWriter {
    public Object output;
    public int contentLength;
    public int status;
    public boolean committed;
    public Object headers;
    public boolean closed;

    public ResponseWriter(OutputStream outout) {
        // -1 means writeHeaders adds no Content-Length entry.
        this.contentLength = -1;
        this.status = 200;
        this.committed = false;
        output = outout;
        this.headers = new HttpHeaders("");
        this.closed = false;
    }

    public void close() throws IOException {
        if (!committed) {
            writeHeaders();
            committed = true;
        }

        if (!closed) {
            ((OutputStream) output).close();
            ((OutputStream) output).flush();
            closed = true;
        }
    }

    public void writeHeaders() throws IOException {
        final StringBuffer buf = new StringBuffer();
        final int contentLength = this.contentLength;
        final HttpHeaders headers = (HttpHeaders)this.headers;
        final HashMap headerMap = (HashMap) headers.headerMap;
        if (contentLength != -1) {
            headerMap.put("Content-Length", String.valueOf(contentLength));
        }
        // A Content-Type set by the handler is kept; otherwise text/html in UTF-8 is sent.
        if (headerMap.get("Content-Type") == null) {
            headerMap.put("Content-Type", "text/html; charset=UTF-8");
        }
        buf.append("HTTP/1.1 ");
        buf.append(status);
        buf.append(" OK\r\n");
        // Headers are written in HashMap iteration order, one "name: value" line each, and the
        // empty line after them ends the header block.
        for (Map.Entry e : (Set<Map.Entry>) headerMap.entrySet()) {
            buf.append((String) e.getKey()).append(": ").append((String) e.getValue()).append("\r\n");
        }
        buf.append("\r\n");
        final byte[] tmp = buf.toString().getBytes(Charset.forName("UTF-8"));
        ((OutputStream)this.output).write(tmp);
        System.out.println("buffer:" + buf.toString());
    }

    /**
     * Leaves every field at its Java default, so output and headers are null and status is 0 until
     * they are assigned.
     */
    public ResponseWriter() {
    }
}
