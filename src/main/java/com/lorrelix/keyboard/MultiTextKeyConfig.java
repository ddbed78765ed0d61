package com.lorrelix.keyboard;

import java.util.HashSet;
import java.util.Set;

/** Codes of keys that type more than one character (their layout gives them an output text). */
public final class MultiTextKeyConfig {
    private static final Set<Integer> codes = new HashSet<>();

    private MultiTextKeyConfig() {
    }

    static void register(int code) {
        codes.add(code);
    }

    public static boolean isMultiTextKey(int code) {
        return codes.contains(code);
    }
}
