/*
 * Downloads a skin's zip over HTTP, unpacks it into a temporary sibling folder, then swaps that
 * folder into the skin's place and reports progress, success and failure to a SkinDownloadView.
 * installSkin starts the work on an RxJava io thread. There, download pushes percentages through a
 * CountingStream wrapped around the response body, and the observer turns them into view calls on
 * the main thread. installTask holds the one running install so cancelInstall and onDestroy can
 * dispose it, and selectedSkin decides whether a finished install is also reported as selected.
 */
package com.lorrelix.skin.download;

import android.content.Context;

import com.lorrelix.baselibrary.utils.JsonUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.expressmaker.util.ZipExtractor;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The base presenter of the skin screens: it downloads a server skin's zip from its url, unpacks
 * it into the skin's folder (SkinManager.getSkinDir) and reports progress, success or failure to
 * the view. The selected skin is the one the view is told about once it is installed.
 */
public class SkinDownloadPresenter implements SkinDownloadContract.SkinDownloadListener {
    private static final String INFO_FILE = "info.json";
    /**
     * Built on first use in client() and shared by every presenter.
     */
    private static OkHttpClient client;

    protected SkinDownloadContract.SkinDownloadView downloadView;
    private Skin selectedSkin;
    /**
     * The running install, or null when none runs.
     */
    private Disposable installTask;

    public SkinDownloadPresenter(SkinDownloadContract.SkinDownloadView view) {
        this.downloadView = view;
    }

    /**
     * Synchronized because download calls it from io threads.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    @Override
    public void selectSkin(Skin skin) {
        selectedSkin = skin;
    }

    /**
     * An installed skin succeeds at once; otherwise its zip is downloaded and unpacked off the
     * main thread. One install runs at a time: a new one cancels the last.
     */
    @Override
    public void installSkin(Skin skin) {
        // Nothing happens for a null skin, or after onDestroy has dropped the view.
        if (skin == null || downloadView == null) {
            return;
        }
        if (skin.isInstalled()) {
            onInstalled(skin);
            return;
        }
        // An earlier install is cancelled before this one starts, so only the newest one reports
        // to the view.
        cancelInstall();
        Context context = PreferenceUtils.getContext();
        downloadView.showInstalling(context.getString(R.string.skin_install), context.getString(R.string.skin_installing));
        // An IOException thrown by download ends the stream through onError; progress values
        // arrive as onNext.
        installTask = Observable.<Integer>create(emitter -> {
            download(skin, emitter::onNext);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Integer>() {
                    @Override
                    public void onNext(Integer progress) {
                        if (downloadView != null) {
                            downloadView.onDownloadProgress(progress);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Cleared before the dialog closes, so a cancelInstall reached by closing
                        // it has nothing to dispose.
                        installTask = null;
                        if (downloadView != null) {
                            downloadView.dismissProgressDialog();
                            downloadView.onInstallFailed();
                        }
                    }

                    @Override
                    public void onComplete() {
                        installTask = null;
                        if (downloadView != null) {
                            downloadView.dismissProgressDialog();
                            onInstalled(skin);
                        }
                    }
                });
    }

    private void onInstalled(Skin skin) {
        downloadView.onInstallSuccess(skin);
        // Compared by identity: only the same object that was passed to selectSkin counts as
        // selected.
        if (skin == selectedSkin) {
            downloadView.onSkinSelected(skin);
        }
    }

    private interface ProgressListener {
        void onProgress(int percent);
    }

    /**
     * Unpacks into a temporary folder first, so a failed download leaves no half skin behind. A
     * zip without info.json gets the server's description of the skin written in its place.
     */
    private static void download(Skin skin, ProgressListener listener) throws IOException {
        Context context = PreferenceUtils.getContext();
        File dir = new File(SkinManager.getSkinDir(context, skin));
        // A sibling of the skin folder; for example, skins/blue gets skins/.blue.tmp, so the final
        // rename stays within one directory.
        File tmp = new File(dir.getParentFile(), "." + dir.getName() + ".tmp");
        // Clears whatever an earlier failed install left in the temporary folder.
        deleteDir(tmp);
        Request request = new Request.Builder().url(skin.getUrl()).build();
        // try-with-resources closes the response and its body even when unzipping throws.
        try (Response response = client().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("download failed: " + response.code());
            }
            // contentLength is -1 when the server sends no length; CountingStream then reports no
            // percentages, and only the final 100 arrives.
            long total = body.contentLength();
            ZipExtractor.unzip(new CountingStream(body.byteStream(), total, listener), tmp.getAbsolutePath(), true);
        }
        File info = new File(tmp, INFO_FILE);
        // Written only when the zip lacks it; SkinCategoryDetailActivity uses the presence of this
        // file to mark a skin installed.
        if (!info.exists()) {
            try (Writer writer = new FileWriter(info)) {
                JsonUtils.getGson().toJson(skin, writer);
            }
        }
        // The old install is removed so the temporary folder can take its name.
        deleteDir(dir);
        if (!tmp.renameTo(dir)) {
            throw new IOException("cannot move skin to " + dir);
        }
        // CountingStream stops at 99, so 100 is sent only once the skin is in place.
        listener.onProgress(100);
    }

    private static void deleteDir(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion
        // there; delete results are not checked.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }

    /** Reports the share of the body read so far, in percent, when it moves on. */
    private static class CountingStream extends java.io.FilterInputStream {
        private final long total;
        private final ProgressListener listener;
        private long read;
        /**
         * Starts at -1 so the first counted read always reports, even at 0 percent.
         */
        private int lastPercent = -1;

        CountingStream(InputStream in, long total, ProgressListener listener) {
            super(in);
            this.total = total;
            this.listener = listener;
        }

        private void count(long n) {
            // Skips the end of stream (-1), empty reads and an unknown length.
            if (n <= 0 || total <= 0) {
                return;
            }
            read += n;
            // Example: with a total of 2,000,000 bytes, 1,000,000 read gives 50. The value is
            // capped at 99, leaving 100 for download's last step. Only changes are reported, so
            // there are at most 100 calls.
            int percent = (int) Math.min(99, read * 100 / total);
            if (percent != lastPercent) {
                lastPercent = percent;
                listener.onProgress(percent);
            }
        }

        @Override
        public int read() throws IOException {
            // Counts one byte for each single-byte read that did not reach the end.
            int b = super.read();
            if (b >= 0) {
                count(1);
            }
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            count(n);
            return n;
        }
    }

    /** Makes the skin the keyboard's current one. */
    @Override
    public void applySkin(Skin skin) {
        SkinManager.applySkin(PreferenceUtils.getContext(), skin, false);
    }

    @Override
    public void cancelInstall() {
        if (installTask != null) {
            installTask.dispose();
            installTask = null;
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // Disposes a running install and drops the view so nothing reports to a destroyed screen.
        cancelInstall();
        downloadView = null;
    }
}
