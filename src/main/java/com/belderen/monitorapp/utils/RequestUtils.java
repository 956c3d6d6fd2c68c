/*
 * Sends JSON bodies by HTTP POST through one shared OkHttpClient, either blocking for the response
 * text or enqueuing the call with the caller's Callback, and supplies the server's base address
 * from the server.address system property.
 */
package com.belderen.monitorapp.utils;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts JSON to the server with OkHttp.
 */
public class RequestUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client serves every request, so its connection pool and dispatcher threads are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /*
    * The server's address: the system property server.address, else the company's server.
    * */
    public static String serverAddress() {
        // Read on every call, so a change to the property applies to any later call.
        return System.getProperty("server.address", "http://203.0.113.10:8080");
    }

    public static String sendOKHttpRequestSync(String url, String json) throws IOException {
        // try-with-resources closes the response and frees its connection once the body is read
        // whole; an HTTP error status throws nothing, and its body is returned like any other.
        try (Response response = client.newCall(buildRequest(url, json)).execute()) {
            return response.body().string();
        }
    }

    public static void sendOKHttpRequestAsync(String url, String json, Callback callback) {
        client.newCall(buildRequest(url, json)).enqueue(callback);
    }

    private static Request buildRequest(String url, String json) {
        return new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
    }
}
