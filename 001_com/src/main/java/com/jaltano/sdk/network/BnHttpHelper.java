/*
 * Wraps OkHttp for form POSTs, query-string GETs and ranged downloads; every client passes
 * requests through SERVER, which can move them to the manifest's BN_SERVER host. A Builder fixes
 * the connect timeout and the retry policy, and build() creates the one client that post and
 * httpget share. doPost and doGet enqueue a call, and on each failure re-enqueue the same
 * BnCallBack as the policy allows; when no retry remains, getErrorResult delivers the error on the
 * main thread. The latest call is kept in a field so that cancel() can stop it.
 */
package com.jaltano.sdk.network;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.ManifestUtils;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @description: 网络请求工具
 */
public class BnHttpHelper {

    /**
     * Sentinel for requestTime: with needRetry on, a failing request is resent with no limit, and
     * this is checked before the per-URL lists.
     */
    public final static int HTTP_RETRY_ALWAYS = -2; //一直请求

    /**
     * Replaced on every attempt by doPost, doGet and their retries, so cancel() reaches the most
     * recent one; download uses its own local call instead.
     */
    private Call call;
    /**
     * Its retry counters are decremented in place and never reset, so retries used by one request
     * are gone for later requests on this helper.
     */
    private Builder builder;

    /**
     * Built once in init; download builds a separate client, so builder.time does not apply to
     * downloads.
     */
    private OkHttpClient okHttpClient;

