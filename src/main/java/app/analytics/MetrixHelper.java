/*
 * Starts the imported SDK from an Application and passes referrer broadcasts on to its receiver.
 */
package app.analytics;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lorrelix.baselibrary.utils.ChannelUtils;

import ir.dorravo.sdk.Metrix;
import ir.dorravo.sdk.MetrixConfig;
import ir.dorravo.sdk.MetrixReferrerReceiver;

/**
 * Small wrapper around the Metrix SDK: initialization and referrer forwarding.
 */
public class MetrixHelper {

    public static void initMetrix(Application application){
        // The config gets its store from the ChannelUtils channel before onCreate consumes it;
        // screen flow auto-fill is then switched on through getInstance.
        MetrixConfig config = new MetrixConfig(application, "YOUR_METRIX_APP_ID");
        // 设置商店
        config.setStore(ChannelUtils.getChannel(application));
        Metrix.onCreate(config);
        Metrix.getInstance().setScreenFlowsAutoFill(true);
    }

    public static void forwardReferrerIntent(Context context, Intent intent) {
        new MetrixReferrerReceiver().onReceive(context, intent);
    }
}
