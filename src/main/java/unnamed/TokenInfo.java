/*
 * Carries one login's token fields; each field starts as an empty string or zero rather than null.
 */
package unnamed;

import java.io.Serializable;

/**
 * Token information container with OAuth-style fields.
 */
public final class TokenInfo implements Serializable {
    /** 用户唯一标识 */
    public String uid = "";
    /** 访问令牌 */
    public String accessToken = "";
    /** 刷新令牌 */
    public String refreshToken = "";
    /** 访问令牌过期时间 */
    public long expiresIn = 0L;
    /** 用户手机号 */
    private String phoneNumber = "";
    public String scope = "";
    public String openId = "";
    public String unionId = "";

    @Override
    public final String toString() {
        // Reports uid, both tokens, phone number and expiry; scope, openId and unionId are left
        // out.
        return "uid: " + uid +
                ", access_token: " + accessToken +
                ", refresh_token: " + refreshToken +
                ", phone_num: " + phoneNumber +
                ", expires_in: " + Long.toString(expiresIn);
    }
}
