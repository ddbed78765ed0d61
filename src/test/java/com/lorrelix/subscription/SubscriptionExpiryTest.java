/*
 * Drives the VIP offer activity, finds its subscription dialog and clicks confirm, then reads the
 * premium state from the SubscriptionManager singleton. Purchases are injected through
 * IabHelper.setTestPurchase. Both the singleton and that purchase are static, so they are reset
 * before and after each test to keep results independent.
 */
package com.lorrelix.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.cafebazaar.util.IabHelper;
import com.cafebazaar.util.Purchase;
import com.lorrelix.gifts.SubscriptionsDialogActivity;
import com.lorrelix.softkeyboard.iran.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/**
 * Subscribing from the VIP offer: the stand-in billing answers unpaid, so the user stays normal; a
 * yearly purchase counts for 365 days from its purchase time, so an older one leaves the user normal.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionExpiryTest {

    @Before
    public void freshState() {
        // Clearing instance drops any manager, along with its premium state, that an earlier test
        // built.
        SubscriptionManager.instance = null;
        IabHelper.setTestPurchase(null);
    }

    @After
    public void clearPurchase() {
        IabHelper.setTestPurchase(null);
        SubscriptionManager.instance = null;
    }

    private static Purchase yearly(long purchaseTime) throws Exception {
        // Builds a purchase of type subs whose JSON holds only the yearly SKU and purchaseTime,
        // with an empty signature.
        return new Purchase("subs", "{\"productId\":\"" + SubscriptionManager.SKU_VIP_YEAR_2
                + "\",\"purchaseTime\":" + purchaseTime + "}", "");
    }

    /** Opens the offer and confirms the preselected yearly plan. */
    private static void subscribeFromOffer() {
        // setup runs the activity lifecycle, which shows the offer dialog that getLatestDialog
        // then returns.
        Robolectric.buildActivity(SubscriptionsDialogActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SubscriptionDialog);
        dialog.findViewById(R.id.subscription_confirm).performClick();
    }

    @Test
    public void unpaidAndExpiredPurchasesAreNotPremium() throws Exception {
        // No purchase is set here, so confirming leaves the user normal.
        subscribeFromOffer();
        assertFalse(SubscriptionManager.getInstance().isPremium());

        // The purchase is 400 days old and expires at bought + 365 days, which is already 35 days
        // past, so the user is not premium.
        long bought = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(400);
        IabHelper.setTestPurchase(yearly(bought));
        subscribeFromOffer();
        assertFalse(SubscriptionManager.getInstance().isPremium());
        // The expiry is derived from purchaseTime, not from the moment the check runs.
        assertEquals(bought + TimeUnit.DAYS.toMillis(365), SubscriptionManager.getInstance().getExpiredTime());
    }

    @Test
    public void purchaseWithinItsYearIsPremium() throws Exception {
        // The purchase is 300 days old, so 65 days of its year remain and the user is premium.
        IabHelper.setTestPurchase(yearly(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(300)));
        subscribeFromOffer();
        assertTrue(SubscriptionManager.getInstance().isPremium());
    }
}
