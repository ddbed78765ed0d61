package com.lorrelix.softkeyboard.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.view.ViewHost;

/** The quick tool panel above the candidates ({@code R.id.tools}). */
public class QuickToolContainer extends FrameLayout {

    private ViewHost host;
    private boolean initialized;
    /** Whether the paste (clipboard) tool is the selected one rather than quick text. */
    private boolean pasteState;

    public QuickToolContainer(Context context) {
        super(context);
    }

    public QuickToolContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /** Binds the keyboard the tools act on; until then refresh and applySkin do nothing. */
    public void init(ViewHost host) {
        this.host = host;
        initialized = true;
        applySkin();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Marks the paste tool (true) or the quick text tool (false) as the selected one. */
    public void setPasteState(boolean isPaste) {
        pasteState = isPaste;
        setActivated(isPaste);
    }

    /** Re-applies the skin and the selected tool when the container is shown again. */
    public void refresh() {
        if (!initialized) {
            return;
        }
        applySkin();
        setActivated(pasteState);
    }

    /** The toolbar image of the current skin, else the built-in one. */
    public void applySkin() {
        if (!initialized) {
            return;
        }
        try {
            setBackground(SkinManager.getDrawable(getContext(), "key_tool_bar", R.drawable.key_tool_bar));
        } catch (Exception e) {
            setBackgroundResource(R.drawable.key_tool_bar);
        }
    }

    /** Closes the panel. */
    public void dismiss() {
        setVisibility(GONE);
    }
}