    /**
     * Sends every request to the base address in the manifest meta-data BN_SERVER, when it is set,
     * keeping path and query.
     */
    private static final Interceptor SERVER = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            // When parsing yields null, the request goes through unchanged.
            HttpUrl server = HttpUrl.parse(ManifestUtils.get("BN_SERVER"));
            if (server == null) {
                return chain.proceed(chain.request());
            }
            HttpUrl url = chain.request().url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }
    };

    private BnHttpHelper() {

    }

    /**
     * Reached only through Builder.build(); init reads builder, so the builder must be assigned
     * first.
     */
    private BnHttpHelper(Builder builder) {
        this.builder = builder;
        init();
    }

    private void init() {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        // Only the connect timeout uses builder.time, in seconds; read and write timeouts keep
        // OkHttp's defaults.
        okHttpBuilder.connectTimeout(builder.time, TimeUnit.SECONDS).addInterceptor(SERVER);
        setSSL(okHttpBuilder);
        okHttpClient = okHttpBuilder.build();
    }

    /**
     * Uses the first trust manager that the platform default factory returns, cast to
     * X509TrustManager. Any exception is swallowed, and the builder then keeps OkHttp's own TLS
     * setup.
     */
    private void setSSL(OkHttpClient.Builder okHttpBuilder) {
        try {
            //创建SSLContext对象，并使用系统默认的信任管理器初始化
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            TrustManager[] tm = {trustManager};
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, tm, new SecureRandom());
            okHttpBuilder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (Exception pe) {
        }
    }

    /**
     * Fluent settings; each setter returns this, so the calls can be chained before build().
     */
    public static class Builder {
        /**
         * Connect timeout in seconds, default 15.
         */
        private long time = 15;          // 秒
        private boolean needRetry = false; // 是否需要重试
        /**
         * Number of resends of the original URL while needRetry is on, or HTTP_RETRY_ALWAYS. The
         * default of 1 allows one resend, and negative values other than the sentinel allow none.
         */
        private int requestTime = 1;     // 重试次数
        /**
         * Per-URL retry budgets, index-aligned with requestUrls. When non-empty, they take
         * precedence over a finite requestTime.
         */
        private int[] requestTimes; //重试各子ip次数
        /**
         * Alternate URLs used for retries instead of the original one. This array must be at least
         * as long as requestTimes.
         */
        private String[] requestUrls; //各子ip

        public Builder setTime(long time) {
            this.time = time;
            return this;
        }

        public Builder setNeedRetry(boolean needRetry) {
            this.needRetry = needRetry;
            return this;
        }

        public Builder setRequestTime(int requestTime, boolean needRetry) {
            this.requestTime = requestTime;
            this.needRetry = needRetry;
            return this;
        }

        /**
         * Also turns retry on. Both arrays are kept by reference, so the caller's requestTimes
         * array is counted down in place.
         */
        public Builder setRequestTime(int[] requestTimes, String[] requestUrls) {
            this.requestTimes = requestTimes;
            this.requestUrls = requestUrls;
            this.needRetry = true;
            return this;
        }

        public BnHttpHelper build() {
            return new BnHttpHelper(this);
        }
    }

    /**
     * Enqueues a form POST. Success reaches callback.onResponse on the main thread, and each
     * failure is handled by the retry policy below.
     */
    public void doPost(final String url, final HashMap<String, Object> params, final HttpCallBack callback) {
        BnLog.easyLog("okhttp","post: " +url);
        call = post(url, params);
        // A one-element array lets the anonymous callback keep its place in requestTimes across
        // the retries of this one request.
        final int retryIndex[] = {0};
        call.enqueue(new BnCallBack() {
            @Override
            protected void onSuccess(String response) {
                BnLog.easyLog("okhttp","post onSuccess: " + response);
                try {
                    callback.onResponse(response);
                } catch (IOException e) {
                    // An IOException from onResponse becomes code -1, still on the main thread.
                    callback.onError(null, -1, "解析数据异常");
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFail(int code, String error) {
                super.onFail(code, error);
                BnLog.easyLog("okhttp","post onFail: " + code + "   " + error);
                if (builder.needRetry) {
                    if (builder.requestTime == HTTP_RETRY_ALWAYS) { //一直请求
                        call = post(url, params);
                        // Re-enqueues this same callback object, so retryIndex and the branches
                        // below apply again on the next failure.
                        call.enqueue(this);
                    } else if (builder.requestTimes != null && builder.requestTimes.length > 0) { //请求各个ip
                        // Skips used-up slots. With requestTimes {0, 2}, the first failure moves
                        // to index 1, requestUrls[1] is then tried twice, and the third failure
                        // runs past the end and delivers the error.
                        while (retryIndex[0] < builder.requestTimes.length && builder.requestTimes[retryIndex[0]] <= 0) {
                            retryIndex[0]++;
                        }
                        if (retryIndex[0] >= builder.requestTimes.length) {
                            getErrorResult(callback, code, error);
                            return;
                        }
                        if (builder.requestTimes[retryIndex[0]] > 0) {
                            builder.requestTimes[retryIndex[0]]--;
                            call = post(builder.requestUrls[retryIndex[0]], params);
                            call.enqueue(this);
                        }
                    } else if (builder.requestTime > 0) { // 指定请求次数
                        // Counts resends of the original URL: requestTime 2 gives three attempts
                        // in all before the error.
                        builder.requestTime--;
                        call = post(url, params);
                        call.enqueue(this);
                    } else {   // 请求全都失败则返回错误
                        getErrorResult(callback, code, error);
                    }
                } else {   // 请求全都失败则返回错误
                    // With retry off, the first failure is final.
                    getErrorResult(callback, code, error);
                }
            }
        });
    }

    /**
     * Posts onError to the main thread with null data, the same thread onSuccess is delivered on.
     */
    private void getErrorResult(final HttpCallBack callback, final int code, final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(null, code, error);
            }
        });
    }

    /**
     * Builds the call without enqueuing it. Keys are trimmed and values go through String.valueOf,
     * so a null value is sent as the text null.
     */
    public Call post(String url, HashMap<String, Object> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.add(entry.getKey().trim(), String.valueOf(entry.getValue()));
            }
        }
        FormBody requestBody = builder.build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        return okHttpClient.newCall(request);
    }

    /**
     * Follows doPost step for step, with httpget in place of post, so a change to the retry logic
     * must be made in both methods.
     */
    public void doGet(final String url, final HashMap<String, Object> params, final HttpCallBack callback) {
        BnLog.easyLog("okhttp", "get: " + url);
       call = httpget(url, params);
        final int retryIndex[] = {0};
        call.enqueue(new BnCallBack() {
            @Override
            protected void onSuccess(String response) {
                BnLog.easyLog("okhttp","get onSuccess: " + response);
                try {
                    callback.onResponse(response);
                } catch (IOException e) {
                    callback.onError(null, -1, "解析数据异常");
                }
            }

            @Override
            protected void onFail(int code, String error) {
                super.onFail(code, error);
                BnLog.easyLog("okhttp", "get onFail: " + code + "    " + error);
                if (builder.needRetry) {
                    if (builder.requestTime == HTTP_RETRY_ALWAYS) { //一直请求
                        call = httpget(url, params);
                        call.enqueue(this);
                    } else if (builder.requestTimes != null && builder.requestTimes.length > 0) { // 请求各个ip
                        while (retryIndex[0] < builder.requestTimes.length && builder.requestTimes[retryIndex[0]] <= 0) {
                            retryIndex[0]++;
                        }
                        if (retryIndex[0] >= builder.requestTimes.length) {
                            getErrorResult(callback, code, error);
                            return;
                        }
                        if (builder.requestTimes[retryIndex[0]] > 0) {
                            builder.requestTimes[retryIndex[0]]--;
                            call = httpget(builder.requestUrls[retryIndex[0]], params);
                            call.enqueue(this);
                        }
                    } else if (builder.requestTime > 0) { // 指定请求次数
                        builder.requestTime--;
                        call = httpget(url, params);
                        call.enqueue(this);
                    } else {   // 请求全都失败则返回错误
                        getErrorResult(callback, code, error);
                    }
                } else {   // 请求全都失败则返回错误
                    getErrorResult(callback, code, error);
                }
            }
        });
    }

    //get 请求
    @SuppressWarnings("rawtypes")
    public Call httpget(String url, HashMap params) {
        // '?' and the query are appended whenever params is non-null: an empty map leaves a
        // trailing '?', and a null map sends url unchanged.
        String url_param = "";
        if (params != null) {
            url_param =  getUrlParamsByMap(params);
            url += "?" + url_param;
        }
        Request request = new Request.Builder().url(url).build();
        return okHttpClient.newCall(request);
    }

    //拼接参数
    @SuppressWarnings({ "rawtypes" })
    public static String getUrlParamsByMap(HashMap<String, Object> map) {
        // Produces k1=v1&k2=v2 in HashMap order, each value URL-encoded; an empty map gives "".
        if (map == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (Map.Entry entry : map.entrySet()) {
            // Only values go through Uri.encode, so {q: "a b"} gives q=a%20b; keys are appended as
            // they are.
            sb.append(entry.getKey() + "=" + Uri.encode(String.valueOf(entry.getValue())));
            sb.append("&");
        }
        String s = sb.toString();
        // Drops the '&' left after the last pair.
        if (s.endsWith("&")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * Starts a GET from byte startPosition onward on a new client of its own, and the caller's
     * Callback receives the result. The returned Call is the only handle for cancelling it, since
     * this.call is not updated.
     */
    public Call download(String url, final DownloadListener listener, final long startPosition, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .header("RANGE", "bytes=" + startPosition + "-") //断点续传要用到的，指示下载的区间
                .build();
        // Registered as a network interceptor, so it wraps the body of the response that comes
        // from the network, passing startPosition and listener into DownloadResponseBody.
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new DownloadResponseBody(originalResponse, startPosition, listener))
                        .build();
            }
        };
        // SERVER is added here too, so downloads are rerouted to BN_SERVER like the other
        // requests.
        OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder().addInterceptor(SERVER).addNetworkInterceptor(interceptor);
        try {
            setSSL(okhttpBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpClient client = okhttpBuilder.build();
        Call call = client.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * 取消网络请求
     */
    public void cancel() {
        // Reaches only the latest call from doPost, doGet or their retries; nothing has been set
        // before the first request.
        if (call != null) {
            call.cancel();
        }
    }
}
