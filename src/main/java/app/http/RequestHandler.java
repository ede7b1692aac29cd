/*
 * Callback contract: one method receives a parsed request and replies through its response.
 */
package app.http;

public interface RequestHandler {
    void handle(final HttpRequest request);
}
