/*
 * Saves a logged-in account and a risk app list where ParamResolver reads them, then parses one
 * JSON object that holds a plain pair and eight placeholders and checks each value that comes
 * back. Plain values pass through unchanged, and text that is not JSON gives null rather than a
 * map.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Build;

import com.xm.xmcommon.XMParam;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The JS bridge's request parameters: __name__ placeholders filled from the account store and XMParam. */
@RunWith(RobolectricTestRunner.class)
public class ParamResolverTest {

    @Test
    public void fillsPlaceholdersFromAccountAndDevice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // XMParam reads the package manager, settings and network through AppGlobals.context, so
        // it is set before parseParams resolves any placeholder.
        AppGlobals.context = context;
        UserProfile profile = new UserProfile();
        profile.userId = "u42";
        profile.nickname = "小明";
        Map<Integer, UserProfile> profiles = new HashMap<>();
        profiles.put(1, profile);
        AccountData account = new AccountData(profiles, 1);
        account.loggedIn = true;
        account.accessToken = "tok";
        account.openId = "open1";
        AccountManager.getInstance(context).saveAccount(account, null);
        // __appinfolist__ is answered from this stored string, as the "a,b" check below shows.
        SpUtils.putString("key_all_appname_list_for_risk", "a,b");

        Map<String, String> params = ParamResolver.parseParams(new JSONObject()
                .put("k", "v").put("t", "__lt__").put("ts", "__tsid__").put("acc", "__accountname__")
                .put("nick", "__nickname__").put("type", "__usertype__").put("list", "__appinfolist__")
                .put("info", "__appinfo__").put("sm", "__smdeviceid__").toString());

        assertEquals("v", params.get("k"));
        // These checks pair each placeholder with its source: __lt__ with accessToken, __tsid__
        // with openId, and __accountname__ and __nickname__ with the profile's userId and
        // nickname.
        assertEquals("tok", params.get("t"));
        assertEquals("open1", params.get("ts"));
        assertEquals("u42", params.get("acc"));
        assertEquals("小明", params.get("nick"));
        assertEquals("1", params.get("type"));
        assertEquals("a,b", params.get("list"));
        // __appinfo__ yields a JSON object string, and only its board field is compared.
        assertEquals(Build.BOARD, new JSONObject(params.get("info")).getString("board"));
        assertEquals(XMParam.getSmDeviceId(), params.get("sm"));
        assertNull(ParamResolver.parseParams("not json"));
    }
}
