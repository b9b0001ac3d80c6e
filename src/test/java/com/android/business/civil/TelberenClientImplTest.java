/*
 * Runs TelberenClientImpl against a local HttpServer that answers every path with the status and
 * body the test set and records the path and body of the request it got. Each test sets status and
 * reply, sends a request through client(), then checks either the parsed Response and the recorded
 * request or the code of the BusinessException the client threw.
 */
package com.android.business.civil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.android.business.AppContextHolder;
import com.android.business.i.BusinessException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.telberen.client.api.civil.auth.ModifyPassword;
import com.telberen.client.api.cloud.message.GetDeviceAlarmMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

/**
 * How a reply of the cloud reaches the caller through TelberenClientImpl: a successful JSON reply
 * fills the request's Response, any other reply becomes a BusinessException whose code
 * checkResponse maps from the API return code (HTTP 200) or from the status (anything else).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TelberenClientImplTest {

    private HttpServer server;
    /**
     * volatile because the server's handler thread reads status and reply and writes path and
     * received, while the test thread does the opposite.
     */
    private volatile int status;
    private volatile String reply;
    private volatile String path;
    private volatile String received;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free loopback port, which client() reads back from
        // getAddress().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                path = exchange.getRequestURI().getPath();
                received = readAll(exchange.getRequestBody());
                byte[] out = reply.getBytes("UTF-8");
                exchange.sendResponseHeaders(status, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private TelberenClientImpl client() {
        // The client is a shared instance, so each call points it again at this test's server.
        TelberenClientImpl client = TelberenClientImpl.getInstance();
        client.setHost("http://127.0.0.1:" + server.getAddress().getPort(), 0);
        return client;
    }

    private BusinessException failureOf(int httpStatus, String body) {
        status = httpStatus;
        reply = body;
        try {
            // Any request would do; ModifyPassword only carries the staged reply through to
            // checkResponse, with a 5000 ms timeout.
            client().send(new ModifyPassword(), 5000);
        } catch (BusinessException e) {
            return e;
        }
        fail("the reply " + httpStatus + " " + body + " was taken as a success");
        return null;
    }

    @Test
    public void aSuccessfulReplyFillsTheResponseOfTheRequestThatWasPosted() throws Exception {
        status = 200;
        reply = "{\"code\":200,\"desc\":\"OK\",\"apiRetCode\":1000,\"apiRetDesc\":\"success\","
                + "\"data\":{\"alarms\":[{\"alarmId\":102,\"type\":\"5\",\"picUrl\":[\"p/102.jpg\"]}]}}";
        GetDeviceAlarmMessage request = new GetDeviceAlarmMessage();
        request.data.deviceId = "DEMOCAM0001";
        request.data.count = 2;

        GetDeviceAlarmMessage.Response response = client().send(request, 5000);

        // The reply's data object is mapped onto GetDeviceAlarmMessage.Response, so alarmId 102
        // and the first picUrl come back as typed fields.
        assertEquals(102, response.data.alarms.get(0).alarmId);
        assertEquals("p/102.jpg", response.data.alarms.get(0).picUrl.get(0));
        JSONObject envelope = new JSONObject(received);
        // The request posts to "/" plus its method name and wraps its data under params in a JSON
        // envelope that also holds apiCode.
        assertEquals("/cloud.message.GetDeviceAlarmMessage", path);
        assertEquals("DEMOCAM0001", envelope.getJSONObject("params").getString("deviceId"));
        assertEquals("821458", envelope.getString("apiCode"));
    }

    @Test
    public void anApiReturnCodeBecomesItsBusinessCodeWithTheServersText() {
        BusinessException e = failureOf(200, "{\"code\":200,\"apiRetCode\":1109,\"apiRetDesc\":\"wrong password\"}");
        // With HTTP 200 and body code 200, apiRetCode 1109 maps to business code 2010 and the
        // message is the server's apiRetDesc text.
        assertEquals(2010, e.code);
        assertEquals("wrong password", e.message);
    }

    @Test
    public void aReplyWithoutAnApiReturnCodeIsAGenericError() {
        // A 200 reply with no apiRetCode is not taken as success and falls to the generic code 1.
        assertEquals(1, failureOf(200, "{\"code\":200,\"desc\":\"OK\"}").code);
    }

    @Test
    public void aStatusOtherThan200IsMappedByItselfWhateverTheApiCodeSays() {
        // 401 maps to code 3 even though apiRetCode is 1000, the value the successful reply used.
        assertEquals(3, failureOf(401, "{\"apiRetCode\":1000}").code);
    }

    @Test
    public void theReplysOwnCallCodeCountsAsTheStatus() {
        // The body's code 503 is used as the status in place of the HTTP 200, giving 8.
        assertEquals(8, failureOf(200, "{\"code\":503,\"apiRetCode\":1000}").code);
    }

    @Test
    public void aServerThatCannotBeReachedIsCode11() throws IOException {
        ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        // Binding to port 0 and closing the socket leaves a loopback port that refuses
        // connections, so the send fails with no reply and yields 11.
        int closedPort = socket.getLocalPort();
        socket.close();
        TelberenClientImpl client = TelberenClientImpl.getInstance();
        client.setHost("http://127.0.0.1:" + closedPort, 0);
        try {
            client.send(new ModifyPassword(), 2000);
            fail("a refused connection was taken as a reply");
        } catch (BusinessException e) {
            assertEquals(11, e.code);
        }
    }

    @Test
    public void withoutNetworkNothingIsSentAndTheCodeIs12() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network; appContext is set so the client has a context to check that with, and
        // the finally resets it to null for other tests.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppContextHolder.appContext = app;
        try {
            // Cleared so a request that still reached the server would leave a non-null body.
            received = null;
            assertEquals(12, failureOf(200, "{\"apiRetCode\":1000}").code);
            assertTrue("a request went out without network", received == null);
        } finally {
            AppContextHolder.appContext = null;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        // Reads 4096-byte chunks until read returns -1 at the end of the body, then decodes the
        // bytes as UTF-8.
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }
}
