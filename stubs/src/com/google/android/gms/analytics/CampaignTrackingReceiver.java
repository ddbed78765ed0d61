// Stand-in for Google Analytics' install-campaign receiver (play-services-analytics, not served by
// the registry). It accepts the referrer broadcast and records nothing. Called members only.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
