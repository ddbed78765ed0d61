/*
 * Looks up the Persian spellings of a Latin-letter word in an asset list that is read on the first
 * conversion and kept for the rest of the process.
 */
package com.lantarex.ime;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Local Finglish to Persian: assets/translit/latin2arabic.txt lists a Latin word and its Persian
 * spellings on each line. A word not listed gives an empty list (then the web service is asked).
 */
public class Latin2Arabic {
    private static Map<String, List<String>> words;

    public static List<String> convert(String latin) {
        if (latin == null || latin.isEmpty()) {
            return new ArrayList<>();
        }
        // The lookup uses the lowercased word, so "Salam" and "salam" give the same list; the
        // entry is copied so a caller can change the returned list without touching the map or the
        // fixed-size Arrays.asList view.
        List<String> found = load().get(latin.toLowerCase(Locale.ROOT));
        return found != null ? new ArrayList<>(found) : new ArrayList<>();
    }

    private static synchronized Map<String, List<String>> load() {
        // The map is assigned before reading, so a failed read keeps the lines read so far and is
        // not retried.
        if (words == null) {
            words = new HashMap<>();
            try (InputStream in = PreferenceUtils.getContext().getAssets().open("translit/latin2arabic.txt")) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] parts = line.trim().split("\\s+");
                    // A line holding only a word, with no spelling, is skipped; a repeated word
                    // keeps its last line.
                    if (parts.length > 1) {
                        words.put(parts[0], Arrays.asList(parts).subList(1, parts.length));
                    }
                }
            } catch (IOException ignore) {
            }
        }
        return words;
    }
}
