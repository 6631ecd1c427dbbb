// Stand-in for the TinkerPatch SDK client (com.tinkerpatch.sdk:tinkerpatch-android-sdk, not served):
// the patch server is not reachable here, so it only records the settings it is given and fetches nothing.
package com.tinkerpatch.sdk;

import com.tencent.tinker.entry.ApplicationLike;
import com.tinkerpatch.sdk.server.callback.ConfigRequestCallback;
import com.tinkerpatch.sdk.server.callback.RollbackCallBack;
import com.tinkerpatch.sdk.tinker.callback.ResultCallBack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class TinkerPatch {
    private static TinkerPatch instance;

    public final ApplicationLike applicationLike;
    public final Map<String, String> conditions = new HashMap<>();
    public final Set<String> ignoredChannels = new HashSet<>();
    public String appChannel;
    public boolean fetchPatchUpdate;
    public int fetchPatchIntervalHours;
    public int fetchDynamicConfigIntervalHours;
    public boolean restartOnScreenOff;
    public boolean rollbackOnScreenOff;
    public ConfigRequestCallback configCallback;
    public ResultCallBack resultCallback;
    public RollbackCallBack rollbackCallback;

    private TinkerPatch(ApplicationLike applicationLike) {
        this.applicationLike = applicationLike;
    }

    public static synchronized TinkerPatch init(ApplicationLike applicationLike) {
        if (instance == null) {
            instance = new TinkerPatch(applicationLike);
        }
        return instance;
    }

    /**
     * The TinkerPatch SDK loads the patch's native libraries here, but this returns without doing
     * anything.
     */
    public TinkerPatch reflectPatchLibrary() {
        return this;
    }

    public TinkerPatch setPatchCondition(String key, String value) {
        conditions.put(key, value);
        return this;
    }

    public TinkerPatch fetchPatchUpdate(boolean immediately) {
        fetchPatchUpdate = immediately;
        return this;
    }

    public TinkerPatch setFetchPatchIntervalByHours(int hours) {
        fetchPatchIntervalHours = hours;
        return this;
    }

    /**
     * The immediately argument is ignored and the callback is only kept, so onSuccess and onFail
     * never run. This differs from the SDK, which requests the config and answers through the
     * callback.
     */
    public TinkerPatch fetchDynamicConfig(ConfigRequestCallback callback, boolean immediately) {
        configCallback = callback;
        return this;
    }

    public TinkerPatch setFetchDynamicConfigIntervalByHours(int hours) {
        fetchDynamicConfigIntervalHours = hours;
        return this;
    }

    public TinkerPatch setAppChannel(String channel) {
        appChannel = channel;
        return this;
    }

    public TinkerPatch addIgnoreAppChannel(String channel) {
        ignoredChannels.add(channel);
        return this;
    }

    public TinkerPatch setPatchRestartOnSrceenOff(boolean restart) {
        restartOnScreenOff = restart;
        return this;
    }

    public TinkerPatch setPatchResultCallback(ResultCallBack callback) {
        resultCallback = callback;
        return this;
    }

    public TinkerPatch setPatchRollbackOnScreenOff(boolean rollback) {
        rollbackOnScreenOff = rollback;
        return this;
    }

    public TinkerPatch setPatchRollBackCallback(RollbackCallBack callback) {
        rollbackCallback = callback;
        return this;
    }
}
