package com.lorrelix.util.report;

/**
 * Remote configuration: fetch() asks for the values, activate() puts the last fetched ones in use.
 * No remote configuration service is on the class path, so a fetch brings no values.
 */
public class LorrelixRemoteConfigManager {
    private static final LorrelixRemoteConfigManager INSTANCE = new LorrelixRemoteConfigManager();
    private long lastFetchTime;
    private long activeFetchTime;

    private LorrelixRemoteConfigManager() {
    }

    public static LorrelixRemoteConfigManager getInstance() {
        return INSTANCE;
    }

    public void fetch() {
        lastFetchTime = System.currentTimeMillis();
    }

    public void activate() {
        activeFetchTime = lastFetchTime;
    }
}
