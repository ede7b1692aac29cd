/*
 * Builds a fixed list of lowercase HTTP header names, choosing one of four groups by the integer
 * given to the constructor; the list is filled once during construction and then behaves as a
 * plain raw ArrayList of strings.
 */
package app.http;

import protocol.HttpHeaders;

import java.util.ArrayList;

public final class HeaderNameList extends ArrayList {
    // i selects which group of header names the list holds
    public HeaderNameList(HttpHeaders h, int i) {
        switch (i) {
            // Group 3 holds names a client sends in requests, such as host, range and the
            // conditional if-* names.
            case 3:
                add("accept");
                add("accept-charset");
                add("accept-encoding");
                add("accept-language");
                add("authorization");
                add("expect");
                add("from");
                add("host");
                add("if-match");
                add("if-modified-since");
                add("if-none-match");
                add("if-range");
                add("if-unmodified-since");
                add("max-forwards");
                add("proxy-authorization");
                add("range");
                add("referer");
                add("te");
                add("user-agent");
                break;
            // Group 2 holds names a server sends in responses, such as location, etag and
            // www-authenticate.
            case 2:
                add("accept-ranges");
                add("age");
                add("etag");
                add("location");
                add("proxy-authenticate");
                add("retry-after");
                add("server");
                add("vary");
                add("www-authenticate");
                add("content-disposition");
                break;
            // Group 1 holds names that describe the message body, such as content-type and
            // content-length.
            case 1:
                add("allow");
                add("content-encoding");
                add("content-language");
                add("content-length");
                add("content-location");
                add("content-md5");
                add("content-range");
                add("content-type");
                add("expires");
                add("last-modified");
                break;
            // Any other value, including 0 or a negative number, selects the general group, such
            // as connection and transfer-encoding.
            default:
                add("cache-control");
                add("connection");
                add("date");
                add("pragma");
                add("trailer");
                add("transfer-encoding");
                add("upgrade");
                add("via");
                add("warning");
        }
    }
}
