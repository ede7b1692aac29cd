/*
 * Answers a request with a JSON 404 body through the request's ResponseWriter, setting a JSON
 * Content-Type first so the writer's text/html default is not used, then closes the response.
 */
package app.http;

import protocol.HttpHeaders;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;

public final class NotFoundHandler implements RequestHandler {
    @Override
    public final void handle(final HttpRequest request) {
        ((HashMap) ((HttpHeaders)request.response.headers).headerMap).put("Content-Type", "application/json; charset=utf-8");
        try {
            final ResponseWriter response = request.response;
            final byte[] bytes = "{\"code\": 404, \"msg\": \"404 Not Found\"}".getBytes(Charset.forName("UTF-8"));
            // Status and length are set only if the headers have not been sent yet; marking the
            // response committed stops close from writing them again. The length is the UTF-8 byte
            // count, 37 for this body.
            if (!response.committed) {
                response.status = 404;
                response.contentLength = bytes.length;
                response.writeHeaders();
                response.committed = true;
            }
            ((OutputStream)response.output).write(bytes);
            request.response.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
