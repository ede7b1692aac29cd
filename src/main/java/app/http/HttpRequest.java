/*
 * Reads one HTTP request from an input stream. parseRequest collects bytes up to the blank line
 * that ends the header, then decodes and parses the header, recording the method, the path and the
 * Content-Length. readBody then reads that many body bytes from the same stream. parseRequest must
 * run first: it stores the stream, creates the ResponseWriter that handlers write to and sets
 * contentLength. Both methods keep at most 6 MiB.
 */
package app.http;

import protocol.HttpHeaders;
import buffer.GrowableBuffer;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public final class HttpRequest {
    public InputStream input;
    public ResponseWriter response;
    /**
     * -1 means no Content-Length was found; readBody treats this, like 0 or a negative parsed
     * value, as an empty body.
     */
    public int contentLength = -1;

    public final GrowableBuffer headerBuffer = new GrowableBuffer();

    public String url;
    public String method;

    // raw header text, decoded once the empty line has been read
    public String rawHeader;
    public HttpHeaders headers;

    public final void parseRequest(InputStream stream, OutputStream ostream) {
        final GrowableBuffer builder = this.headerBuffer;
        this.input = stream;
        this.response = new ResponseWriter(ostream);

        try {
            // line-end state carried across reads so each byte is examined once
            int lineStart = 0;
            int scanPos = 0;
            readLoop:
            while (true) {
                // Reading one byte at a time means no byte past the header is consumed, so the
                // body stays in the stream for readBody.
                final int charRead = stream.read();
                // If the stream ends before the blank line, the method returns with headers,
                // method and url still null.
                if (charRead < 0) {
                    return;
                }
                final byte charReadByte = (byte)charRead;
                // bytes beyond the 6 MiB limit are dropped
                final int used = builder.size;
                final int needed = used + 1;
                boolean fits;
                if (needed > 6291456) {
                    fits = false;
                } else {
                    if (needed > builder.data.length) {
                        final byte[] grown = new byte[needed + builder.growBy];
                        System.arraycopy(builder.data, 0, grown, 0, used);
                        builder.data = grown;
                    }
                    fits = true;
                }
                if (fits) {
                    final byte[] buffer = builder.data;
                    final int bufUsed = builder.size;
                    buffer[bufUsed] = charReadByte;
                    builder.size = bufUsed + 1;
                }
                // When rawHeader is already set, the header scan is skipped: this one byte is
                // stored and parsing starts at once.
                if (this.rawHeader != null) {
                    break;
                }
                // the header ends at the first line of at most two bytes ("\r\n")
                for (; scanPos < builder.size; ++scanPos) {
                    if (builder.data[scanPos] == '\n') {
                        // lineStart is the index of the previous newline, so a gap of at most 2
                        // means the line between them was empty or held only \r; in "Host:
                        // a\r\n\r\n" the last two newlines are 2 apart. Because lineStart starts
                        // at 0, a newline within the first three bytes also ends the header.
                        if (scanPos - lineStart <= 2) {
                            break readLoop;
                        }
                        lineStart = scanPos;
                    }
                }
            }
            Log.i("DTEST", "headSuccess");
            String headerString = this.rawHeader;
            if (headerString == null) {
                // Rescans the stored bytes for the newline just before the empty line and keeps
                // everything before it. For "GET / HTTP/1.1\r\nHost: a\r\n\r\n" the newlines sit
                // at 15, 24 and 26, so lastEnding is 24 and the text ends with the \r of the Host
                // line.
                int ending = 0;
                int lastEnding = 0;
                for (int i = 0; i < builder.size; ++i) {
                    if (builder.data[i] == '\n') {
                        if (i - ending <= 2) {
                            lastEnding = ending;
                        }
                        ending = i;
                    }
                }
                try {
                    final byte[] array = new byte[lastEnding];
                    System.arraycopy(builder.data, 0, array, 0, lastEnding);
                    headerString = new String(array, "UTF-8");
                } catch (UnsupportedEncodingException e7) {
                    e7.printStackTrace();
                    headerString = null;
                }
            }
            this.rawHeader = headerString;
            this.headers = new HttpHeaders(headerString);
            Log.i("DTEST", "header:" + this.headers);
            final HashMap headerMap = (HashMap) this.headers.headerMap;
            // The lowercase key is tried first and the capitalized spelling second, so either form
            // kept in the header map is found.
            String contentLength = (String) headerMap.get("Content-Length".toLowerCase());
            if (contentLength == null) {
                contentLength = (String) headerMap.get("Content-Length");
            }
            this.method = (String) this.headers.method;
            this.url = (String) this.headers.path;
            if (contentLength != null) {
                int pos = 0;
                boolean negative = false;
                int length = 0;
                // an unexpected character ends parsing without applying the sign
                parse:
                while (true) {
                    if (pos >= contentLength.length()) {
                        if (negative) {
                            length = -length;
                        }
                        break;
                    }
                    // Spaces are skipped and a '-' anywhere only sets the sign flag: " 42" gives
                    // 42, "-5" gives -5, "12abc" stops at 'a' giving 12, and "-5x" gives 5 because
                    // the sign is applied only at the end of the string.
                    switch (contentLength.charAt(pos)) {
                        case ' ':
                            break;
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                            final int digit = contentLength.charAt(pos) - '0';
                            // Saturates instead of overflowing: once another digit would pass
                            // Integer.MAX_VALUE the value becomes 2147483647, and every further
                            // digit keeps it there.
                            if (length > (Integer.MAX_VALUE - digit) / 10) {
                                length = Integer.MAX_VALUE;
                            } else {
                                length = length * 10 + digit;
                            }
                            break;
                        case '-':
                            negative = true;
                            break;
                        default:
                            break parse;
                    }
                    ++pos;
                }
                this.contentLength = length;
                System.out.println("content_length = " + this.contentLength);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the body decoded as UTF-8, reading at most contentLength bytes from the stream saved
     * by parseRequest; for contentLength 5000 it asks for 4096 bytes, then for the remaining 904.
     * If the stream ends early, the bytes received so far are returned.
     */
    public final String readBody() throws IOException {
        final InputStream input = this.input;
        final byte[] buffer = new byte[4096];
        final int contentLength = this.contentLength;
        if (contentLength <= 0) {
            return "";
        }
        Log.i("DTEST", "content len " + contentLength);
        int bufSize = 64;
        int bytesCopied = 0;
        byte[] bigBuffer = new byte[bufSize];
        int count = 0;
        while (true) {
            final int read;
            // Reads no further than contentLength, so bytes after the body stay in the stream.
            if ((read = input.read(buffer, 0, Math.min(buffer.length, contentLength - count))) == -1) {
                break;
            }
            final int len = bytesCopied + read;
            // bytes beyond the 6 MiB limit are read but not kept
            if (len <= 6291456) {
                if (len > bigBuffer.length) {
                    // Keeps 512 spare bytes beyond what is needed, starting from 64, so small
                    // reads seldom reallocate.
                    final byte[] tmp = new byte[len + 512];
                    System.arraycopy(bigBuffer, 0, tmp, 0, bytesCopied);
                    bigBuffer = tmp;
                }
                System.arraycopy(buffer, 0, bigBuffer, bytesCopied, read);
                bytesCopied += read;
            }
            // count grows even for bytes that are not kept, so the loop still stops at
            // contentLength.
            count += read;
            Log.i("DTEST", "readlen:" + count);
            // Reading stops once contentLength bytes have been read.
            if (count >= contentLength) {
                break;
            }
        }
        final byte[] result = new byte[bytesCopied];
        System.arraycopy(bigBuffer, 0, result, 0, bytesCopied);
        return new String(result, 0, bytesCopied, "UTF-8");
    }
}
