/*
 * Holds the settings ApiRequester.execute reads for one request. Its fields are package-private
 * and filled only through RequestConfigBuilder, whose public fields callers set directly before
 * build().
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.util.Map;

/**
 * HTTP 请求配置 — 使用 Builder 模式组装请求参数。
 */
public final class RequestConfig {

    String url;

    // ── 请求设置 ────────────────────────────────
    /** 请求方法：GET 或 POST */
    String method;
    /** 重试次数 */
    int retryCount;
    /** 请求参数处理方式：e_p、e_j 或空（不处理） */
    String requestEncoding;
    /** 响应处理方式：e_p、e_j 或空（不处理） */
    String responseEncoding;

    // ── 参数 ────────────────────────────────────
    /** 请求参数 */
    Map<String, String> params;
    /** 请求头 */
    Map<String, String> headers;
    /** 是否包含基础公共参数，默认 true */
    boolean includeBaseParams = true;

    // ── 文件上传 ────────────────────────────────
    FileUpload file;

    /** 是否附加应用公共参数和风控参数 */
    boolean includeAppParams;

    private RequestConfig() {}

    /** 文件上传配置 */
    public static final class FileUpload {
        /** 文件 */
        public File file;
        public String name;
    }

    // ========================================================================
    //  Builder
    // ========================================================================

    /**
     * 请求配置构建器。
     *
     * <p>直接设置各公共字段，最后调用 {@link #build()} 生成配置。
     */
    public static final class RequestConfigBuilder {
        /**
         * Created once per builder; every build() call fills and returns this same object, so
         * building twice yields one shared config holding the latest values.
         */
        private final RequestConfig config;
        public String url;
        public Map<String, String> params;
        /**
         * Read only by multipart requests in HttpHelper, where its file is sent as the part named
         * file.
         */
        public FileUpload file;
        public Map<String, String> headers;
        /**
         * Zero, the default, means HttpHelper sends the request once with no re-sends.
         */
        public int retryCount;
        /** 是否附加应用公共参数和风控参数，默认 false */
        public boolean includeAppParams = false;
        public String method;
        /**
         * Only e_p and e_j change anything in ApiRequester; any other value, including null, sends
         * the parameters unchanged.
         */
        public String requestEncoding;
        public String responseEncoding;
        /** 是否包含基础公共参数，默认 true */
        public boolean includeBaseParams = true;
        
        public RequestConfigBuilder() {
            this.config = new RequestConfig();
        }

        public final RequestConfig build() {
            if (TextUtils.isEmpty(method)) {
                // An empty method defaults to POST, and the builder's own method field is updated
                // too.
                method = "POST";
            }
            config.url = url;
            config.method = method;
            config.retryCount = retryCount;
            config.requestEncoding = requestEncoding;
            config.responseEncoding = responseEncoding;
            config.params = params;
            config.headers = headers;
            config.includeBaseParams = includeBaseParams;
            config.file = file;
            config.includeAppParams = includeAppParams;
            return config;
        }
    }
}
