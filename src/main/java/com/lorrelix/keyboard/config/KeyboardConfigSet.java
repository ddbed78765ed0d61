/*
 * Holds an ordered, private copy of the given layouts.
 */
package com.lorrelix.keyboard.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The keyboard layouts the application offers, in their order.
 */
public class KeyboardConfigSet {
    private final List<KeyboardConfig> configs;

    public KeyboardConfigSet(List<KeyboardConfig> configs) {
        // Copying means later changes to the caller's list don't show here; null gives an empty
        // set.
        this.configs = configs == null ? new ArrayList<>() : new ArrayList<>(configs);
    }

    public List<KeyboardConfig> getConfigs() {
        return Collections.unmodifiableList(configs);
    }
}
