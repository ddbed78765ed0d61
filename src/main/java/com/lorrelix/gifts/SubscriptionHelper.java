package com.lorrelix.gifts;

import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** Reports a subscription bought while the keyboard is in use (the purchase itself is checked elsewhere). */
public final class SubscriptionHelper {

    public static final SubscriptionHelper INSTANCE = new SubscriptionHelper();

    private SubscriptionHelper() {
    }

    public void onSubscriptionBought(String subscription) {
        new EventTracker(PreferenceUtils.getContext()).event("Subscription_Bought").param("Sku", subscription).send();
    }
}
