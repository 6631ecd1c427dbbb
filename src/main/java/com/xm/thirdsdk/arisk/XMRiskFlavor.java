/*
 * Serves the risk flavor as the internal package by forwarding each interface call except
 * getSdkType to the static DeviceInfo helper, whose init(context) is reached only through
 * initRiskSdk. getAppInfo collects many device and app readings into one JSON object under short
 * keys. The remaining methods return single readings or relay start, stop and cell-info refresh
 * requests. Callers share one instance obtained from getInstance.
 */
package com.xm.thirdsdk.arisk;

import android.content.Context;

import org.json.JSONObject;

import unnamed.DeviceInfo;

public class XMRiskFlavor implements IRiskFlavor {
    /**
     * Created on the first getInstance call and returned to every later caller.
     */
    private static XMRiskFlavor mInstance = null;

    /**
     * Private so instances come only from getInstance.
     */
    private XMRiskFlavor() {
    }

    public static XMRiskFlavor getInstance() {
        // Double-checked: the outer test skips locking once the instance exists, and the inner
        // test stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (XMRiskFlavor.class) {
                if (mInstance == null)
                    mInstance = new XMRiskFlavor();
            }
        }
        return mInstance;
    }

    @Override
    public JSONObject getAppInfo() {
        JSONObject jsonObject = new JSONObject();
        // Any exception stops the filling at the failing key; it is printed and the partly filled
        // object is still returned, so callers may get fewer keys than listed.
        try {
            jsonObject.put("ssid", DeviceInfo.getWifiSsid());
            jsonObject.put("bssid", DeviceInfo.getWifiBssid());
            jsonObject.put("ipAddress", DeviceInfo.getWifiIp());
            jsonObject.put("ele", DeviceInfo.getBatteryLevel());
            jsonObject.put("state", DeviceInfo.getBatteryStatus());
            jsonObject.put("temperature", DeviceInfo.getBatteryTemperature());
            jsonObject.put("insertsim", DeviceInfo.getSimState());
            jsonObject.put("operatortype", DeviceInfo.getOperatorType());
            jsonObject.put("brightness", DeviceInfo.getScreenBrightness());
            jsonObject.put("volume", DeviceInfo.getVolumes());
            jsonObject.put("usb", DeviceInfo.getAdbEnabled());
            jsonObject.put("cpu", DeviceInfo.getCpuName());
            jsonObject.put("lockscreen", DeviceInfo.getScreenTimeout());
            // device_restart and open_password carry the same readings that getDeviceRestartTime
            // and openPassword return on their own.
            jsonObject.put("device_restart", DeviceInfo.getBootDate());
            jsonObject.put("open_password", DeviceInfo.getKeyguardState());
            jsonObject.put("storage_int", DeviceInfo.getDataStorage());
            jsonObject.put("storage_ex", DeviceInfo.getExternalStorage());
            jsonObject.put("memory", DeviceInfo.getMemTotal());
            jsonObject.put("battery", DeviceInfo.getBatteryHealth());
            jsonObject.put("board", DeviceInfo.getBoard());
            jsonObject.put("serialnumber", DeviceInfo.getSerial());
            jsonObject.put("inscribedversion", DeviceInfo.getOsVersion());
            jsonObject.put("sensortype", DeviceInfo.getSensorList());
            jsonObject.put("sensors", DeviceInfo.getSensorCount());
            jsonObject.put("productcode", DeviceInfo.getProduct());
            jsonObject.put("basebandversion", DeviceInfo.getBaseband());
            jsonObject.put("devicename", DeviceInfo.getDevice());
            jsonObject.put("cpuabi", DeviceInfo.getAbi());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String isRoot() {
        return DeviceInfo.getRootState();
    }

    @Override
    public void initRiskSdk(Context context) {
        // The only place in this class that hands DeviceInfo a context.
        DeviceInfo.init(context);
    }

    @Override
    public String openPassword() {
        return DeviceInfo.getKeyguardState();
    }

    @Override
    public String getBaseStation() {
        return DeviceInfo.getCellInfo();
    }

    @Override
    public String getDeviceRestartTime() {
        return DeviceInfo.getBootDate();
    }

    @Override
    public void start() {
        DeviceInfo.scheduleStart();
    }

    @Override
    public void stop() {
        DeviceInfo.stop();
    }

    @Override
    public void clearCacheCellInfo() {
        DeviceInfo.refreshCellInfo();
    }

    @Override
    public int getSdkType() {
        // Always SDK_IN, marking this class as the internal package.
        return SDK_IN;
    }
}
