/*
 * Sends requests through a shared OkHttp client. request validates the URL and, when params.isEp()
 * is true, passes the map through XMBeinsHelper.ep. It then builds either a GET with query
 * parameters or a POST whose body buildRequestBody shapes as JSON, multipart or form fields.
 * Headers are applied last and the call is enqueued asynchronously. Transport failures are re-sent
 * up to the configured retry count. Success and final failure are posted to the main thread
 * through mainHandler, except the empty-URL check, which reports on the calling thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xm.xmcommon.business.helper.XMBeinsHelper;
import com.xm.xmcommon.business.http.XMRequestCallback;
import com.xm.xmcommon.business.http.XMRequestParams;
import com.xm.xmcommon.business.http.interceptor.GzipInterceptor;
import com.xm.xmcommon.util.XMThreadManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.*;

/**
 * App 网络请求引擎。
 *
 * <p>封装 OkHttp，支持 GET/POST 和三种请求体类型（JSON/multipart/表单），
 * 失败时按重试次数重新发送，结果回调切回主线程。
 */
public final class HttpHelper {

    /** JSON 请求类型 */
    public static int typeJson = 0;
    /** multipart 请求类型（文件上传） */
    public static int typeMultipart = 1;
    /** 表单请求类型（默认） */
    public static int typeForm = 2;
    /** JSON 媒体类型 */
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /** multipart 媒体类型 */
    public static final MediaType multipartMediaType = MediaType.parse("multipart/form-data");
    /** 表单媒体类型 */
    public static final MediaType formMediaType = MediaType.parse("application/x-www-form-urlencoded");
    /** 回调主线程 Handler */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Used for every call that request sends; both clients have 15-second connect and read
     * timeouts.
     */
    private static OkHttpClient client;
    /**
     * Same settings plus GzipInterceptor, on the shared dispatcher.
     */
    private static OkHttpClient gzipClient;

    static {
        // 两个客户端共用同一个线程池
        Dispatcher dispatcher = new Dispatcher(XMThreadManager.getExecutorService());
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.dispatcher(dispatcher);
        client = clientBuilder.connectTimeout(15000, TimeUnit.MILLISECONDS).readTimeout(15000, TimeUnit.MILLISECONDS).build();
        OkHttpClient.Builder gzipBuilder = new OkHttpClient.Builder();
        gzipBuilder.dispatcher(dispatcher);
        gzipClient = gzipBuilder.connectTimeout(15000, TimeUnit.MILLISECONDS).readTimeout(15000, TimeUnit.MILLISECONDS).addInterceptor(new GzipInterceptor()).build();
    }

