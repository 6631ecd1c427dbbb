// Stand-in for the maker's SDK (com.xm.xmcommon, not served): the request description HttpHelper reads.
package com.xm.xmcommon.business.http;

import java.util.Map;

public final class XMRequestParams {
    private String url;
    private String method;
    private Map<String, String> paramMap;
    private Map<String, String> headerMap;
    private int retryCount;
    private boolean ep;
    private boolean dr;

    public String getUrl() {
        return url;
    }

    /** "get" sends a GET; anything else, null included, a POST. */
    public String getMethod() {
        return method;
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** Parameters go out encoded by XMBeinsHelper.ep. */
    public boolean isEp() {
        return ep;
    }

    /** The reply is decoded by XMBeinsHelper.dr. */
    public boolean isDr() {
        return dr;
    }

    public static final class Builder {
        private final XMRequestParams params = new XMRequestParams();

        public Builder setUrl(String url) {
            params.url = url;
            return this;
        }

        public Builder setParamMap(Map<String, String> paramMap) {
            params.paramMap = paramMap;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            params.retryCount = retryCount;
            return this;
        }

        public Builder setMethod(String method) {
            params.method = method;
            return this;
        }

        public Builder post() {
            params.method = "post";
            return this;
        }

        public Builder ep() {
            params.ep = true;
            return this;
        }

        public Builder dr() {
            params.dr = true;
            return this;
        }

        public XMRequestParams build() {
            return params;
        }
    }
}
