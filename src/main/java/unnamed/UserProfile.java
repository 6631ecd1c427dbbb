/*
 * Holds one profile's display fields, type and TokenInfo; AccountManager reads nickname and
 * avatarUrl from it.
 */
package unnamed;

import java.io.Serializable;

/**
 * User profile data with token info.
 */
public final class UserProfile implements Serializable {
    public int profileType;
    public TokenInfo tokenInfo;

    public String userId;
    public String nickname;
    public String avatarUrl;
    public String region;
    public String signature = "";
    public int level;

    private boolean enabled = true;
}
