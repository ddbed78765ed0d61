package com.lorrelix.ime.lang;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.CommonListBean;
import com.lorrelix.api.model.OnlineDictInfo;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.util.DictFiles;
import com.lorrelix.util.LogUtil;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;

import app.settings2.ServerUrls;
import okhttp3.ResponseBody;

/**
 * Checks that a global (downloadable) language keyboard has its data: a keyboard switched to
 * whose dictionary is missing is remembered as to be downloaded. The data is fetched from the
 * server's online dictionary list (each entry a dictionary name, version and address) into the
 * file {@link GlobalKeyboardManager#refreshDownloadState} looks for.
 */
public final class GlobalLangDownload {

    public static final GlobalLangDownload INSTANCE = new GlobalLangDownload();

    private static final String LIST_URL = ServerUrls.farsiCommonListUrl
            + "/api/list/get/?topic=online_dict&offset=0&limit=100";

    private final Set<String> pending = new HashSet<>();

    private GlobalLangDownload() {
    }

    public void checkLanguage(KeyboardConfig config) {
        if (config == null || config.getName() == null) {
            return;
        }
        if (isPending(config)) {
            pending.add(config.getName());
        } else {
            pending.remove(config.getName());
        }
    }

    /** Checks the keyboards still to download again (e.g. after a download finished). */
    public void refresh() {
        for (KeyboardConfig config : GlobalKeyboardManager.INSTANCE.getKeyboardList()) {
            checkLanguage(config);
        }
    }

    /** Whether the keyboard's language data still has to be downloaded. */
    public boolean isPending(String name) {
        return pending.contains(name);
    }

    /** An online keyboard whose data files are not there yet. */
    public boolean isPending(KeyboardConfig config) {
        if (!config.isOnline() || config.getDictionary() == null) {
            return false;
        }
        GlobalKeyboardManager.INSTANCE.refreshDownloadState(config);
        return !config.isDownloaded();
    }

    /**
     * Fetches the keyboard's dictionary off the main thread, then runs done on the main thread,
     * whether or not the download succeeded.
     */
    public void download(KeyboardConfig config, Runnable done) {
        Context context = PreferenceUtils.getContext();
        String dictionary = config.getDictionary();
        new Thread(() -> {
            try {
                CommonListBean<OnlineDictInfo> list = ApiClient.getApi().getOnlineDictList(LIST_URL).execute().body();
                for (OnlineDictInfo info : list.data.items) {
                    if (info != null && dictionary.equals(info.getLang()) && info.getUrl() != null) {
                        save(ApiClient.getApi().downloadResponse(info.getUrl()).execute().body(),
                                new File(DictFiles.getOnlineDictPath(context, dictionary)));
                        GlobalKeyboardManager.INSTANCE.setOnlineVersion(dictionary, info.getVersion());
                    }
                }
            } catch (Exception e) {
                LogUtil.warn("GlobalLangDownload", "download of " + dictionary + " failed", e);
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                checkLanguage(config);
                done.run();
            });
        }, "global-lang-download").start();
    }

    /** Written to a temporary file first, so a broken download leaves no half dictionary. */
    private static void save(ResponseBody body, File file) throws Exception {
        File tmp = new File(file.getPath() + ".tmp");
        try (InputStream in = body.byteStream()) {
            Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
