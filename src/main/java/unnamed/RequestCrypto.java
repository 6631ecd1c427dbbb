/*
 * Turns a parameter map into a JSON string passed through House.epp, and reads the code field of a
 * JSON response through House.drp.
 */
package unnamed;

import com.house.House;
import com.xm.xmcommon.util.XMJsonUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Encrypts request parameters and decodes response codes through {@link House}.
 */
public final class RequestCrypto {

    /**
     * @param params 请求参数
     * @return 经过加密过的字符串
     */
    public static String encryptParams(Map<String, String> params) {
        // Stays empty for null or empty maps and when conversion throws.
        String jsonParams = "";
        if (params != null && !params.isEmpty()) {
            try {
                jsonParams = House.epp(XMJsonUtil.toJsonString(params));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return jsonParams;
    }

    public static String decodeResponseCode(String code) {
        // Invalid JSON or a throwing call gives an empty string.
        try {
            return House.drp(new JSONObject(code).optString("code"));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return "";
        }
    }

}
