// Stand-in for the maker's common SDK (com.xm.xmcommon, not served): the app's user parameters it reads.
package com.xm.xmcommon.interfaces;

import java.util.Map;

public interface IXMCustomParams {
    String getAccid();

    String getMuid();

    String getMobile();

    String getSex();

    String getBirthday();

    String getLoginToken();

    String getRegisterTime();

    String getUserType();

    String getPlatformId();

    boolean isVisitor();

    Map<String, String> getExtraUserInfoMap();
}
