package com.lorrelix.pic;

import com.lorrelix.ime.Candidate;

import java.util.List;

/** Host of the tool popups over the keyboard (expanded candidates, keyboard mode, board): what they ask of the keyboard. */
public interface ToolPopupHost {
    List<Candidate> getCandidateList();

    void onCandidateSelected(int index, String originText);

    void dismissQuickToolPopup();

    void onDismiss();

    void hideKeyboardView();

    void reloadKeyboard();
}
