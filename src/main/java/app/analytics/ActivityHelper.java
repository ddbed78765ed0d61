/*
 * Offers one static hook that takes an Activity; its body does nothing.
 */
package app.analytics;

import android.app.Activity;

public class ActivityHelper {

    public static void prepareActivity(Activity activity) {
    }
}
