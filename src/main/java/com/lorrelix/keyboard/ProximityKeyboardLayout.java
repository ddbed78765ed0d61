/*
 * getNearestKey scans every key once. A key containing the point becomes the result, and if none
 * does, the first key at the smallest distance within the slop is returned. When the caller passes
 * a buffer, insertNearby keeps it ordered by increasing distance. Keys that contain the point rank
 * first, at distance -1.
 */
package com.lorrelix.keyboard;

import java.util.Arrays;

/**
 * Finds the key under a touch and the keys around it: the codes of up to {@link #MAX_NEARBY_KEYS}
 * keys within the slop, nearest first, for the prediction engine's proximity correction.
 */
public class ProximityKeyboardLayout extends KeyDetector {
    private static final int MAX_NEARBY_KEYS = 12;

    /**
     * Parallel to the caller's buffer: distances[j] is the distance of the code at allKeys[j]. It
     * is refilled with MAX_VALUE on every call.
     */
    private final int[] distances = new int[MAX_NEARBY_KEYS];

    @Override
    protected int computeKeyCount() {
        return MAX_NEARBY_KEYS;
    }

    @Override
    public int getNearestKey(int x, int y, int[] allKeys) {
        Keyboard.Key[] keys = getKeys();
        x = adjustX(x);
        y = adjustY(y);
        int primaryIndex = -1;
        int closestDistance = Integer.MAX_VALUE;
        Arrays.fill(distances, Integer.MAX_VALUE);
        for (int i = 0; i < keys.length; i++) {
            Keyboard.Key key = keys[i];
            int dist = key.squaredDistanceFrom(x, y);
            boolean inside = key.isInside(x, y);
            if (inside) {
                primaryIndex = i;
            }
            // A key outside the point and at or beyond the squared slop adds nothing.
            if (!inside && dist >= slopSquared) {
                continue;
            }
            // The smallest distance is tracked only until a containing key is found.
            if (primaryIndex != i && dist < closestDistance && primaryIndex == -1) {
                closestDistance = dist;
            }
            // Codes of 32 or below are left out of the nearby list.
            if (allKeys != null && key.codes[0] > 32) {
                insertNearby(allKeys, key.codes[0], inside ? -1 : dist);
            }
        }
        // Returns the first key whose distance equals that minimum.
        if (primaryIndex == -1 && closestDistance < slopSquared) {
            for (int i = 0; i < keys.length; i++) {
                if (keys[i].squaredDistanceFrom(x, y) == closestDistance) {
                    return i;
                }
            }
        }
        return primaryIndex;
    }

    private void insertNearby(int[] allKeys, int code, int distance) {
        int count = Math.min(allKeys.length, distances.length);
        for (int j = 0; j < count; j++) {
            if (distance < distances[j]) {
                // Shifts entries from j one place right, dropping the last one, then writes the
                // new entry at j. For example, inserting 25 into [-1, 40, MAX] gives [-1, 25, 40].
                // An equal distance is placed after the existing one.
                System.arraycopy(distances, j, distances, j + 1, count - j - 1);
                System.arraycopy(allKeys, j, allKeys, j + 1, count - j - 1);
                distances[j] = distance;
                allKeys[j] = code;
                return;
            }
        }
    }
}
