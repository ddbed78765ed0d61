/*
 * Uses the TaskAccountUtil singleton against a StandInServer account holding 25 coins. It
 * refreshes the balance, then exchanges coins for two skins through a callback and checks the
 * balance and unlock state after each.
 */
package com.lorrelix.gifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.lorrelix.StandInServer.waitFor;


import com.lorrelix.StandInServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** Coin unlock: the stand-in server's account (25 coins) buys a skin priced within it, and refuses one above it. */
@RunWith(RobolectricTestRunner.class)
public class TaskAccountUtilTest {
    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    /**
     * Blocks on the asynchronous exchange: the reference stays null until a callback sets it,
     * waitFor polls for that, and the result is unboxed to a boolean.
     */
    private static boolean exchange(String sku) throws InterruptedException {
        AtomicReference<Boolean> ok = new AtomicReference<>();
        TaskAccountUtil.getInstance().exchangeCoins(sku, 3, new TaskAccountUtil.TaskCallBack() {
            @Override
            public void onSuccess(Object data) {
                ok.set(true);
            }

            @Override
            public void onFail() {
                ok.set(false);
            }
        });
        waitFor(() -> ok.get() != null);
        return ok.get();
    }

    @Test
    public void enoughCoinsUnlockASkinAndTooFewAreRefused() throws Exception {
        TaskAccountUtil account = TaskAccountUtil.getInstance();
        // refresh is asynchronous, so the balance is polled until it reads 25.
        account.refresh();
        waitFor(() -> account.getCoins() == 25);
        assertEquals(25, account.getCoins());

        // golden_sand costs 20 coins.
        assertTrue(exchange("golden_sand"));
        // 25 − 20 = 5 after the 20-coin skin.
        assertEquals(5, account.getCoins());
        assertTrue(account.hasUnlockedSkin("golden_sand"));

        // ocean_blue costs 30: refused, nothing charged.
        assertFalse(exchange("ocean_blue"));
        // The refused 30-coin exchange leaves the 5 coins unchanged.
        assertEquals(5, account.getCoins());
        assertFalse(account.hasUnlockedSkin("ocean_blue"));
    }
}
