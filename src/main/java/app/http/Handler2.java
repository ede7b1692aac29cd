package app.http;

/**
 * Implementations answer through request.response, as NotFoundHandler does.
 */
public interface Handler2 {
    void handle(final HttpRequest p0);
}
