/*
 * Defines a minimal HTTP-style transport: newCall turns an immutable Request into a Call, whose
 * execute yields a Response and whose cancel aborts it. A Request is built through Builder, which
 * keeps headers in insertion order with one value per name regardless of letter case. At build
 * time the URL, headers and body are passed through TransportUtils helpers. A Response holds the
 * status, headers and body stream, and closes that stream at most once; the stream cannot be
 * fetched after close.
 */
package by.renrevex.tuber.player.abr.v2.network;

import util.TransportUtils;

import java.util.Objects;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public interface SabrTransport {
    Call newCall(Request request);

    /**
     * A Call pairs a blocking execute with cancel. The results of calling either more than once
     * depend on the implementation.
     */
    interface Call {
        Response execute();
        void cancel();
    }

    final class Request {
        private final String url;
        private final Map<String, List<String>> headers;
        private final byte[] body;

        private Request(Builder builder) {
            url = TransportUtils.validateUrl(builder.url);
            // The builder's headers are handed to TransportUtils.copyHeaders here, so later
            // builder changes go through that helper's result, not the builder's own map.
            headers = TransportUtils.copyHeaders(builder.headers);
            body = TransportUtils.copyBody(builder.body);
        }

        public String getUrl() {
            return url;
        }

        public Map<String, List<String>> getHeaders() {
            return headers;
        }

        public byte[] getBody() {
            // Each call returns a new array, so callers cannot change the request's body. Use
            // getBodyLength to avoid the copy when only the size is needed.
            return Arrays.copyOf(body, body.length);
        }

        public int getBodyLength() {
            return body.length;
        }

        public static Builder builder(String url, byte[] body) {
            return new Builder(url, body);
        }

        @Override
        public String toString() {
            // Prints the URL through redactUrl and only the header count and body length, never
            // header values or body bytes.
            return "Request{url=" + TransportUtils.redactUrl(url) + ", headerCount=" + headers.size()
                    + ", bodyLength=" + body.length + "}";
        }

        public static final class Builder {
            private final String url;
            private final byte[] body;
            private final LinkedHashMap<String, List<String>> headers =
                    new LinkedHashMap<>();

            private Builder(String url, byte[] body) {
                this.url = url;
                this.body = body;
            }

            /**
             * Replaces any header whose name differs only in letter case. Example:
             * setHeader("Range", a) then setHeader("range", b) leaves the single entry "range" ->
             * [b]. Because the old key is removed first, the replaced header moves to the end of
             * the LinkedHashMap's order.
             */
            public Builder setHeader(String name, String value) {
                final String headerName = TransportUtils.validateHeaderName(name);
                final String headerValue = TransportUtils.validateHeaderValue(value);
                removeHeaderIgnoreCase(headerName);

                final List<String> values = new ArrayList<>(1);
                values.add(headerValue);
                headers.put(headerName, values);
                return this;
            }

            public Request build() {
                return new Request(this);
            }

            /**
             * Linear scan that stops at the first match. setHeader keeps at most one
             * case-insensitive match in the map, so a single removal is enough.
             */
            private void removeHeaderIgnoreCase(String name) {
                String keyToRemove = null;
                for (String existingName : headers.keySet()) {
                    if (existingName.equalsIgnoreCase(name)) {
                        keyToRemove = existingName;
                        break;
                    }
                }
                if (keyToRemove != null) {
                    headers.remove(keyToRemove);
                }
            }
        }
    }

    final class Response implements AutoCloseable {
        private final Request request;
        private final int statusCode;
        private final String statusMessage;
        private final Map<String, List<String>> headers;
        private final InputStream bodyStream;
        private final long contentLength;
        private final AtomicBoolean closed = new AtomicBoolean(false);

        public Response(Request request,
                        int statusCode,
                        String statusMessage,
                        Map<String, List<String>> headers,
                        InputStream bodyStream,
                        long contentLength) {
            this.request = Objects.requireNonNull(request, "request");
            // Only codes in 100–599 are accepted. contentLength below accepts -1 as its lowest
            // value.
            if (statusCode < 100 || statusCode > 599) {
                throw new IllegalArgumentException("Invalid HTTP status code: " + statusCode);
            }
            if (contentLength < -1) {
                throw new IllegalArgumentException("Invalid contentLength: " + contentLength);
            }
            this.statusCode = statusCode;
            // A missing status message becomes an empty string, so getStatusMessage never returns
            // null.
            this.statusMessage = statusMessage == null ? "" : statusMessage;
            this.headers = TransportUtils.copyHeaders(headers);
            this.bodyStream = Objects.requireNonNull(bodyStream, "bodyStream");
            this.contentLength = contentLength;
        }

        public InputStream getBodyStream() {
            // Fails after close so callers do not read from a stream that was already closed.
            if (closed.get()) {
                throw new IllegalStateException("Response is already closed");
            }
            return bodyStream;
        }

        public int getStatusCode() {
            return statusCode;
        }

        @Override
        public void close() throws IOException {
            // compareAndSet lets exactly one caller close the stream, even when close is called
            // repeatedly or from several threads.
            if (closed.compareAndSet(false, true)) {
                bodyStream.close();
            }
        }

        public String getStatusMessage() {
            return statusMessage;
        }

        public boolean isSuccessful() {
            // True only for 2xx codes. Redirects and errors count as unsuccessful.
            return statusCode >= 200 && statusCode < 300;
        }

        @Override
        public String toString() {
            // Includes the request's own toString, so the URL appears only in its redacted form.
            return "Response{statusCode=" + statusCode + ", statusMessage='" + statusMessage + '\''
                    + ", contentLength=" + contentLength + ", request=" + request + '}';
        }
    }
}
