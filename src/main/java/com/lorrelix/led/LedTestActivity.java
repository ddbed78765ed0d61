/*
 * Lets the LED light be switched on or off and tried out on a pad. The switch stores its state
 * under the IS_LED_OPEN preference and asks LedController to preload. Each touch on the pad passes
 * the pad's size to LedManager and the touch point to LedController, which is attached to the pad.
 * After every event the pad shows the point LedController reports against the pad's size, or a
 * "none" text while that x is negative, and lifting the finger resets the controller.
 */
package com.lorrelix.led;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Switch;
import android.widget.TextView;

import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.keyboard.led.LedController;
import com.lorrelix.keyboard.led.LedManager;
import com.lorrelix.softkeyboard.iran.R;

/**
 * The keyboard's LED light: its switch, and a pad standing for the keyboard that shows where the
 * light follows a touch.
 */
public class LedTestActivity extends BaseActivity {

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_led_test);
        Switch ledSwitch = findViewById(R.id.led_switch);
        ledSwitch.setChecked(PreferenceUtils.getBoolean("IS_LED_OPEN", false));
        ledSwitch.setOnCheckedChangeListener((b, checked) -> {
            PreferenceUtils.putBoolean("IS_LED_OPEN", checked);
            LedController.INSTANCE.preload();
        });
        // Preloaded at start as well as on each toggle, so the controller is readied before the
        // first touch and not only after the switch changes.
        LedController.INSTANCE.preload();
        TextView pad = findViewById(R.id.led_pad);
        LedController.INSTANCE.attach(pad);
        pad.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                LedController.INSTANCE.reset();
            } else {
                // The size is set again on every event, so it follows the pad if its layout
                // changes, and onTouch gets coordinates local to the pad.
                LedManager.INSTANCE.setSize(v.getWidth(), v.getHeight());
                LedController.INSTANCE.onTouch(event.getX(), event.getY());
            }
            pad.setText(LedController.INSTANCE.getTouchX() < 0 ? getString(R.string.led_none)
                    : getString(R.string.led_at, (int) LedController.INSTANCE.getTouchX(), (int) LedController.INSTANCE.getTouchY(),
                    (int) LedManager.INSTANCE.getWidth(), (int) LedManager.INSTANCE.getHeight()));
            // Returning true consumes the event, so the pad keeps getting the moves and the final
            // up of the same gesture.
            return true;
        });
    }
}