    /**
     * 根据请求类型构建 OkHttp 请求体。
     */
    private static RequestBody buildRequestBody(int requestType, Map<String, String> params, RequestConfig.FileUpload file) {
        // JSON 请求
        if (requestType == typeJson) {
            String jsonParams = JsonUtils.toJson(params);
            return RequestBody.create(jsonMediaType, jsonParams);
        }
        // multipart 请求（带文件上传）
        if (requestType == typeMultipart) {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            // 设置类型
            MediaType type = MultipartBody.FORM;
            if (type == null) {
                throw new NullPointerException("type == null");
            }
            // type.type() is checked against "multipart" before assigning. A mismatch throws, and
            // request's catch reports it as a failure.
            if (!type.type().equals("multipart")) {
                throw new IllegalArgumentException("multipart != ".concat(String.valueOf(type)));
            }
            builder.setType(type);
            // Each text field becomes its own form-data part with no content type of its own.
            for (String key : params.keySet()) {
                // 文字参数
                builder.addPart(MultipartBody.Part.createFormData(key, null,
                        RequestBody.create((MediaType) null, params.get(key))));
            }
            // The file always goes out under the part name file with the image/jpeg type, whatever
            // its real format, using the file's own name as filename.
            if (file != null) {
                // 二进制文件
                RequestBody fileBody = RequestBody.create(
                        MediaType.parse("image/jpeg"), file.file);
                builder.addPart(MultipartBody.Part.createFormData("file", file.file.getName(), fileBody));
            }
            // With no params and no file this throws. request catches it and reports it through
            // notifyFailure.
            // 生成最终请求体
            return builder.build();
        }
        // try usual form
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            // Null values are sent as empty fields and null keys are dropped, because
            // FormBody.Builder rejects null.
            String value = entry.getValue() == null ? "" : entry.getValue();
            if (null != key) {
                builder.add(key, value);
            }
        }
        return builder.build();
    }

    /**
     * 执行 HTTP 请求（GET 或 POST）。
     *
     * @param requestType 请求类型：{@link #typeJson} / {@link #typeMultipart} / {@link #typeForm}
     * @param params      请求参数
     * @param file        文件上传配置（仅 multipart 类型时需要）
     * @param callback    请求回调
     */
    public static void request(final int requestType, final XMRequestParams params, final RequestConfig.FileUpload file, final XMRequestCallback callback) {
        try {
            // A one-element array lets the anonymous Callback count attempts across re-enqueues;
            // it starts at zero for each call to request.
            final int[] attempts = {0};
            String url = params.getUrl();
            String method = params.getMethod();
            Map<String, String> paramMap = params.getParamMap();
            final int retryCount = params.getRetryCount();
            // A missing map is treated as empty so GET and body building can iterate it.
            if (paramMap == null) {
                paramMap = new HashMap<>();
            }
            if (TextUtils.isEmpty(url)) {
                callback.onFailure("接口地址不能为空");
                return;
            }
            if (params.isEp()) {
                paramMap = XMBeinsHelper.ep(paramMap);
            }
            Request.Builder builder;

            // Matches lower-case "get", which is what ApiRequester passes; any other method,
            // including "GET" in upper case, is sent as POST with a body.
            if ("get".equals(method)) {
                // HttpUrl.get throws on a malformed URL, and the outer catch turns that into a
                // posted failure.
                HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    if (null != key) {
                        urlBuilder.addQueryParameter(key, value);
                    }
                }
                HttpUrl httpUrl = urlBuilder.build();
                // Query parameters are appended after any already in the URL, with null values
                // sent as empty strings.
                builder = new Request.Builder().url(httpUrl).method("GET", null);
            } else {
                RequestBody body = buildRequestBody(requestType, paramMap, file);
                builder = new Request.Builder().url(url).method("POST", body);
            }

            // 添加请求头
            Map<String, String> headers = params.getHeaderMap();
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    String headerName = header.getKey();
                    String headerValue = header.getValue() == null ? "" : header.getValue();
                    if (headerName != null) {
                        // header replaces any earlier value under the same name, so the last entry
                        // wins.
                        builder.header(headerName, headerValue);
                    }
                }
            }

            final Request okRequest = builder.build();
            client.newCall(okRequest).enqueue(new Callback() {
                @Override
                public final void onFailure(Call call, IOException exception) {
                    // Only transport failures reach here and are retried. With retryCount 2 the
                    // request is sent up to three times: attempts becomes 1 and 2 on the first two
                    // failures, each followed by a re-send. On the third failure it becomes 3,
                    // exceeds 2, and the failure is reported.
                    if (retryCount > 0) {
                        attempts[0]++;
                        if (attempts[0] <= retryCount) {
                            // A fresh Call is made from the same Request because an OkHttp Call
                            // runs only once; this same Callback is reused, so attempts keeps
                            // counting.
                            client.newCall(okRequest).enqueue(this);
                            return;
                        }
                        notifyFailure(callback, exception.getMessage());
                    } else {
                        notifyFailure(callback, exception.getMessage());
                    }
                }

                @Override
                public final void onResponse(Call call, Response response) throws IOException {

                    // A null response or a null body is reported as a failure and is not retried.
                    if (response == null || response.body() == null) {
                        notifyFailure(callback, "服务器异常");
                        return;
                    }
                    // Any HTTP status with a body, including error codes, reaches onSuccess;
                    // string() reads the whole body into memory.
                    String respBody = response.body().string();
                    final String result;
                    if (params.isDr()) {
                        result = XMBeinsHelper.dr(respBody);
                    } else {
                        result = respBody;
                    }
                    // The result is computed on the dispatcher's thread, and only the callback
                    // itself runs on the main thread.
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                callback.onSuccess(result);
                            }
                        });
                    }
                }


            });
        } catch (Exception e) {
            // Only exceptions thrown while building and enqueueing land here; errors inside the
            // asynchronous callbacks do not.
            e.printStackTrace();
            notifyFailure(callback, e.getMessage());
        }
    }

    /**
     * Posts the message to the main looper so failure callbacks run on the same thread as success;
     * with a null callback the failure is dropped.
     */
    private static void notifyFailure(final XMRequestCallback callback, final String message) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    callback.onFailure(message);
                }
            });
        }
    }

}
