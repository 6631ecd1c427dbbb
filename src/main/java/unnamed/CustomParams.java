package unnamed;

import com.xm.xmcommon.interfaces.IXMCustomParams;

import java.util.Map;

/**
 * Supplies user fields to the common SDK. Each getter reads UserSession afresh, so values follow
 * login changes.
 */
public final class CustomParams implements IXMCustomParams {

   @Override
   public final String getAccid() {
      return UserSession.getInstance(AppContext.context).getUid();
   }

   @Override
   public final String getMuid() {
      UserSession session = UserSession.getInstance(AppContext.context);
      // When logged out this returns an empty string rather than null.
      return !session.isLoggedIn() ? "" : session.account.muid;
   }

   @Override
   public final String getMobile() {
      UserSession session = UserSession.getInstance(AppContext.context);
      return !session.isLoggedIn() ? "" : session.account.mobile;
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
      return UserSession.getInstance(AppContext.context).getAccessToken();
   }

   @Override
   public final String getRegisterTime() {
      UserSession.getInstance(AppContext.context);
      return UserSession.getEmptyId();
   }

   @Override
   public final String getUserType() {
      int type = UserSession.getInstance(AppContext.context).getCurrentIndex();
      // A negative index means no user type and is sent as an empty string.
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
