package com.lorrelix.ime.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorrelix.baseapp.SkinApplier;
import com.lorrelix.keyboard.KeyboardView;
import com.lorrelix.softkeyboard.LatinKeyboardLayout;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.view.candidate.CustomCandidateView;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * The keyboard's container ({@code R.id.origin} in main_keyboard_layout): the candidate bar, the
 * panels above the keys, and the keyboard layout holding the keyboard view.
 */
public class KeyboardViewContainerView extends ConstraintLayout {

    private SkinApplier skinApplier;

    public KeyboardViewContainerView(Context context) {
        super(context);
    }

    public KeyboardViewContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardView getKeyboardView() {
        return findViewById(R.id.keyboard_view);
    }

    public CustomCandidateView getCandidateView() {
        return findViewById(R.id.candidate_view);
    }

    public LatinKeyboardLayout getKeyboardLayout() {
        return findViewById(R.id.latin_keyboard_layout);
    }

    /** The skin's animated background behind the keys. */
    public SVGAImageView getSvgaView() {
        return findViewById(R.id.svga_view);
    }

    /** The area the keys fill, which key effects are placed over. */
    public android.view.View getContentArea() {
        return getKeyboardLayout();
    }

    /** The candidate bar, which the expanded candidate popup is sized and placed against. */
    public android.view.View getCandidateContainer() {
        return getCandidateView();
    }

    /** Lays the candidate bar's buttons out again (after the candidate popup opens or closes). */
    public void updateCandidateBar() {
        CustomCandidateView bar = getCandidateView();
        if (bar != null) {
            bar.refreshButtons();
            bar.invalidate();
        }
    }

    /** The frame of the panels above the candidates: it takes the keyboard's side padding only. */
    public android.view.View getKeyboardFrame() {
        return findViewById(R.id.top_candidate);
    }

    /** The side panel left of the keys in one-handed mode; the keys start after its width while it shows. */
    public android.view.View getSidePanel() {
        return findViewById(R.id.leftNav);
    }

    /**
     * Redraws the candidate bar and the container in the colours of the skin just applied, behind
     * them the skin's keyboard picture (bkg_keyboard.png, kept in SkinManager.cachedBackground).
     */
    public void refreshSkin() {
        CustomCandidateView bar = getCandidateView();
        if (bar != null) {
            bar.refreshColors();
        }
        if (SkinManager.cachedBackground == null) {
            SkinManager.cachedBackground = SkinManager.getDrawable(getContext(), "bkg_keyboard.png", R.drawable.sg_inputview_bkg);
        }
        setBackground(SkinManager.cachedBackground);
        invalidate();
    }

    /** The skin is applied to this container each time it is attached to a window. */
    public void setSkinApplier(SkinApplier skinApplier) {
        this.skinApplier = skinApplier;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (skinApplier != null) {
            skinApplier.apply(this, false, null);
        }
    }
}
