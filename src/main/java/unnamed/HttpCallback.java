/*
 * Two-outcome callback: a raw result string on success, or an error message.
 */
package unnamed;

public interface HttpCallback {
    void onSuccess(String result);

    void onError(String msg);
}
