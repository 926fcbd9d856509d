/*
 * Sends file transfers over HttpURLConnection: a multipart POST upload, a ranged PUT resume, a GET
 * for upload info and a bare POST. Each request opens its connection through openConnection, which
 * copies the caller's headers and applies shared SSL settings, and disconnects it in finally.
 * Upload bodies use fixed-length streaming, so computeLength must count exactly the bytes that
 * writeStrings and copyStream emit, and both of these report each written byte to the FileTransfer
 * offset. A volatile stop flag, set by stop and cleared by restart, is polled while data is copied
 * and while awaitResponse waits on a background thread; an upload that sees it returns null.
 */
package com.calmetra.mobileshare.filetransfer;

import android.annotation.SuppressLint;
import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.HttpsURLConnection;

import com.calmetra.mobileshare.util.ssl.SslSettings;
import com.calmetra.mobileshare.util.ssl.SslSettingsHolder;

/**
 * HTTP implementation for the message interface.
 */
public class HttpTransferSender implements MessageInterface {

    private static final String className = HttpTransferSender.class.getName();

    /**
     * Boolean that indicates if the sender of the message has requested to stop the transfer, or
     * not. Basically used on {@link #copyStream(OutputStream, InputStream)} and
     * {@link #awaitResponse(HttpURLConnection)}.
     */
    private volatile boolean stopRequested;
    /**
     * UTF-8 Charset.
     */
    private Charset charset = Charset.forName("UTF-8");
    /**
     * Receives advanceOffset for every framing and data byte written, so progress includes the
     * multipart envelope as well as file bytes.
     */
    private FileTransfer fileTransfer;

    public HttpTransferSender(FileTransfer fileTransfer) {
        this.fileTransfer = fileTransfer;
    }

