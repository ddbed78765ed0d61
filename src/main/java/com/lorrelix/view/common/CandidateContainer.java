package com.lorrelix.view.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The group of drawn buttons that a candidate bar row holds.
 */
public class CandidateContainer {

    private final List<ButtonInfo> buttons = new ArrayList<>();

    public List<ButtonInfo> getButtons() {
        return buttons;
    }
}
