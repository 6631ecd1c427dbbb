/*
 * Holds the WeChat app ID and app secret, empty until init copies them from string resources.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import com.quaritor.lscompress.R;

public final class WeChatConfig {
    /** 自己的WeChat AppID */
    public static String appId = "";
    /** 自己的WeChat AppSecret */
    public static String appSecret = "";

    /**
     * Call before reading either field.
     */
    public static void init(Context context) {
        Resources res = context.getResources();
        appId = res.getString(R.string.wx_app_id);
        appSecret = res.getString(R.string.wx_app_secret);
    }
}
