/*
 * Sends the store search through the app's HTTP stack to a JDK HttpServer on loopback. The server
 * records the method, path and body of each request and answers with whatever JSON the test has
 * placed in reply. Before each test the server is started, reader.server is pointed at its port
 * and OkHttpEngine.mInstance is reset. search builds the params, posts them and writes the
 * observer's outcome into the result array, which the tests read straight after the call.
 */
package com.ixderen.read.noveltells.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixderen.read.noveltells.bean.OptionItem;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.OkHttpEngine;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.StoreApiLibUtils;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import ixderen.read.lib_common.net.BaseResponse;

/**
 * A service call against a server of the test's own on loopback: the path and the JSON it posts
 * (the call's parameters and ReaderParams' common ones), and how BaseObserver hands on the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    /**
     * These fields are filled by the request handler. path holds the method and the path joined by
     * a space, and body holds the request body as UTF-8 text.
     */
    private HttpServer http;
    private String path;
    private String body;
    /**
     * This is the JSON the next request receives, and each test sets it before calling search.
     */
    private String reply;

    @Before
    public void startServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A single context on "/" catches every path, so a wrong endpoint still gets recorded and
        // then shows up as a failed path assertion rather than a 404.
        http.createContext("/", exchange -> {
            path = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 reply, which can differ from its
            // character count.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        http.start();
        // The server was created on port 0, so the port it actually got is read back here to build
        // the address.
        System.setProperty("reader.server", "http://127.0.0.1:" + http.getAddress().getPort());
        OkHttpEngine.mInstance = null;
    }

    @After
    public void stopServer() {
        http.stop(0);
        // Clearing the property stops later tests from inheriting a dead address.
        System.clearProperty("reader.server");
    }

    /**
     * Slot 0 holds the success data, and slots 1 and 2 hold the error code and message. Slots left
     * untouched stay null, which the tests assert.
     */
    private final Object[] result = new Object[3];

    private void search(String keyword) {
        Context app = RuntimeEnvironment.getApplication();
        ReaderParams params = new ReaderParams(app);
        params.putExtraParams("keyword", keyword);
        params.putExtraParams("page_num", "2");
        // The tests assert right after this returns, so they rely on the reply having been handled
        // by then.
        StoreApiLibUtils.getInstance().searchDataByKeyWord(params.generateParamsJson())
                .subscribe(new BaseObserver<BaseResponse<OptionItem>>() {
                    @Override
                    protected void handleSuccess(BaseResponse<OptionItem> response) {
                        result[0] = response.getData();
                    }

                    @Override
                    protected void handleError(Throwable e, String code, String msg) {
                        result[1] = code;
                        result[2] = msg;
                    }
                });
    }

    @Test
    public void searchPostsItsParametersWithTheCommonOnesAndHandsOnTheData() {
        Context app = RuntimeEnvironment.getApplication();
        AppPrefs.putSharedString(app, "token", "tok-7");
        AppPrefs.putSharedString(app, "uid", "42");
        // A code of 0 is the success case, with data mapped onto OptionItem, so total_count 3
        // comes back as getTotal_count() 3.
        reply = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"total_count\":3,\"total_page\":1}}";

        search("dragon");

        assertEquals("POST /search/keyword", path);
        JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
        assertEquals("dragon", sent.get("keyword").getAsString());
        assertEquals("2", sent.get("page_num").getAsString());
        assertEquals("tok-7", sent.get("token").getAsString());
        assertEquals("42", sent.get("uid").getAsString());
        // udid is not set by the test, so a non-empty value shows that ReaderParams supplies it on
        // its own.
        assertFalse(sent.get("udid").getAsString().isEmpty());
        assertEquals(3, ((OptionItem) result[0]).getTotal_count());
        assertNull(result[1]);
    }

    @Test
    public void aNonZeroCodeReachesTheErrorHookWithItsCodeAndMessage() {
        // A code of 401 reaches handleError as the string "401" with msg passed through, and
        // handleSuccess is never called, so slot 0 stays null.
        reply = "{\"code\":401,\"msg\":\"token expired\",\"data\":null}";

        search("dragon");

        assertNull(result[0]);
        assertEquals("401", result[1]);
        assertEquals("token expired", result[2]);
    }
}
