/*
 * Shows the subscription dialog at start and launches a CafeBazaar purchase for the SKU the dialog
 * reports. The screen finishes in four cases: the dialog is dismissed before any SKU is chosen,
 * the fail dialog closes, launching throws, or the purchase flow ends. The purchase result comes
 * back through onActivityResult, and IabHelper turns it into the onPurchaseFinished call. The
 * billing helper is disposed in onDestroy.
 */
package com.lorrelix.gifts;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.cafebazaar.util.IabHelper;
import com.cafebazaar.util.IabResult;
import com.cafebazaar.util.Purchase;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.toast.ToastUtil;
import com.lorrelix.skin.detail.SkinCategoryDetailActivity;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.subscription.CafeBazaarFailDialog;
import com.lorrelix.subscription.SubscriptionDialog;

import org.greenrobot.eventbus.EventBus;

import vipevent.VipStatusEvent;

/**
 * The VIP subscription offer on its own: the subscription dialog, then the CafeBazaar purchase of
 * the chosen SKU. The screen closes with the dialog, or when the purchase ends.
 */
public class SubscriptionsDialogActivity extends BaseActivity {
    /**
     * Passed to launchPurchaseFlow; IabHelper uses it to recognise its own result in
     * handleActivityResult.
     */
    private static final int REQUEST_PURCHASE = 1234;

    private IabHelper billing;
    /**
     * Set once a SKU is chosen and never cleared, so dismissing the dialog after that no longer
     * finishes the screen.
     */
    private boolean purchasing;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billing = new IabHelper(this, "YOUR_CAFEBAZAAR_PUBLIC_KEY");
        billing.startSetup(result -> {
        });
        // A skin's page passes the VIP skin the offer is for.
        SubscriptionDialog dialog = new SubscriptionDialog(this).setSkin((Skin) getIntent().getSerializableExtra("skin"));
        dialog.setListener((skin, sku) -> purchase(sku));
        dialog.setOnDismissListener(d -> {
            // Without this check, the dialog closing during a purchase would end the screen before
            // the billing result returned.
            if (!purchasing) {
                finish();
            }
        });
        dialog.show();
    }

    private void purchase(String sku) {
        purchasing = true;
        try {
            if (!billing.subscriptionsSupported()) {
                // Subscriptions are not supported here, so the screen closes only when the user
                // dismisses this dialog.
                CafeBazaarFailDialog failDialog = new CafeBazaarFailDialog(this);
                failDialog.setOnDismissListener(d -> finish());
                failDialog.show();
                return;
            }
            // Clears any async operation IabHelper still marks as running, so the new purchase
            // flow is not refused.
            billing.flagEndAsync();
            billing.launchPurchaseFlow(this, sku, REQUEST_PURCHASE, this::onPurchaseFinished);
        } catch (Exception e) {
            // Any failure to start the flow simply closes the screen, with no message.
            finish();
        }
    }

    private void onPurchaseFinished(IabResult result, Purchase purchase) {
        // Only a successful result that carries a purchase is recorded and announced.
        // VipStatusEvent lets other listeners re-read VIP state, and a cancel or failure just
        // closes the screen.
        if (result.isSuccess() && purchase != null) {
            SkinCategoryDetailActivity.updatePurchase(purchase);
            ToastUtil.showShort(this, R.string.purchase_success);
            EventBus.getDefault().post(new VipStatusEvent());
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // IabHelper returns false for results that are not its purchase request, and those go on
        // to the base class.
        if (!billing.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        billing.dispose();
    }
}
