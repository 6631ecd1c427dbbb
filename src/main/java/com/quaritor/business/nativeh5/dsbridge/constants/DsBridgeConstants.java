/*
 * Holds the shared constants for the bridge between native code and H5 pages: the bridge name, the
 * event names the native side can fire, the JSON keys and the result codes and messages used in
 * responses.
 */
package com.quaritor.business.nativeh5.dsbridge.constants;

public class DsBridgeConstants {

    public static final String BRIDGE_NAME = "_SHBridge";

    public static final String REGISTER_TYPE_UPDATE_USER_INFO = "onUpdateUserInfo";
    public static final String REGISTER_H5_BACK = "onBackFinish";

    public static final String REGISTER_TYPE_NETWORK_CHANGE = "networkChange";

    public static final String REGISTER_TYPE_APP_DISAPPEAR = "appDisAppear";
    public static final String REGISTER_TYPE_APP_DIDAPPEAR = "appDidAppear";

    public static final String REGISTER_TYPE_VIEW_DIDAPPEAR = "viewDidAppear";
    public static final String REGISTER_TYPE_VIEW_DISAPPEAR = "viewDisAppear";

    public static final String REGISTER_DOWNLOADING_APP = "downloadingApp";

    public static final String JSON_KEY_CODE = "code";
    public static final String JSON_KEY_DATA = "data";
    public static final String JSON_KEY_MESSAGE = "message";

    public static final String JSON_KEY_CALLBACK = "callback";
    public static final String JSON_KEY_FAIL_CALLBACK = "failCallback";

    /**
     * The result codes are distinct values 1 to 3. Only success and method-undefined have a
     * matching message string here.
     */
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_METHOD_UNDEFINED = 2;
    public static final int CODE_FAILE = 3;

    public static final String MESSAGE_SUCCESS = "success";
    public static final String MESSAGE_METHOD_UNDEFINED = "method undefined";

}
