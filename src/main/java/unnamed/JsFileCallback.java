/*
 * Passes an upload's HTTP result to a JS bridge CompletionHandler the same way JsCallback does:
 * JSON goes to complete and errors go to faile. It then deletes the uploaded file on both success
 * and error, even when the handler is null.
 */
package unnamed;

import com.quaritor.business.nativeh5.dsbridge.CompletionHandler;

import org.json.JSONObject;

public final class JsFileCallback implements HttpCallback {
    final RequestConfig.FileUpload upload;
    final CompletionHandler callback;

    public JsFileCallback(CompletionHandler completionHandler, RequestConfig.FileUpload fileUpload) {
        this.callback = completionHandler;
        this.upload = fileUpload;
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
        // Deletion runs after the handler is notified, so the file still exists while the handler
        // runs; upload must be non-null or this line throws.
        if (this.upload.file != null && this.upload.file.exists()) {
            this.upload.file.delete();
        }
    }

    @Override
    public final void onError(String error) {
        if (this.callback != null) {
            this.callback.faile("接口请求失败___异常信息 = " + error);
        }
        if (this.upload.file != null && this.upload.file.exists()) {
            this.upload.file.delete();
        }
    }
}
