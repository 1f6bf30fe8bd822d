package com.example.dpnetword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.Base64;
import android.util.SparseArray;

import com.example.dpnetword.callback.FileDownloadCallback;
import com.example.dpnetword.callback.HttpCallback;
import com.example.dpnetword.entity.BaseResponseEntity;
import com.example.dpnetword.lifecycle.RequestParamsProvider;
import com.lantavo.intlapp.utils.ActivityStack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Interceptor;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Library jobs L1-L8 (census/jobs.md), through HttpClient as the app calls it, against a local
 * MockWebServer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {

    private static final String OK = "{\"state\":\"11\",\"note\":\"\",\"data\":{\"name\":\"Lounge A\"}}";

    private MockWebServer server;
    private Context context;
    private SparseArray<LinkedList<Interceptor>> interceptors;

    /** What the app's JsonCallback saw: one entry per dispatched envelope. */
    private final List<BaseResponseEntity<?>> results = new ArrayList<>();

    public static class Item {
        public String name;
    }

    /** Records what reaches the callback; the main looper is idled by await. */
    private class Recorder<T> extends HttpCallback<T> {
        T success;
        String extraNote;
        Throwable error;
        Exception cancelled;
        boolean finished;

        Recorder() {
            super(context, false);
        }

        @Override
        public void onSuccess(T result) {
            success = result;
        }

        @Override
        public void onExtra(String body, String note) {
            extraNote = note;
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            error = ex;
        }

        @Override
        public void onCancelled(Exception exception) {
            super.onCancelled(exception);
            cancelled = exception;
        }

        @Override
        public void onFinished() {
            super.onFinished();
            finished = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ActivityStack.init((Application) context, null);
        server = new MockWebServer();
        server.start();
        interceptors = null;
        // L1: configure the library as MyApplication does, before any callback is built.
        NetConfig.setProvider(new NetConfig.ConfigProvider() {
            @Override
            public HttpCallback.JsonCallback<?> getCallbackFactory() {
                return new HttpCallback.JsonCallback<BaseResponseEntity<?>>() {
                    @Override
                    protected void onResult(Context context, HttpCallback<?> callback, BaseResponseEntity<?> response) {
                        results.add(response);
                    }

                    @Override
                    protected void onLoginRequired(Context context, HttpCallback<?> callback, String tag) {
                    }
                };
            }

            @Override
            public RequestParamsProvider getSslProvider() {
                return new RequestParamsProvider() {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("device", "android");
                        params.put("lang", "en");
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("sign", "s1");
                        return headers;
                    }
                };
            }

            @Override
            public SparseArray<LinkedList<Interceptor>> getInterceptors() {
                return interceptors;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String url(String path) {
        return server.url(path).toString();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String formOf(RecordedRequest request) {
        return request.getBody().readUtf8();
    }

    /** L1: provider interceptors under key 0 run first, ahead of the common-params interceptor. */
    @Test
    public void providerInterceptorsKeyZeroRunBeforeCommonParams() throws Exception {
        final List<String> seen = new ArrayList<>();
        interceptors = new SparseArray<>();
        for (final int key : new int[]{0, 1}) {
            LinkedList<Interceptor> list = new LinkedList<>();
            list.add(chain -> {
                Buffer buffer = new Buffer();
                chain.request().body().writeTo(buffer);
                seen.add(key + ":" + buffer.readUtf8().contains("device=android"));
                return chain.proceed(chain.request());
            });
            interceptors.put(key, list);
        }
        server.enqueue(new MockResponse().setBody(OK));
        RequestParams params = new RequestParams(url("/lounge"));
        params.putParam("id", "7");
        Recorder<String> callback = new Recorder<>();
        HttpClient.post(params, callback);
        await(() -> callback.finished);

        assertEquals("[0:false, 1:true]", seen.toString());
    }

    /** L2: a JSON body goes out as JSON; key-value params and common params go to the query. */
    @Test
    public void jsonBodyMovesParamsToQuery() throws Exception {
        server.enqueue(new MockResponse().setBody(OK));
        RequestParams params = new RequestParams(url("/flight"));
        params.putParam("page", 2);
        params.putJson("flightNo", "CX100");
        Recorder<String> callback = new Recorder<>();
        HttpClient.post(params, callback);
        await(() -> callback.finished);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("{\"flightNo\":\"CX100\"}", request.getBody().readUtf8());
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
        assertEquals("2", request.getRequestUrl().queryParameter("page"));
        assertEquals("android", request.getRequestUrl().queryParameter("device"));
    }

    /** L3: GET sends a query string; an encoded answer is decoded and parsed into T. */
    @Test
    public void getParsesEncodedAnswerIntoType() throws Exception {
        String encoded = Base64.encodeToString(OK.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        server.enqueue(new MockResponse().setBody(encoded));
        RequestParams params = new RequestParams(url("/lounges"));
        params.putParam("airport", "HKG");
        Recorder<BaseResponseEntity<Item>> callback = new Recorder<BaseResponseEntity<Item>>() {
        };
        HttpClient.get(params, callback);
        await(() -> callback.finished);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", request.getMethod());
        assertEquals("HKG", request.getRequestUrl().queryParameter("airport"));
        assertNull(callback.error);
        assertEquals("Lounge A", callback.success.getData().name);
    }

    /** L4: a download asks from byte 0 and hands over the written file. */
    @Test
    public void downloadWritesFile() throws Exception {
        server.enqueue(new MockResponse().setBody("pack-content"));
        File file = new File(context.getCacheDir(), "packs/en_US.json");
        final File[] done = new File[1];
        HttpClient.download(new RequestParams(url("/pack")), false, file, new FileDownloadCallback(context, false) {
            @Override
            public void onSuccess(File result) {
                done[0] = result;
            }
        });
        await(() -> done[0] != null);

        assertEquals("bytes=0-", server.takeRequest(5, TimeUnit.SECONDS).getHeader("Range"));
        assertEquals("pack-content", new String(Files.readAllBytes(done[0].toPath()), StandardCharsets.UTF_8));
    }

    /** L5: a cancelled request reports onCancelled and never onSuccess. */
    @Test
    public void cancelledRequestReportsCancelled() throws Exception {
        server.enqueue(new MockResponse().setBody(OK).setHeadersDelay(5, TimeUnit.SECONDS));
        Recorder<String> callback = new Recorder<>();
        Cancelable cancelable = HttpClient.request(new RequestParams(url("/detail")), callback);
        HttpClient.cancel(cancelable, "test");
        await(() -> callback.finished);

        assertNotNull(callback.cancelled);
        assertNull(callback.success);
        assertTrue(cancelable.isCancelled());
    }

    /** L6: a form post carries its own and the common params, and the common headers. */
    @Test
    public void formPostMergesCommonParamsAndHeaders() throws Exception {
        server.enqueue(new MockResponse().setBody(OK));
        RequestParams params = new RequestParams(url("/login"));
        params.addParam("email", "a@b.c");
        params.addParameter("lang", "ja");
        Recorder<String> callback = new Recorder<>();
        HttpClient.request(params, callback);
        await(() -> callback.finished);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        String form = formOf(request);
        assertTrue(form, form.contains("email=a%40b.c"));
        assertTrue(form, form.contains("device=android"));
        // A form field overrides the common param of the same name.
        assertTrue(form, form.contains("lang=ja"));
        assertFalse(form, form.contains("lang=en"));
        assertEquals("s1", request.getHeader("sign"));
        assertTrue(request.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
    }

    /** L7: an IOException is retried (after 2 s) and the second answer gets through. */
    @Test
    public void failedAttemptIsRetried() throws Exception {
        server.enqueue(new MockResponse().setStatus("HTTP/1.1 x broken"));
        server.enqueue(new MockResponse().setBody(OK));
        Recorder<String> callback = new Recorder<String>() {
        };
        HttpClient.post(new RequestParams(url("/retry")), callback);
        await(() -> callback.finished);

        assertEquals(2, server.getRequestCount());
        assertNull(callback.error);
        assertEquals(OK, callback.success);
    }

    /** L8: a state other than "11" shows the note and goes to onExtra, not onSuccess. */
    @Test
    public void failedStateGoesToExtraWithNote() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"state\":\"5\",\"note\":\"Card expired\"}"));
        Recorder<String> callback = new Recorder<>();
        HttpClient.post(new RequestParams(url("/card")), callback);
        await(() -> callback.finished && !results.isEmpty());

        assertNull(callback.success);
        assertEquals("Card expired", callback.extraNote);
        assertEquals("Card expired", ShadowToast.getTextOfLatestToast());
        assertEquals("5", results.get(0).getState());
    }
}
