/*
 * Feeds raw request text through HttpRequest.parseRequest and checks method, URL, lower-cased
 * header lookup, content length and readBody for CRLF, bare-LF, chunked and cut-off input.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the LAN server reads a request: the header byte by byte, the body left for the route. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    static HttpRequest parse(String raw) {
        HttpRequest request = new HttpRequest();
        InputStream in = new ByteArrayInputStream(raw.getBytes(StandardCharsets.UTF_8));
        // The output stream is discarded; only the parsed fields are checked.
        request.parseRequest(in, new ByteArrayOutputStream());
        return request;
    }

    @Test public void headersAreReadUpToTheBlankLineWhateverTheLineEndsAndCase() throws Exception {
        // The Content-Length header has no space after its colon and is still read as 7.
        HttpRequest crlf = parse("POST /api/addplay?x=1 HTTP/1.1\r\nHost: a\r\nContent-Length:7\r\n\r\n{\"a\":1}");
        assertEquals("POST", crlf.method);
        assertEquals("/api/addplay?x=1", crlf.url);
        assertEquals("a", crlf.headers.headerMap.get("host"));
        assertEquals(7, crlf.contentLength);
        assertEquals("{\"a\":1}", crlf.readBody());

        HttpRequest bareLf = parse("POST /api/removeplay HTTP/1.0\ncontent-length: 2\n\n[]");
        assertEquals("/api/removeplay", bareLf.url);
        assertEquals("[]", bareLf.readBody());

        // With no Content-Length the length stays -1 and readBody returns empty; the chunked body
        // is not decoded.
        HttpRequest noLength = parse("POST /api/addplays HTTP/1.1\r\nTransfer-Encoding: chunked\r\n\r\n2\r\n[]\r\n0\r\n\r\n");
        assertEquals(-1, noLength.contentLength);
        assertEquals("", noLength.readBody());

        // With no line end at all, the method stays null.
        HttpRequest cut = parse("GET /api/play");
        assertNull(cut.method);
    }
}
