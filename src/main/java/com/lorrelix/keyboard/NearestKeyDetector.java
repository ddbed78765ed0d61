/*
 * Picks the key with the smallest squared distance from a touch, within a radius that is wider for
 * touches above the keyboard.
 */
package com.lorrelix.keyboard;

public class NearestKeyDetector extends KeyDetector {

	private static final int KEY_DETECTOR_TYPE = 1;

	private final int squaredRadius;
	private final int squaredOutsideRadius;

	protected NearestKeyDetector(float radius) {
		squaredRadius = (int) (radius * radius);
		// Doubling the squared radius widens the reach by about 1.41 times; a radius of 10 gives
		// limits of 100 and 200.
		squaredOutsideRadius = 2 * squaredRadius;
	}

	@Override
	public int getNearestKey(int x, int y, int[] keyCodeList) {
        int primaryKeyId = -1;

		// 获取keyboard的所有key
		Keyboard.Key[] keys = getKeys();

        x = adjustX(x);
        y = adjustY(y);
		int squaredDistance = y < 0 ? squaredOutsideRadius : squaredRadius;

        // 循环判断是否是在此区域内
        for (int i = 0, l = keys.length; i < l; i++) {
			int dist = keys[i].squaredDistanceFrom(x, y);
			// Strict less-than keeps the earlier key on ties. With no key in range the result
			// stays -1 and keyCodeList is left unchanged.
			if (dist < squaredDistance) {
				squaredDistance = dist;
				primaryKeyId = i;
			}
		}

		if (keyCodeList != null && primaryKeyId != -1) {
			keyCodeList[0] = keys[primaryKeyId].codes[0];
		}

		return primaryKeyId;
	}

	@Override
	protected int computeKeyCount() {
		return KEY_DETECTOR_TYPE;
	}
}
