/*
 * Reads the status, the header fields and, only for 200, the UTF-8 body of a connection whose
 * request is already written. It runs inside a FutureTask so that awaitResponse can wait with a
 * timeout, and exceptions thrown here reach it as ExecutionException and become a null response.
 */
package com.calmetra.mobileshare.filetransfer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.Callable;

/**
 * Reads the response of a connection, to be run on a background thread.
 */
final class ResponseCallable implements Callable<MessageResponse> {

    final HttpTransferSender owner;

    final HttpURLConnection connection;

    ResponseCallable(HttpTransferSender owner, HttpURLConnection connection) {
        this.owner = owner;
        this.connection = connection;
    }

    @Override
    public final MessageResponse call() throws IOException {
        MessageResponse resp = new MessageResponse();
        resp.statusCode = connection.getResponseCode();
        resp.headers.putAll(connection.getHeaderFields());
        if (resp.statusCode == HttpURLConnection.HTTP_OK) {
            resp.body = owner.readString(connection.getInputStream());
        }
        return resp;
    }
}
