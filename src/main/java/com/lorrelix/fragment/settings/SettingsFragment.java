package com.lorrelix.fragment.settings;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lorrelix.baselibrary.base.BaseFragment;
import com.lorrelix.softkeyboard.iran.R;

/**
 * The settings tab: one row per screen (keyboard font, feedback, help). Each row opens its screen
 * through the home screen's link (?name=...), so the screens are reached the same way from inside
 * the app and from outside. The feedback row carries a red dot while a reply is unread.
 */
public class SettingsFragment extends BaseFragment {
    public static final String DEEP_LINK = "lorrelix://home";

    /**
     * Set when the home screen was opened from a shared link.
     */
    private static boolean openedFromShare;

    private View feedRedDot;
    private boolean feedRedDotVisible;

    public static SettingsFragment newInstance(boolean share) {
        openedFromShare = share;
        return new SettingsFragment();
    }

    /**
     * True when the home screen was opened from a shared link; sharing then keeps the store link
     * rather than a link from the server.
     */
    public static boolean checkShareFlag() {
        return openedFromShare;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    protected void initViews() {
        rootView.findViewById(R.id.setting_font).setOnClickListener(v -> openScreen("font"));
        rootView.findViewById(R.id.setting_feedback).setOnClickListener(v -> openScreen("feedback"));
        rootView.findViewById(R.id.setting_help).setOnClickListener(v -> openScreen("help"));
        feedRedDot = rootView.findViewById(R.id.setting_feedback_red);
        feedRedDot.setVisibility(feedRedDotVisible ? View.VISIBLE : View.GONE);
    }

    private void openScreen(String name) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DEEP_LINK + "?name=" + name));
        intent.setPackage(getActivity().getPackageName());
        try {
            startActivity(intent);
        } catch (Exception ignore) {
        }
    }

    public void setFeedRedDotVisible(boolean visible) {
        feedRedDotVisible = visible;
        if (feedRedDot != null) {
            feedRedDot.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
