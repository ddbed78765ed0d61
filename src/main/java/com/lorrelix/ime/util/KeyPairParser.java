package com.lorrelix.ime.util;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a keyboard's key mappings, "a:àâä;e:éèêë" (a key character, a colon, its alternative
 * characters; entries separated by ";" or ","), into (key code, alternatives) pairs.
 */
public final class KeyPairParser {

    private KeyPairParser() {
    }

    public static List<Pair<Short, char[]>> parse(String mappings) {
        List<Pair<Short, char[]>> pairs = new ArrayList<>();
        if (TextUtils.isEmpty(mappings)) {
            return pairs;
        }
        for (String entry : mappings.split("[;,]")) {
            int colon = entry.indexOf(':');
            if (colon != 1 || entry.length() < 3) {
                continue;
            }
            pairs.add(new Pair<>((short) entry.charAt(0), entry.substring(2).toCharArray()));
        }
        return pairs;
    }
}
