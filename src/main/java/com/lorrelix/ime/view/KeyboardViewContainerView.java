package com.lorrelix.ime.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorrelix.keyboard.KeyboardView;
import com.lorrelix.softkeyboard.LatinKeyboardLayout;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.view.candidate.CustomCandidateView;

/**
 * The keyboard's container ({@code R.id.origin} in main_keyboard_layout): the candidate bar, the
 * panels above the keys, and the keyboard layout holding the keyboard view.
 */
public class KeyboardViewContainerView extends ConstraintLayout {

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
}
