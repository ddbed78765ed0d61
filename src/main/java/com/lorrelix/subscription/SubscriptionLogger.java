/*
 * Static helpers that each build one EventTracker event under the shared category and send it at
 * once, with one or two key/value parameters describing a subscription UI action. The dialogs call
 * these on confirm, close, dismiss and fail-dialog outcomes.
 */
package com.lorrelix.subscription;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;

public class SubscriptionLogger {

    private static final String CATEGORY = "vipSkin";


    public static final String BANNER = "banner";
    public static final String SKIN = "skin";
    public static final String DETAIL = "detail";
    public static final String ITEM = "item";

    /**
     * Reads the premium state from SubscriptionManager at call time, so the logged "vip" or
     * "normal" value is the state at the moment of the click.
     */
    public static void logClickVipUser() {
        new EventTracker(BaseApp.appContext).setEvent(CATEGORY).addParam("clickVipUser",
                SubscriptionManager.getInstance().isPremium() ? "vip" : "normal")
                .send();
    }

    public static void logDialogClose() {
        new EventTracker(BaseApp.appContext).setEvent(CATEGORY)
                .addParam("dialog", "close")
                .send();
    }

    /**
     * ok is true for the OK button and false for any other dismissal of the fail dialog, which is
     * reported as "outside".
     */
    public static void logFailDialog(boolean ok) {
        new EventTracker(BaseApp.appContext).setEvent(CATEGORY)
                .addParam("failDialog", ok ? "ok" : "outside")
                .send();
    }

    public static void logFrom(String from) {
        new EventTracker(BaseApp.appContext).setEvent(CATEGORY)
                .addParam("from", from)
                .send();
    }

    /**
     * Sends the dialog action and the SKU as two parameters of the same event.
     */
    public static void logConfirm(String sku) {
        new EventTracker(BaseApp.appContext).setEvent(CATEGORY)
                .addParam("dialog", "confirm")
                .addParam("sku", sku)
                .send();
    }

    public static void logDismiss() {
        new EventTracker(BaseApp.appContext).setEvent(CATEGORY)
                .addParam("dialog", "dismiss")
                .send();
    }

}
