/*
 * Passes an HTTP result on to a JS bridge CompletionHandler. A body that parses as a JSON object
 * goes to complete; a parse failure or request error goes to faile, with a message that includes
 * the raw body or the error text. With a null handler both methods do nothing.
 */
package unnamed;

import com.quaritor.business.nativeh5.dsbridge.CompletionHandler;

import org.json.JSONObject;

public final class JsCallback implements HttpCallback {
    final CompletionHandler callback;

    public JsCallback(CompletionHandler completionHandler) {
        this.callback = completionHandler;
    }

    @Override
    public final void onSuccess(String response) {
        if (this.callback != null) {
            try {
                this.callback.complete(new JSONObject(response));
            } catch (Exception e) {
                this.callback.faile("接口返回参数解析异常___返回参数 = " + response);
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onError(String error) {
        if (this.callback != null) {
            this.callback.faile("接口请求失败___异常信息 = " + error);
        }
    }
}
