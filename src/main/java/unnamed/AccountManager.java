/*
 * Keeps one process-wide copy of the account, loaded from shared preferences when the manager is
 * first created, and answers login, token, profile and VIP questions from it. Token, uid and VIP
 * reads go through isLoggedIn, which needs a loaded account, a profile at currentProfileKey and
 * the loggedIn flag; nickname and avatar go through getActiveProfile instead. saveAccount replaces
 * the in-memory account, writes it as JSON through the preferences object it shares with
 * AccountStore, and can broadcast an event afterwards.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Account and authentication manager.
 */
public class AccountManager {
    private static volatile AccountManager instance;
    private Context context;
    public AccountData account;

    private AccountManager(Context application) {
        this.context = application.getApplicationContext();
        loadAccount(context);
    }

    /**
     * Double-checked locking on the volatile field; only the first caller's context is used,
     * reduced to the application context.
     */
    public static AccountManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Saves with an event of type 5, which EventNotifier observers receive after the write.
     */
    private synchronized void saveAndNotify(AccountData data) {
        EventMessage message = new EventMessage();
        message.type = 5;
        saveAccount(data, message);
    }

    private synchronized void loadAccount(Context context) {
        account = AccountStore.loadAccount(context);
    }

    public static String getEmptyId() {
        return "";
    }

    /**
     * Returns the profile under key 2 whenever the map has one, whatever currentProfileKey is;
     * otherwise the current profile, and null when not logged in.
     */
    private UserProfile getActiveProfile() {
        if (!isLoggedIn()) {
            return null;
        }
        Map<Integer, UserProfile> profiles = account.getProfiles();
        if (profiles == null) {
            return null;
        }

        if (profiles.containsKey(2)) {
            return profiles.get(2);
        } else {
            return getCurrentProfile();
        }
    }

    public final int getCurrentIndex() {
        return account != null ? account.currentProfileKey : -1;
    }

    /**
     * The field is replaced before writing, so a failed serialization or write still leaves the
     * new account in memory; commit writes synchronously.
     */
    public final synchronized void saveAccount(AccountData account, EventMessage message) {
        this.account = account;
        if (AccountStore.prefs == null) {
            AccountStore.prefs = context.getSharedPreferences("lscompress_account", Context.MODE_PRIVATE);
        }
        try {
            String json = new Gson().toJson(account);
            AccountStore.prefs.edit().putString("account", json).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (message != null) {
            EventNotifier.getInstance().notifyMessage(message);
        }
    }

    public final UserProfile getCurrentProfile() {
        if (account != null) {
            int key = account.currentProfileKey;
            return account.getProfiles().get(key);
        }
        return null;
    }

    public final String getUid() {
        if (!isLoggedIn()) {
            return "";
        }
        return account.uid;
    }

    public final boolean isLoggedIn() {
        if (account == null) {
            return false;
        }
        if (getCurrentProfile() == null) {
            return false;
        }
        return account.loggedIn;
    }

    public final void logout() {
        if (account == null) {
            return;
        }

        account.loggedIn = false;
        saveAndNotify(account);
    }

    public final String getAccessToken() {
        if (!isLoggedIn()) {
            return "";
        }
        return account.accessToken;
    }

    public final String getRefreshToken() {
        if (!isLoggedIn()) {
            return "";
        }
        return account.refreshToken;
    }

    public final String getNickname() {
        UserProfile profile = getActiveProfile();
        return profile != null ? profile.nickname : "";
    }

    public final String getAvatarUrl() {
        UserProfile profile = getActiveProfile();
        return profile != null ? profile.avatarUrl : "";
    }

    public final boolean isVip() {
        if (!isLoggedIn()) {
            return false;
        }

        // Needs status 1 and an expiry in epoch milliseconds still ahead, so an expiry one second
        // before now gives false.
        return (account.vipStatus == 1) && (account.vipExpireTime > System.currentTimeMillis());
    }

}
