/*
 * Runs one HTTP request on the calling thread and returns its body as decoded by
 * StringEntityHandler. Failed attempts are retried for as long as the client's retry handler
 * allows. The result is null when the host is unknown, on an IllegalStateException, or when
 * retries run out.
 */
package com.sytevio.utils.http.core;

import com.sytevio.utils.exception.CheckedExceptionHandler;
import com.sytevio.utils.http.core.entityhandler.StringEntityHandler;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

public class SyncRequestHandler {

    private final AbstractHttpClient client;
    private final HttpContext context;
    private final StringEntityHandler entityHandler = new StringEntityHandler();

    public SyncRequestHandler(AbstractHttpClient client, HttpContext context) {
        this.client = client;
        this.context = context;
    }

    /**
     * Counts attempts across every request sent through this instance, since nothing resets it, so
     * later requests start with a higher count.
     */
    private int executionCount = 0;

    private Object makeRequestWithRetries(HttpUriRequest request) throws ConnectException {
        boolean retry = true;
        IOException cause = null;
        HttpRequestRetryHandler retryHandler = client.getHttpRequestRetryHandler();
        Object obj = null;
        while (retry) {
            try {
                HttpResponse response = client.execute(request, context);
                obj = entityHandler.handleEntity(response.getEntity(), null);
                break;
            } catch (UnknownHostException e) {
                // An unknown host is not retried, and the loop ends with obj still null.
                break;
            } catch (IOException e) {
                cause = e;
                retry = retryHandler.retryRequest(cause, ++executionCount, context);
            } catch (NullPointerException e) {
                // Passes the last IOException, which is null if no IOException came first.
                retry = retryHandler.retryRequest(cause, ++executionCount, context);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                break;
            }
        }
        return obj;
    }

    public Object sendRequest(HttpUriRequest... httpRequest) {
        Object obj = null;
        try {
            // Only the first request in the array is sent.
            obj = makeRequestWithRetries(httpRequest[0]);
        } catch (ConnectException e) {
            CheckedExceptionHandler.handleException(e);
        }
        return obj;
    }

}
