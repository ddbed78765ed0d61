// Stand-in for the Metrix SDK's install-referrer receiver (not served by the registry); it keeps the
// referrer of the intent (preferences "metrix", key "referrer") and sends nothing.
package ir.dorravo.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MetrixReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            context.getSharedPreferences("metrix", Context.MODE_PRIVATE).edit().putString("referrer", referrer).apply();
        }
    }
}
