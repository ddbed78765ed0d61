package com.lorrelix.baselibrary.cache;

/**
 * How {@link CacheUtil#load} may answer: from the network, falling back to the cached answer when
 * the network fails; or, with onlyFromCache, from the cached answer alone.
 */
public class CachePolicy {
    private boolean onlyFromCache;

    public CachePolicy create(boolean onlyFromCache) {
        this.onlyFromCache = onlyFromCache;
        return this;
    }

    public boolean isOnlyFromCache() {
        return onlyFromCache;
    }
}
