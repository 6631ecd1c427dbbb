/*
 * Builds and sends one HTTP request from a RequestConfig. It merges optional common parameters
 * into the config's map, replaces null values, optionally encodes the whole map, and hands it to
 * HttpHelper.request. Before the caller's HttpCallback sees the response, it is decoded according
 * to responseEncoding. execute without a type sends a form request, and post builds a POST config
 * with e_p encoding both ways.
 */
package unnamed;

import com.xm.xmcommon.XMParam;
import com.xm.xmcommon.business.helper.XMBeinsHelper;
import com.xm.xmcommon.business.http.XMRequestCallback;
import com.xm.xmcommon.business.http.XMRequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 统一的 HTTP 请求器。
 *
 * <p>使用 {@link RequestConfig} 配置请求，自动合并基础参数与应用参数，
 * 支持参数加密/解密和空值处理。
 */
public final class ApiRequester {

    /**
     * 发出 HTTP 请求（指定请求类型）。
     *
     * @param requestType 请求类型：{@link HttpHelper#typeJson} / {@link HttpHelper#typeMultipart} / {@link HttpHelper#typeForm}
     * @param config      请求配置
     * @param callback    请求回调
     */
    public static void execute(int requestType, RequestConfig config, final HttpCallback callback) {
        // 合并基础参数和应用参数
        Map<String, String> params = config.params == null ? new HashMap<>() : config.params;
        if (config.includeBaseParams) {
            params.putAll(AppParamHelper.getCommonParams());
        }
        if (config.includeAppParams) {
            params.putAll(XMParam.getSecondAppCommonParamMap());
            params.putAll(AppParamHelper.getRiskControlParams());
        }
        // Runs before encoding, so every value reaching RequestCrypto or XMBeinsHelper.ep is
        // non-null; a null value becomes the string "null".
        replaceNullValues(params);
        // Only the exact string "GET" yields a query-string request; "get" in lower case, null or
        // anything else is sent as post.
        String httpMethod = "GET".equals(config.method) ? "get" : "post";

        // 请求参数加密
        final String respDecryptType = config.responseEncoding;
        if ("e_p".equals(config.requestEncoding)) {
            String encrypted = RequestCrypto.encryptParams(params);
            // Clearing after encryption leaves exactly one entry, params, holding the whole
            // encrypted map; this also empties the caller's map.
            params.clear();
            params.put("params", encrypted);
        } else if ("e_j".equals(config.requestEncoding)) {
            params = XMBeinsHelper.ep(params);
        }

        HttpHelper.request(requestType, new XMRequestParams.Builder()
                .setUrl(config.url)
                .setParamMap(params)
                .setRetryCount(config.retryCount)
                .setMethod(httpMethod)
                .build(), config.file, new XMRequestCallback() {
            @Override
            public final void onFailure(String error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public final void onSuccess(String result) {
                if (callback != null) {
                    // Decoding happens only when a callback exists, and it runs where HttpHelper
                    // delivers success, on the main thread.
                    if ("e_p".equals(respDecryptType)) {
                        result = SafeStringHelper.safeDecode(result);
                    } else if ("e_j".equals(respDecryptType)) {
                        result = XMBeinsHelper.dr(result);
                    }
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * 发出 HTTP 请求（默认表单类型）。
     */
    public static void execute(RequestConfig config, HttpCallback callback) {
        execute(HttpHelper.typeForm, config, callback);
    }

    /** 快捷 POST 方法 */
    public static void post(String url, Map<String, String> params, HttpCallback callback) {
        RequestConfig.RequestConfigBuilder builder = new RequestConfig.RequestConfigBuilder();
        builder.url = url;
        builder.params = params;
        builder.method = "POST";
        builder.requestEncoding = "e_p";
        builder.responseEncoding = "e_p";
        execute(builder.build(), callback);
    }

    /** 参数值中的 null 替换为 "null" 字符串 */
    private static void replaceNullValues(Map<String, String> params) {
        if (params == null) return;
        for (String key : params.keySet()) {
            if (params.get(key) == null) {
                params.put(key, "null");
            }
        }
    }
}
