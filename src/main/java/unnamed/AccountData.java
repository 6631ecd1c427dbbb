/*
 * Holds the persisted account: profiles keyed by integer with the selected key, plus login, VIP
 * and token fields that Gson saves to and loads from shared preferences.
 */
package unnamed;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Account data holding the user's profiles keyed by integer.
 */
public class AccountData implements Serializable {
    private Map<Integer, UserProfile> profiles;
    public int currentProfileKey;

    public int loginType;
    public int vipStatus;
    public long vipExpireTime;

    public String openId;

    public String uid;

    public String accessToken;
    public String refreshToken;
    public String phoneNumber;
    public String sessionKey;

    public boolean loggedIn;

    public int accountType;

    private boolean restored = false;

    public boolean synced = false;

    /**
     * Copies the entries into a new HashMap so later changes to the caller's map don't reach this
     * account; the map passed in must not be null.
     */
    public AccountData(Map<Integer, UserProfile> profiles, int currentProfileKey) {
        this.profiles = new HashMap<>();
        this.profiles.putAll(profiles);
        this.restored = true;
        this.currentProfileKey = currentProfileKey;
    }

    /**
     * Never returns null: a missing map, as after loading JSON without profiles, is replaced with
     * an empty one.
     */
    public final Map<Integer, UserProfile> getProfiles() {
        if (profiles == null) {
            profiles = new HashMap<>();
        }
        return profiles;
    }

}
