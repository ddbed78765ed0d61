/*
 * Hosts SkinHomeFragment in a minimal activity and reads the fragment's live item list. find picks
 * an uninstalled server-skin row (type 1) by its VIP flag. tap lays the list out and clicks a row.
 * The first test checks the list head, that a VIP row opens a SubscriptionDialog and leaves the
 * current skin alone, and that a free row gets applied. The second test applies snow_white, starts
 * the keyboard through ImeHost's startService, and checks its background pixel and key text
 * colour.
 */
package com.lorrelix.skin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrelix.StandInServer;
import com.lorrelix.api.model.SkinMultipleItem;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.subscription.SubscriptionDialog;

import org.junit.ClassRule;
import org.junit.Test;
import com.lorrelix.ime.ImeHost;
import com.lorrelix.keyboard.KeyboardView;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The skins tab against the stand-in server: local skins first, then the server's skins; a tap on
 * a free server skin downloads and applies it, a VIP-only one stays locked for an unpaid user.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinHomeFragmentTest extends ImeHost {
    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    /** The tab's host: the fragment needs an activity that takes its subscribe requests. */
    public static class Host extends AppCompatActivity implements SkinHomeFragment.SubscribeListener {
        /**
         * Kept so the test can read getSkinItems straight from the fragment.
         */
        SkinHomeFragment fragment;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate so the views created afterwards take HomeTheme's
            // attributes.
            setTheme(R.style.HomeTheme);
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setId(android.R.id.custom);
            setContentView(content);
            fragment = SkinHomeFragment.newInstance();
            // commitNow runs synchronously, so the fragment is attached before setup() returns.
            getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
        }

        /**
         * Left empty: the VIP case is checked through the dialog that ShadowDialog reports
         * instead.
         */
        @Override
        public void onSubscribe(Skin skin, String sku) {
        }
    }

    /**
     * Same polling as elsewhere: up to 400 rounds of 25 ms while the looper is idled.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * Returns the first matching index, or -1. The type check comes first, so rows with no skin
     * are never dereferenced. For [type 6 default, type 1 free installed, type 1 free
     * uninstalled], find(items, false) is 2.
     */
    private static int find(List<SkinMultipleItem> items, boolean vip) {
        for (int i = 0; i < items.size(); i++) {
            Skin skin = items.get(i).getSkin();
            if (items.get(i).getItemType() == 1 && skin.isVip_only() == vip && !skin.isInstalled()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scrolls, then measures and lays out at 1080x4000 so the row gets bound.
     * findViewHolderForAdapterPosition finds only rows that were laid out.
     */
    private static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void listsLocalThenServerSkinsAndAppliesAFreeOneWhileVipStaysLocked() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        List<SkinMultipleItem> items = host.fragment.getSkinItems();
        // A free uninstalled row appears only once the server's skins have arrived.
        waitFor(() -> find(items, false) >= 0);

        // The local section leads with the default skin as a type-6 row.
        assertEquals(6, items.get(0).getItemType());
        assertSame(SkinManager.defaultSkin, items.get(0).getSkin());
        RecyclerView list = host.findViewById(R.id.recycler_view);

        Skin before = SkinManager.getCurrentSkin();
        tap(list, find(items, true));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubscriptionDialog);
        assertSame(before, SkinManager.getCurrentSkin());

        // The name is taken before the tap. After install, find skips that row, so a later call
        // could point at another skin.
        String free = items.get(find(items, false)).getSkin().getName();
        tap(list, find(items, false));
        // Waits until the current skin's name equals the tapped one.
        waitFor(() -> SkinManager.getCurrentSkin() != null && free.equals(SkinManager.getCurrentSkin().getName()));
        assertEquals(free, SkinManager.getCurrentSkin().getName());
    }

    @Test
    public void aDownloadedSkinShowsOnTheKeyboardStartedAfterwards() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        List<SkinMultipleItem> items = host.fragment.getSkinItems();
        waitFor(() -> find(items, false) >= 0);
        int snow = 0;
        // Walks until a row's skin is named snow_white; rows without a skin compare as null and
        // are passed over.
        while (!"snow_white".equals(items.get(snow).getSkin() == null ? null : items.get(snow).getSkin().getName())) {
            snow++;
        }
        tap(host.findViewById(R.id.recycler_view), snow);
        waitFor(() -> "snow_white".equals(SkinManager.getCurrentSkinName()));
        // The keyboard runs in its own process: it starts from the stored skin name.
        SkinManager.applySkin(host, null, false);

        // Uses TYPE_CLASS_TEXT as the field's input type. inputView, read next, comes from
        // ImeHost.
        startService(InputType.TYPE_CLASS_TEXT);
        assertEquals("snow_white", SkinManager.getCurrentSkinName());
        BitmapDrawable picture = (BitmapDrawable) inputView.findViewById(R.id.origin).getBackground();
        // The top-left pixel of the background bitmap must equal this ARGB value.
        assertEquals(0xFFF2F4F8, picture.getBitmap().getPixel(0, 0));
        KeyboardView keys = inputView.findViewById(R.id.keyboard_view);
        // Read by reflection, since the field is private; the cast unboxes the Integer.
        assertEquals(0xFF202020, (int) org.robolectric.util.ReflectionHelpers.getField(keys, "keyTextColor"));
    }
}
