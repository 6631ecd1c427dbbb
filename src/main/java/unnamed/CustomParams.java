/*
 * Adapts the signed-in account to the common SDK's user-field interface; AppInitializer passes an
 * instance to XMCommonConfig. Getters return empty strings while logged out, and null for fields
 * this app does not provide.
 */
package unnamed;

import com.xm.xmcommon.interfaces.IXMCustomParams;

import java.util.Map;

/**
 * Supplies user fields to the common SDK. Each getter reads AccountManager afresh, so values follow
 * login changes.
 */
public final class CustomParams implements IXMCustomParams {

   @Override
   public final String getAccid() {
      // Read from AccountManager with no login check.
      return AccountManager.getInstance(AppGlobals.context).getUid();
   }

   @Override
   public final String getMuid() {
      AccountManager session = AccountManager.getInstance(AppGlobals.context);
      // Returns an empty string, not null, while logged out; session.account is read only once
      // isLoggedIn is true.
      return !session.isLoggedIn() ? "" : session.account.phoneNumber;
   }

   @Override
   public final String getMobile() {
      AccountManager session = AccountManager.getInstance(AppGlobals.context);
      return !session.isLoggedIn() ? "" : session.account.sessionKey;
   }

   @Override
   public final String getSex() {
      return null;
   }

   @Override
   public final String getBirthday() {
      return null;
   }

   @Override
   public final String getLoginToken() {
      return AccountManager.getInstance(AppGlobals.context).getAccessToken();
   }

   @Override
   public final String getRegisterTime() {
      AccountManager.getInstance(AppGlobals.context);
      return AccountManager.getEmptyId();
   }

   @Override
   public final String getUserType() {
      int type = AccountManager.getInstance(AppGlobals.context).getCurrentIndex();
      // A negative index becomes an empty string; for example 0 gives "0" and -1 gives "".
      return type >= 0 ? String.valueOf(type) : "";
   }

   @Override
   public final String getPlatformId() {
      return null;
   }

   @Override
   public final boolean isVisitor() {
      return false;
   }

   @Override
   public final Map<String, String> getExtraUserInfoMap() {
      return null;
   }
}
