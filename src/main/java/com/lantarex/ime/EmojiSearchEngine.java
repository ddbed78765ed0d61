/*
 * Suggests emoji for a partly typed word from a word-to-emoji list in the app's assets. load()
 * fills the map once; each addKey() then appends one typed position, the key plus its alternative
 * letters. search() rebuilds the result list from all positions so far, and getResultCount() and
 * getResult() read it. clear() or init() drops the positions and results but keeps the map, while
 * release() also empties the map.
 */
package com.lantarex.ime;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Emoji for the word being typed: assets/dict/word2emoji.txt holds "word emoji" lines. Each key
 * added (with its look-alike letters) narrows the words; search() lists their emoji.
 */
public class EmojiSearchEngine {
    private static EmojiSearchEngine instance;
    private final Map<String, String> wordToEmoji = new LinkedHashMap<>();
    private final List<List<String>> positions = new ArrayList<>();
    private final List<String> results = new ArrayList<>();

    public static EmojiSearchEngine getInstance() {
        if (instance == null) {
            instance = new EmojiSearchEngine();
        }
        return instance;
    }

    public void init() {
        clear();
    }

    public void load() {
        // An already filled map is kept, so repeated calls read the asset only once; after
        // release() the next call reads it again.
        if (!wordToEmoji.isEmpty()) return;
        try (InputStream in = PreferenceUtils.getContext().getAssets().open("dict/word2emoji.txt")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                // Only lines with exactly two whitespace-separated parts count; a repeated word
                // replaces the earlier emoji but keeps its first place in the insertion order.
                if (parts.length == 2) {
                    wordToEmoji.put(parts[0], parts[1]);
                }
            }
        } catch (IOException ignore) {
        }
    }

    public void addKey(String key, String[] neighbors, int[] rows) {
        List<String> letters = new ArrayList<>();
        letters.add(key);
        if (neighbors != null) {
            for (String n : neighbors) letters.add(n);
        }
        positions.add(letters);
    }

    public void search() {
        results.clear();
        if (positions.isEmpty()) return;
        for (Map.Entry<String, String> entry : wordToEmoji.entrySet()) {
            String word = entry.getKey();
            if (word.length() < positions.size()) continue;
            boolean ok = true;
            for (int i = 0; i < positions.size() && ok; i++) {
                // Position i matches when one of its strings equals the word's i-th character
                // exactly, so case counts: positions [["c","x"],["a"]] match both "cat" and "xa".
                ok = positions.get(i).contains(String.valueOf(word.charAt(i)));
            }
            // Each emoji is listed once, in the order of the file.
            if (ok && !results.contains(entry.getValue())) {
                results.add(entry.getValue());
            }
        }
    }

    public int getResultCount() {
        return results.size();
    }

    public String getResult(int index) {
        // An index out of range gives "" instead of throwing.
        return index >= 0 && index < results.size() ? results.get(index) : "";
    }

    public void clear() {
        positions.clear();
        results.clear();
    }

    public void release() {
        clear();
        wordToEmoji.clear();
    }
}
