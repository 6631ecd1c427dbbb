// Stand-in for the maker's SDK (com.xm.xmcommon, not served): its parameter crypto, done with the app's own
// House-based codec (RequestCrypto): the map goes out as one field "params", replies carry it in "code".
package com.xm.xmcommon.business.helper;

import java.util.HashMap;
import java.util.Map;

import unnamed.RequestCrypto;
import unnamed.SafeStringHelper;

public final class XMBeinsHelper {

    public static Map<String, String> ep(Map<String, String> paramMap) {
        Map<String, String> encoded = new HashMap<>();
        encoded.put("params", RequestCrypto.encryptParams(paramMap));
        return encoded;
    }

    /** "" when the body cannot be decoded. */
    public static String dr(String body) {
        return SafeStringHelper.safeDecode(body);
    }
}
