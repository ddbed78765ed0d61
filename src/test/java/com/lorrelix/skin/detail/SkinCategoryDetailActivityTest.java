package com.lorrelix.skin.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.lorrelix.StandInServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrelix.StandInServer;
import com.lorrelix.gifts.SubscriptionsDialogActivity;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.subscription.SubscriptionDialog;
import com.lorrelix.subscription.SubscriptionManager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/**
 * A category's skins from the stand-in server: a free skin is downloaded and applied on a tap; a
 * VIP-only skin opens the VIP offer's purchase flow and stays locked for a user who has not paid (the stand-in
 * billing answers cancelled).
 */
@RunWith(RobolectricTestRunner.class)
public class SkinCategoryDetailActivityTest {
    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void freeSkinIsDownloadedAndAppliedWhileVipSkinStaysLocked() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkinCategoryDetailActivity.class)
                .putExtra("category_id", 3).putExtra("category_name", "Colours");
        SkinCategoryDetailActivity activity = Robolectric.buildActivity(SkinCategoryDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(com.lorrelix.softkeyboard.iran.R.id.category_detail_recycler);
        waitFor(() -> list.getAdapter().getItemCount() >= 2);

        // Newest first: purple_rain (free), then golden_sand (VIP only).
        Skin before = SkinManager.getCurrentSkin();
        row(list, 1).itemView.performClick();
        // The offer's purchase flow, as from the VIP entry; the stand-in billing answers cancelled.
        Intent offer = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(SubscriptionsDialogActivity.class, offer).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubscriptionDialog);
        ShadowDialog.getLatestDialog().findViewById(com.lorrelix.softkeyboard.iran.R.id.subscription_confirm).performClick();
        assertFalse(SubscriptionManager.getInstance().isPremium());
        assertSame(before, SkinManager.getCurrentSkin());

        row(list, 0).itemView.performClick();
        waitFor(() -> SkinManager.getCurrentSkin() != null && "purple_rain".equals(SkinManager.getCurrentSkin().getName()));
        Skin current = SkinManager.getCurrentSkin();
        assertNotNull(current);
        assertEquals("purple_rain", current.getName());
    }
}
