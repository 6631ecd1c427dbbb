/*
 * Entry activity for links that open the app from a web page. It checks the intent's scheme and
 * encoded path against two string resources, then rebuilds a target URL from the link's url
 * parameter plus every other query parameter. It records the qd parameter as the wake source,
 * stores backurl on AppNavigator and navigates, and always finishes itself afterwards. It removes
 * itself from ActivityStack right after super.onCreate, so it is never tracked as an ordinary
 * screen.
 */
package com.quaritor.common.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaritor.lscompress.R;
import com.xm.xmlog.XMLogManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import unnamed.ActivityStack;
import unnamed.AppNavigator;
import unnamed.BaseActivity;

/**
 * 处理H5通过scheme唤醒应用的入口页
 */
public class H5WakeUpActivity extends BaseActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.removeActivity(this);
        //获取Intent
        Intent intent = getIntent();
        if (intent != null) {
            String scheme = intent.getScheme();
            String xmLeBuScheme = getString(R.string.bc);
            Uri data = intent.getData();
            // Links with another scheme or no data are ignored, and the activity just finishes.
            if (data != null && xmLeBuScheme.equals(scheme)) {
                String path = data.getEncodedPath();
                String xmLeBuHost = getString(R.string.fz);
                if (xmLeBuHost.equals(path)) {
                    Map<String, String> params = new HashMap<>();
                    String query = "";
                    String url = "";
                    Set<String> keys = data.getQueryParameterNames();
                    // Every parameter except url is forwarded twice: in the params map and in a
                    // query string appended to url.
                    for (String key: keys) {
                        if ("url".equals(key)) {
                            continue;
                        }
                        params.put(key, data.getQueryParameter(key));
                        query += key + "=" + data.getQueryParameter(key) + "&";
                    }
                    url = data.getQueryParameter("url");
                    String h5Url = "";
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(query)) {
                        if (query.length() > 1 && query.endsWith("&")) {
                            query = query.substring(0, query.length() - 1);
                        }
                        h5Url = url;
                        if (!TextUtils.isEmpty(query)) {
                            if (!url.contains("?")) {
                                h5Url += ("?" + query);
                            } else {
                                if (!url.endsWith("?")) {
                                    h5Url += "&";
                                }
                                h5Url += query;
                            }
                        }
                    } else {
                        // With no url, or no other parameters, the url is used unchanged, and it
                        // may be null here.
                        h5Url = url;
                    }
                    String qd = data.getQueryParameter("qd");
                    //设置唤醒方式用于统计
                    XMLogManager.getInstance().setWakeWay(qd);
                    //H5唤醒原生后需要返回的url
                    String back = data.getQueryParameter("backurl");
                    // Stored in a static field before navigate is called.
                    AppNavigator.backUrl = back;
                    AppNavigator.navigate(this, h5Url, params);
                }
            }
        }
        // Runs in every case, including ignored links, so this activity never stays on screen.
        finish();
    }
}
