package app.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The store's INSTALL_REFERRER broadcast (registered in the manifest): hands the referrer to the
 * Metrix SDK and to the campaign tracker.
 */
public class ReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MetrixHelper.forwardReferrerIntent(context, intent);
        CampaignReceiverHelper.forwardCampaignIntent(context, intent);
    }
}
