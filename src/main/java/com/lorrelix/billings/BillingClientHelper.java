package com.lorrelix.billings;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lorrelix.subscription.SubscriptionManager;

/**
 * Watches the screen that started a purchase: each time it comes back to the front, a subscription
 * whose expiry has passed is turned off, so a paid period ends on time even without a new
 * inventory answer from the store.
 */
public class BillingClientHelper implements LifecycleEventObserver {
    /** The context is the caller's application context; the state it checks is app-wide. */
    public BillingClientHelper(Context context) {
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            SubscriptionManager manager = SubscriptionManager.getInstance();
            if (manager.isPremium() && System.currentTimeMillis() > manager.getExpiredTime()) {
                manager.setPremium(false);
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
        }
    }
}
