/*
 * Builds MainActivity under Robolectric and checks three paths. With the keyboard set as the
 * default input method, the screen opens on the skins tab and a bottom-bar tap moves the pager.
 * Without that setting, it starts GuideActivity. With the lorrelix.debug property set during
 * creation, it shows debug buttons whose menu entries each start a screen, which the test then
 * opens and exercises. Touches are sent through dispatchTouchEvent with explicit times, and the
 * main looper is idled by hand so that clicks, dialogs and animation frames happen in a fixed
 * order.
 */
package com.lorrelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorrelix.baselibrary.utils.JsonUtils;
import com.lorrelix.expressmaker.ExpressMkrActivityForEdit;
import com.lorrelix.fragment.settings.SettingsFragment;
import com.lorrelix.gifts.SubscriptionsDialogActivity;
import com.lorrelix.keyboard.AnimatorImageView;
import com.lorrelix.led.LedTestActivity;
import com.lorrelix.setting.GuideActivity;
import com.lorrelix.skin.home.SkinHomeFragment;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.ExpressSkin;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.subscription.SubscriptionDialog;
import com.lorrelix.view.BottomBar;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The home screen's three tabs (skins first), the setup guide while the keyboard is not set up,
 * and with the debug switch on its debug buttons and the screens they open.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Serves the combo list of the Emoji合成 debug screen. */
    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    @Test
    public void startsOnSkinsAndSwitchesTabsOnATap() {
        // Stores this package's SoftKeyboard as the default input method, so the home screen does
        // not start the setup guide. The null check on the next started activity below relies on
        // this.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD, "com.lorrelix.softkeyboard.iran/com.lorrelix.ime.SoftKeyboard");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomBar bottomBar = main.findViewById(R.id.bottomBar);
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(((MainActivity.TabPagerAdapter) pager.getAdapter()).getItem(0) instanceof SkinHomeFragment);

        // Item 2 is the settings tab. Idling the looper lets the pager switch before its current
        // item is read.
        bottomBar.getItem(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(((MainActivity.TabPagerAdapter) pager.getAdapter()).getItem(2) instanceof SettingsFragment);
        assertTrue(main.isCurrentTab(MainActivity.TAB_SETTINGS));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void opensTheSetupGuideWhileTheKeyboardIsNotSetUp() {
        // No default input method is stored in this test, so creating the screen starts the guide.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void debugButtonsOpenTheDebugScreensAndEachDoesItsThing() throws Exception {
        // The property is read while the activity is created, then cleared in finally so that
        // later tests see the debug switch off even if setup throws.
        System.setProperty("lorrelix.debug", "true");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD, "com.lorrelix.softkeyboard.iran/com.lorrelix.ime.SoftKeyboard");
        MainActivity main;
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        } finally {
            System.clearProperty("lorrelix.debug");
        }
        View skinButton = button(main, "皮肤");
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, and two seconds pass with no up event. It is this held press
        // on the skin button that starts the skin screen checked next.
        skinButton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView skin = (TextView) content(open(shadowOf(main).getNextStartedActivity(), SkinForUiAvtivity.class));
        assertEquals(SkinManager.getCurrentSkinName(), skin.getText().toString());

        // Expected result of each menu item, by position: null for item 0, which starts nothing; a
        // component class name for most items; and, for item 4, the action of an intent with no
        // component.
        String[] started = {null, ExpressSkinTestActivity.class.getName(), LedTestActivity.class.getName(),
                KeyAnimatorTestActivity.class.getName(), Intent.ACTION_GET_CONTENT, ExpressMkrActivityForEdit.class.getName(),
                JexlUtilTest.class.getName(), CombineEmojiActivity.class.getName(), SkinDialogTest.class.getName()};
        // Kept so that each screen can be opened after the loop with the intent that started it.
        Intent[] intents = new Intent[started.length];
        for (int i = 0; i < started.length; i++) {
            // Taps a second apart: two at once would be a double tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            t = SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // Down and then up at the same time make a tap, which opens the menu dialog. Its
                // list is taken from the latest alert dialog.
                button(main, "更多").dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
            }
            ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
            items.performItemClick(null, i, i);
            shadowOf(Looper.getMainLooper()).idle();
            intents[i] = shadowOf(main).getNextStartedActivity();
            // Compares by component class when the intent has one, otherwise by action, and null
            // when nothing was started.
            assertEquals(started[i], intents[i] == null ? null
                    : intents[i].getComponent() != null ? intents[i].getComponent().getClassName() : intents[i].getAction());
        }

        // 表情皮肤: the imported express skin's colours.
        SkinManager.setExpressSkin(JsonUtils.getGson().fromJson(
                "{midColor:'#FF112233',midPress:'#FF445566',midDotSel:'#FF778899',midDotNor:'#FFAABBCC'}", ExpressSkin.class));
        // The express skin is installed only while this screen builds its colour views and is
        // cleared right after. The fourth view's background must be midDotNor, 0xFFAABBCC.
        ViewGroup colors = (ViewGroup) content(open(intents[1], ExpressSkinTestActivity.class));
        SkinManager.setExpressSkin(null);
        assertEquals(4, colors.getChildCount());
        assertEquals(0xFFAABBCC, ((ColorDrawable) colors.getChildAt(3).getBackground()).getColor());

        // 按键动画: a press grows the key's image a few frames into the key animation (frames paused: each comes
        // as the clock is idled a frame on).
        AnimatorImageView key = (AnimatorImageView) content(open(intents[3], KeyAnimatorTestActivity.class));
        ShadowChoreographer.setPaused(true);
        key.performClick();
        for (int frame = 0; frame < 6; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
        // Drawn once so that the bounds reflect the current frame. A width above the intrinsic
        // width shows the press grew the image.
        key.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        assertTrue(key.getDrawable().getBounds().width() > key.getDrawable().getIntrinsicWidth());
        // Unpaused, and the clock run on a second, so the animation's remaining frames play out
        // before the next screen.
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // jexl计算测试: the calculator's answer to a typed expression, "null" to a malformed one.
        ViewGroup jexl = (ViewGroup) content(open(intents[6], JexlUtilTest.class));
        EditText expression = (EditText) jexl.getChildAt(0);
        expression.setText("1+2*3");
        // The done action triggers the calculation: 1+2*3 evaluates with normal precedence to 7.
        expression.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("7", ((TextView) jexl.getChildAt(1)).getText().toString());
        expression.setText("1+");
        expression.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("null", ((TextView) jexl.getChildAt(1)).getText().toString());

        // Emoji合成: two emojis picked give their combination from the combo list.
        ViewGroup combine = (ViewGroup) content(open(intents[7], CombineEmojiActivity.class));
        GridView grid = (GridView) combine.getChildAt(1);
        // Positions 0 and 14 pick the two emojis. The result text is filled in only after the
        // server answers, so waitFor idles the looper until the text contains "=".
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 14, 14);
        TextView combined = (TextView) combine.getChildAt(0);
        StandInServer.waitFor(() -> combined.getText().toString().contains("="));
        assertEquals("😀😍 = 😀😍", combined.getText().toString());

        // vip弹窗: the VIP dialog for the current skin.
        Intent offer = shadowOf(open(intents[8], SkinDialogTest.class)).getNextStartedActivity();
        assertEquals(SubscriptionsDialogActivity.class.getName(), offer.getComponent().getClassName());
        // Building SubscriptionsDialogActivity from the intent that the skin dialog screen started
        // must show a SubscriptionDialog.
        Robolectric.buildActivity(SubscriptionsDialogActivity.class, offer).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubscriptionDialog);
    }

    /** The debug button of the home screen with this text. */
    private static View button(MainActivity main, String text) {
        // Searches only the direct children of main_root_view, comparing the whole text. A button
        // nested deeper is not found and fails with an AssertionError naming it.
        ViewGroup root = main.findViewById(R.id.main_root_view);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof TextView && text.equals(((TextView) root.getChildAt(i)).getText().toString())) {
                return root.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Checks that the intent targets screen before building it, so a wrong menu mapping fails here
     * rather than as a cast error.
     */
    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen's own view, under the window's content frame. */
    private static View content(Activity activity) {
        // Idles first so that pending work posted to the main looper has run before the screen's
        // root view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