    /**
     * Sends a POST with no body and keeps only the status code and header fields, never reading
     * the response body; any failure, including a malformed path, is wrapped in
     * MessageInterfaceException.
     */
    @Override
    public final MessageResponse postRequest(Map<String, List<String>> headers, String path)
            throws MessageInterfaceException {
        HttpURLConnection connection = null;
        try {
            connection = openConnection(headers, new URL(path));
            connection.setRequestMethod("POST");
            connection.connect();
            MessageResponse resp = new MessageResponse();
            resp.statusCode = connection.getResponseCode();
            resp.headers.putAll(connection.getHeaderFields());
            return resp;
        } catch (Exception e) {
            throw new MessageInterfaceException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Builds the same part list as uploadFile but gives the file part a zero length, so the result
     * is the multipart framing plus the tid's UTF-8 bytes, without the file's own bytes; with a
     * null tid only the file part and the closing line are counted.
     */
    @Override
    public final long contentLength(String tid, String fileName, String contentType) {
        List<FilePart> parts = new LinkedList<FilePart>();
        // add TID
        if (tid != null) {
            byte[] data = tid.getBytes(charset);
            // The stream can be null because computeLength reads only the declared lengths.
            parts.add(new FilePart("tid", "text/plain", data.length, null));
        }
        // add File
        parts.add(new FilePart("file", fileName, contentType, 0L, null));
        return computeLength(parts);
    }

    @Override
    public final MessageResponse uploadFile(Map<String, List<String>> headers, String path,
                                            String tid, String fileName, String contentType, long contentLength,
                                            InputStream dataStream) throws MessageInterfaceException {
        HttpURLConnection connection = null;
        try {
            List<FilePart> parts = new LinkedList<FilePart>();
            // Must equal the boundary literal in computeLength, because both the Content-Type
            // header and the computed body length depend on it.
            String boundary = "x-wittv-boundary-123456";
            // add TID
            if (tid != null) {
                byte[] data = tid.getBytes(charset);
                parts.add(new FilePart("tid", "text/plain", data.length, new ByteArrayInputStream(data)));
            }
            // add File
            parts.add(new FilePart("file", fileName, contentType, contentLength, dataStream));
            // open connection
            connection = openConnection(headers, new URL(path));
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The same contentLength is also the file part's declared size, so dataStream must
            // supply exactly that many bytes for the fixed-length body to be complete.
            connection.addRequestProperty("x-wittv-file-length", String.valueOf(contentLength));
            // Fixed-length mode sends the exact computed size rather than buffering or chunking;
            // the long overload needs API 19, and older releases take the int overload, so there
            // the length is narrowed to int.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                connection.setFixedLengthStreamingMode(computeLength(parts)); // requires API >= 19
            } else {
                connection.setFixedLengthStreamingMode((int) computeLength(parts));
            }
            // Buffering merges the many small framing writes with the data chunks.
            OutputStream os = new BufferedOutputStream(connection.getOutputStream());
            // send form data
            for (FilePart part : parts) {
                // Each part is written as delimiter line, Content-Disposition line, Content-Type
                // line, blank line, body and CRLF, which matches computeLength term by term.
                writeStrings(os, "--", boundary, "\r\n");
                writeStrings(os, buildPartHeader(part));
                writeStrings(os, "Content-Type: ", part.contentType, "\r\n");
                writeStrings(os, "\r\n");
                copyStream(os, part.stream);
                writeStrings(os, "\r\n");
            }
            // The closing delimiter carries a trailing "--", counted by the last term of
            // computeLength.
            writeStrings(os, "--", boundary, "--", "\r\n");
            // finish request
            os.flush();
            // Buffered bytes are flushed before the wait; awaitResponse yields null if stopped,
            // and that null is returned as is.
            MessageResponse response = awaitResponse(connection);
            return response;
        } catch (MessageInterfaceStoppedException e) {
            // A stop during copyStream ends the upload with null instead of an exception, and the
            // connection is still disconnected in finally.
            return null;
        } catch (Exception e) {
            throw new MessageInterfaceException("Error sending file", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public final MessageResponse resumeUpload(Map<String, List<String>> headers, String path,
                                              String contentType, long from, long to, InputStream dataStream)
            throws MessageInterfaceException {
        HttpURLConnection connection = null;
        try {
            // to is exclusive: from=1000 and to=5000 send 4000 bytes with Content-Range "bytes
            // 1000-4999/5000", with the total stated as to.
            long size = to - from;
            // open connection
            connection = openConnection(headers, new URL(path));
            connection.setRequestMethod("PUT");
            connection.setRequestProperty("Content-Type", contentType);
            connection.setRequestProperty("Content-Length", String.valueOf(size));
            connection.setRequestProperty("Content-Range",
                    String.format(Locale.US, "bytes %d-%d/%d", from, to - 1, to));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                connection.setFixedLengthStreamingMode(size); // requires API >= 19
            } else {
                connection.setFixedLengthStreamingMode((int) size);
            }
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // write data
            OutputStream os = connection.getOutputStream();
            // No framing is written here, so only data bytes advance the offset, and dataStream
            // must yield exactly size bytes.
            copyStream(os, dataStream);
            // finish request
            MessageResponse response = awaitResponse(connection);
            return response;
        } catch (MessageInterfaceStoppedException e) {
            return null;
        } catch (Exception e) {
            throw new MessageInterfaceException("Error resuming file", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public final MessageResponse getUploadInfo(Map<String, List<String>> headers, String path,
                                               String uuid) throws MessageInterfaceException {
        HttpURLConnection connection = null;
        try {
            // The tid and a bare get_upload_info flag are appended as a query, so path must not
            // already hold one; uuid is inserted as given.
            connection = openConnection(headers, new URL(path + "?tid="
                    + uuid + "&get_upload_info"));
            connection.setRequestMethod("GET");
            MessageResponse resp = new MessageResponse();
            // getResponseCode connects implicitly; the body is read and its stream closed only on
            // 200, and otherwise body stays null.
            resp.statusCode = connection.getResponseCode();
            resp.headers.putAll(connection.getHeaderFields());
            if (resp.statusCode == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();
                try {
                    resp.body = readString(is);
                } finally {
                    is.close();
                }
            }
            return resp;
        } catch (Exception e) {
            throw new MessageInterfaceException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public final void stop() {
        // Stays set until restart, so any later upload stops at its first copyStream or
        // awaitResponse check.
        this.stopRequested = true;
    }

    @Override
    public final void restart() {
        this.stopRequested = false;
    }

    /**
     * Drains the stream into memory until read returns no bytes, then decodes it as UTF-8; it
     * leaves closing the stream to the caller. It is package-private so that ResponseCallable can
     * use it.
     */
    String readString(InputStream is) throws IOException {
        String s = "";
        byte buffer[] = new byte[8192];
        int bytesRead;

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        while ((bytesRead = is.read(buffer)) > 0) {
            bytes.write(buffer, 0, bytesRead);
        }
        s = new String(bytes.toByteArray(), charset);

        return s;
    }

    /**
     * The flag is checked after each read, so once stop is set at most one more buffer is read and
     * dropped; the loop also ends when read returns 0 or -1, and a stop set even after the last
     * chunk still throws MessageInterfaceStoppedException.
     */
    private void copyStream(OutputStream os, InputStream is) throws MessageInterfaceStoppedException, IOException {
        byte buffer[] = new byte[8192];
        int bytesRead;
        while ((bytesRead = is.read(buffer)) > 0 && !this.stopRequested) {
            os.write(buffer, 0, bytesRead);
            fileTransfer.advanceOffset(bytesRead);
        }
        if (stopRequested) {
            throw new MessageInterfaceStoppedException("Operation stopped");
        }
    }

    /**
     * Concatenates the pieces, encodes them once as UTF-8, and counts the bytes into the offset
     * before writing them.
     */
    private void writeStrings(OutputStream os, String... format) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (String str : format) {
            builder.append(str);
        }
        byte[] data = builder.toString().getBytes(charset);
        fileTransfer.advanceOffset(data.length);
        os.write(data);
    }

    /**
     * Asynchronously gets the response message from the connection
     *
     * @param connection connection to get the response
     * @return response when done, or null if stopped or failed
     */
    private MessageResponse awaitResponse(HttpURLConnection connection) {
        // The blocking response read runs on its own thread, so this loop can check the stop flag
        // each second: a timeout loops again, while a result, an interruption or an execution
        // failure breaks out. If stop is already set on entry, the loop never runs and null is
        // returned while the thread keeps reading.
        MessageResponse resp = null;
        // create a future task that will be run on a background thread
        FutureTask<MessageResponse> task = new FutureTask<MessageResponse>(new ResponseCallable(this, connection));
        // start the thread and release!
        new Thread(task, "AsyncResponseThread-" + threadCounter.getAndIncrement()).start();
        // lets wait for the response while not stopped
        while (!this.stopRequested) {
            try {
                // await at most 1 second, then proceed to cancellation checks
                resp = task.get(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                resp = null;
            } catch (TimeoutException toe) {
                continue;
            } catch (ExecutionException e) {
                resp = null;
            }
            break;
        }
        return resp;
    }

    // atomic counter for the number of threads used for asynchronous response fetching
    private static final AtomicLong threadCounter = new AtomicLong(0);

    /**
     * Each value of each header entry is added separately, so a key with several values is sent
     * repeatedly; HTTPS connections get the socket factory and hostname verifier from the shared
     * SslSettingsHolder instance before any connect.
     */
    private static HttpURLConnection openConnection(Map<String, List<String>> headers, URL url)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        for (Map.Entry<String, List<String>> headersEntry : headers.entrySet()) {
            for (String value : headersEntry.getValue()) {
                connection.addRequestProperty(headersEntry.getKey(), value);
            }
        }
        if (connection instanceof HttpsURLConnection) {
            SslSettings sslSettings = SslSettingsHolder.instance;
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslSettings.sslSocketFactory);
            ((HttpsURLConnection) connection).setHostnameVerifier(sslSettings.hostnameVerifier);
        }
        return connection;
    }

    /**
     * The line ends with CRLF, which computeLength counts inside it; for example, part name "tid"
     * with no file name gives a 44-byte line.
     */
    private static String buildPartHeader(FilePart filePart) {
        StringBuilder header = new StringBuilder();
        if (filePart.fileName == null) {
            header.append("Content-Disposition: form-data; name=\"")
                    .append(filePart.name).append("\"\r\n");
        } else {
            header.append("Content-Disposition: form-data; name=\"")
                    .append(filePart.name).append("\"; filename=\"")
                    .append(filePart.fileName).append("\"\r\n");
        }
        return header.toString();
    }

    /**
     * Per part it counts 2+boundary+2 for the delimiter line, the header bytes, the Content-Type
     * line plus CRLF, 2 for the blank line, the declared length and 2 for the trailing CRLF. With
     * the 23-character boundary, a 36-byte tid part totals 27+44+26+2+36+2 = 137.
     */
    private static long computeLength(List<FilePart> filePartList) {
        final String boundary = "x-wittv-boundary-123456";
        final Charset utf8 = Charset.forName("UTF-8");
        long fullLength = 0L;
        for (int i = 0; i < filePartList.size(); i++) {
            FilePart part = filePartList.get(i);
            long partSize = 0L;
            // boundary
            partSize += 2 + boundary.length() + 2;
            // part header, counted in the bytes written to the stream
            String partHeader = buildPartHeader(part);
            // A null contentType becomes the text "null" here, just as writeStrings renders it, so
            // the count still matches.
            String contentType = "Content-Type: " + part.contentType;
            // UTF-8 byte counts, not character counts, keep non-ASCII names correct.
            partSize += partHeader.getBytes(utf8).length;
            partSize += contentType.getBytes(utf8).length + 2;
            // header end
            partSize += 2;
            // add file size
            partSize += part.length;
            // add end of part
            partSize += 2;
            fullLength += partSize;
        }
        // Closing line "--", boundary, "--", CRLF: 29 bytes for this boundary.
        fullLength += 2 + boundary.length() + "--".length() + 2;
        return fullLength;
    }
}
