/*
 * Plain holder; UserInfoCallback reads its listener to report the result.
 */
package unnamed;

/**
 * One WeChat user-info fetch: the token it uses and the listener that gets the profile.
 */
public final class UserInfoTask {
    public TokenInfo tokenInfo;
    public WxLoginListener listener;
}
