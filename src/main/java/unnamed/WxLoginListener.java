/*
 * Receives a WeChat login result: either an error with two codes and a message, or a user profile.
 */
package unnamed;

public interface WxLoginListener {
    void onError(int errCode, int errType, String subCode);

    void onSuccess(UserProfile userProfile);
}
