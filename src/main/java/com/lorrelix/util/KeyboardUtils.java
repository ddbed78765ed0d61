package com.lorrelix.util;

import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.common.util.info.DeviceInfo;

public class KeyboardUtils {

    /**
     * The id reports know this user by: the device id.
     */
    public static String getUserId() {
        return DeviceInfo.getDeviceId(PreferenceUtils.getContext());
    }
}
