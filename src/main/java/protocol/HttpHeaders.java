package protocol;

import java.util.HashMap;

/**
 * The header block of a LAN server request, or of a response when built from "": the request line
 * gives method and path (query kept), each later "name: value" line goes into headerMap with the
 * name lower-cased.
 */
public final class HttpHeaders {
    public final HashMap<String, String> headerMap = new HashMap<>();
    public String method;
    public String path;

    public HttpHeaders(String rawHeader) {
        if (rawHeader == null || rawHeader.isEmpty()) return;
        String[] lines = rawHeader.split("\n");
        String[] requestLine = lines[0].trim().split(" ");
        if (requestLine.length >= 2) {
            method = requestLine[0];
            path = requestLine[1];
        }
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) headerMap.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
        }
    }
}
