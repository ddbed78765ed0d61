/*
 * Hands a campaign broadcast Intent to the Google Analytics campaign receiver by calling onReceive
 * directly on a new receiver instance.
 */
package app.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class CampaignReceiverHelper {

    @SuppressLint("MissingPermission")
    public static void forwardCampaignIntent(Context context, Intent intent) {
        new CampaignTrackingReceiver().onReceive(context, intent);
    }
}
