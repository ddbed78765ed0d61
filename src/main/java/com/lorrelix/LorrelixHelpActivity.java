package com.lorrelix;

import android.os.Bundle;
import android.widget.TextView;

import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.ChannelUtils;
import com.lorrelix.common.util.info.DeviceInfo;
import com.lorrelix.softkeyboard.iran.R;

/**
 * The hidden support screen the feedback box opens on its secret code: the device id and channel
 * that support needs to find this device's feedback and logs.
 */
public class LorrelixHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView info = new TextView(this);
        info.setTextIsSelectable(true);
        info.setPadding(32, 32, 32, 32);
        info.setText(getString(R.string.debug_info_title) + "\n"
                + "device_id: " + DeviceInfo.getDeviceId(this) + "\n"
                + "channel: " + ChannelUtils.getChannel(this));
        setContentView(info);
    }
}
