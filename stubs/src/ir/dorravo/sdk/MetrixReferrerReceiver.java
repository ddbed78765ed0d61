// Stand-in for the Metrix SDK's install-referrer receiver (not served by the registry); it takes the
// referrer intent and sends nothing.
package ir.dorravo.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MetrixReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
