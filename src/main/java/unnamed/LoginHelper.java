/*
 * buildCommonParams collects the app and risk-control parameters for login requests. finishLogin
 * turns a login response into an AccountData, saves it through AccountManager with an event
 * message, then sets the crash-report user ID. Subclasses such as LoginRequest call both.
 */
package unnamed;

import android.content.Context;

import com.quaritor.business.login.bean.LoginResponseInfo;
import com.tencent.bugly.crashreport.CrashReport;
import com.xm.xmcommon.XMParam;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LoginHelper {
    protected static Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<>();
        // Risk-control values are added last, so they win when both maps share a key.
        params.putAll(XMParam.getSecondAppCommonParamMap());
        params.putAll(AppParamHelper.getRiskControlParams());
        return params;
    }

    private static void saveLoginInfo(Context context, LoginResponseInfo loginResponseInfo, int loginType, EventMessage eventMessage) {
        LoginResponseInfo.DataBean data = loginResponseInfo.getData();
        // A response without data or user info saves nothing and raises no error.
        if (data == null) {
            return;
        }
        LoginResponseInfo.DataBean.UserinfoBean userinfo = data.getUserinfo();
        if (userinfo == null) {
            return;
        }
        List<LoginResponseInfo.DataBean.UserinfoBean.InfoBean> info = userinfo.getInfo();
        Map<Integer, UserProfile> profileMap = new HashMap<>();
        if (info != null) {
            Iterator<LoginResponseInfo.DataBean.UserinfoBean.InfoBean> iterator = info.iterator();
            while (iterator.hasNext()) {
                LoginResponseInfo.DataBean.UserinfoBean.InfoBean next = iterator.next();
                int sex = StringParseUtils.toInt(next.getSex());
                int usertype = StringParseUtils.toInt(next.getUsertype());
                UserProfile profile = new UserProfile();
                profile.avatarUrl = next.getFigureurl();
                profile.nickname = next.getNickname();
                profile.userId = next.getAccountname();
                profile.profileType = sex;
                profile.level = usertype;
                profile.region = next.getCreatetime();
                // Profiles are keyed by parsed user type, so duplicates overwrite: two entries
                // whose usertype both parse to 1 leave only the later one.
                profileMap.put(usertype, profile);
            }
        }
        AccountData accountData = new AccountData(profileMap, loginType);
        accountData.synced = true;
        accountData.loggedIn = true;
        // Each field takes the getter written beside it; the names on the two sides differ, so
        // trace values by this code rather than by name.
        accountData.accessToken = data.getLogin_token();
        accountData.uid = userinfo.getAccid();
        accountData.phoneNumber = userinfo.getMid();
        accountData.sessionKey = userinfo.getMobile();
        accountData.refreshToken = userinfo.getInviteid();
        AccountManager manager = AccountManager.getInstance(context);
        manager.saveAccount(accountData, eventMessage);
    }

    /**
     * 完成登录流程：保存账号信息 → 向 Bugly 设置用户 ID。
     *
     * <p>context、resp 或 options 为 null 时直接返回。
     *
     * @param context 上下文
     * @param resp 登录响应
     * @param loginType 登录方式代码
     * @param registered 为 true 时事件类型为 3，否则为 2
     * @param options 登录选项
     */
    protected static void finishLogin(Context context, LoginResponseInfo resp, int loginType, boolean registered, LoginOptions options) {
        // options is only null-checked; its enabled flag is not read here.
        if (context == null || resp == null || options == null) {
            return;
        }
        // 构建事件消息
        EventMessage eventMessage = new EventMessage();
        eventMessage.type = registered ? 3 : 2;


        // 保存账号信息
        saveLoginInfo(context, resp, loginType, eventMessage);

        // 设置 Bugly 用户 ID
        try {
            // Runs even when saveLoginInfo returned early without saving. The getAvatarUrl value
            // is used as the user ID, and any exception is ignored so a crash-report failure never
            // interrupts login.
            String avatarUrl = AccountManager.getInstance(context).getAvatarUrl();
            CrashReport.setUserId(avatarUrl);
        } catch (Exception e) {
        }

    }

}
