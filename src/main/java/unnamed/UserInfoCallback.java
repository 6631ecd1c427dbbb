/*
 * Parses the user-info reply, fills the shared TokenInfo with the ids it carries, and hands the
 * finished profile to the listener held by the UserInfoTask. Any reply it cannot read, and any
 * failed request, ends in onError. The TokenInfo changed here becomes profile.tokenInfo, which
 * WxAuthHandler.login later reads for unionid and access_token.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Reads WeChat's sns/userinfo reply into a {@link UserProfile} for the task's listener; a reply without
 * openid or a failed request reports onError(2, -2, "").
 */
public final class UserInfoCallback implements HttpCallback {
    private final UserInfoTask task;
    private final TokenInfo tokenInfo;

    public UserInfoCallback(UserInfoTask task, TokenInfo tokenInfo) {
        this.task = task;
        this.tokenInfo = tokenInfo;
    }

    @Override
    public void onSuccess(String result) {
        // profile is only set once openid is present, so a reply that fails to parse and a reply
        // without openid both reach the same error path.
        UserProfile profile = null;
        try {
            JSONObject json = new JSONObject(result);
            if (json.has("openid")) {
                profile = new UserProfile();
                profile.userId = json.optString("openid");
                profile.nickname = json.optString("nickname");
                profile.avatarUrl = json.optString("headimgurl");
                profile.profileType = json.optInt("sex");
                // These writes change the TokenInfo given to the constructor, not a copy;
                // accessToken is left as it was passed in.
                tokenInfo.openId = profile.userId;
                tokenInfo.unionId = json.optString("unionid");
                profile.tokenInfo = tokenInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (profile != null) {
            task.listener.onSuccess(profile);
        } else {
            // The raw reply passed here is not used, because onError always sends an empty
            // message.
            onError(result);
        }
    }

    @Override
    public void onError(String msg) {
        task.listener.onError(2, -2, "");
    }
}
