package com.lorrelix.api;

import com.lorrelix.api.model.OnlineParamsBean;
import com.lorrelix.baselibrary.base.BaseObserver;
import com.lorrelix.baselibrary.utils.PreferenceUtils;

import java.util.Map;

import app.settings2.ServerUrls;
import io.reactivex.schedulers.Schedulers;

/**
 * The parameters the server switches online (getOnlineParams): each value is kept in the
 * preferences under its name, so the last fetched one holds until the next refresh.
 */
public class OnlineParams {
    static final String URL = ServerUrls.imeServerUrl + "api/online_params/";
    private static final String PREFIX = "online_param_";
    private static volatile OnlineParams instance;

    public static OnlineParams getInstance() {
        if (instance == null) {
            synchronized (OnlineParams.class) {
                if (instance == null) {
                    instance = new OnlineParams();
                }
            }
        }
        return instance;
    }

    /** Whether any analytics SDK is switched on; off until the server says otherwise. */
    public boolean isAnySdkOpen() {
        return getInt("any_sdk_open", 0) == 1;
    }

    /** Hours between two channel reports; negative turns them off. */
    public int getInfoReqTime() {
        return getInt("info_req_time", 24);
    }

    public void refresh() {
        ApiClient.getApi().getOnlineParams(URL)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<OnlineParamsBean>() {
                    @Override
                    public void onNext(OnlineParamsBean bean) {
                        if (bean == null || bean.getResult() != 0) {
                            return;
                        }
                        for (Map.Entry<String, String> param : bean.getData().entrySet()) {
                            PreferenceUtils.putString(PREFIX + param.getKey(), param.getValue());
                        }
                    }
                });
    }

    private int getInt(String name, int def) {
        try {
            return Integer.parseInt(PreferenceUtils.getString(PREFIX + name, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
