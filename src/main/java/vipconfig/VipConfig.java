package vipconfig;

import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.subscription.SubscriptionManager;

/**
 * The coin and VIP system's switch and the user's VIP state. The switch is the server's online
 * parameter {@code vip_enabled} (off until the server turns it on); VIP means a subscription that
 * has not expired.
 */
public class VipConfig {
    private static final VipConfig INSTANCE = new VipConfig();

    private VipConfig() {
    }

    public static VipConfig getInstance() {
        return INSTANCE;
    }

    public boolean isVipEnabled() {
        return "1".equals(PreferenceUtils.getString("online_param_vip_enabled", "0"));
    }

    public boolean isVip() {
        return SubscriptionManager.getInstance().isPremium();
    }
}
