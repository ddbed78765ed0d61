package com.lorrelix.baselibrary.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The value type of each key of the legacy MMKV stores, for their copy into the preferences:
 * 0 String, 1 Long, 2 Int, 3 Float, 4 Boolean.
 */
public class Mkv2SpMap {
    public static final Map<String, Integer> keyTypes = new HashMap<>();
}
