/*
 * Fetches the emoji pack list on an IO thread, sorts packs into installed, outdated or not yet
 * downloaded, and hands the result to the view on the main thread. Installing a pack streams its
 * zip through a counting stream that reports percentages. The zip is unpacked into a hidden
 * temporary folder, the version file is written there, and the folder then replaces
 * files/emoji/NAME. The download field lets only one install run at a time. Every subscription is
 * kept in disposables so onDestroy can stop them all, and clearing view makes any late callback do
 * nothing.
 */
package com.lorrelix.fragment.emoji;

import android.content.Context;
import android.text.TextUtils;
import android.view.emojicon.bean.EmojiBase;
import android.view.emojicon.bean.EmojiInfo;

import com.lorrelix.api.ApiClient;
import com.lorrelix.baselibrary.utils.toast.ToastUtil;
import com.lorrelix.expressmaker.util.ZipExtractor;
import com.lorrelix.softkeyboard.iran.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.settings2.ServerUrls;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads the server's emoji style packs and installs one: its zip is unpacked into
 * files/emoji/NAME/, with the pack's version beside it. A pack already on the device has its
 * download address cleared; it needs an update when the server's version is newer.
 */
public class EmojiPresenter implements EmojiContract.Presenter {
    /**
     * Name of the file in each pack folder that holds the installed version as decimal text;
     * install writes it and installedVersion reads it back.
     */
    private static final String VERSION_FILE = "version";

    private EmojiContract.View2 view;
    /**
     * Holds the list load and every install, so onDestroy can dispose them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The running install. While it is not disposed, a second install is refused; cancelDownload
     * disposes it and clears it.
     */
    private Disposable download;
    /**
     * Created on first use by client() and reused for later downloads.
     */
    private OkHttpClient client;

    public EmojiPresenter(EmojiContract.View2 view) {
        this.view = view;
    }

    /**
     * Resolves to files/emoji/<name> under the app's private files folder, the same path the
     * fragment reads preview.png from.
     */
    private static File packDir(Context context, String name) {
        return new File(context.getFilesDir(), "emoji/" + name);
    }

    /**
     * Reads at most 32 bytes and parses them, trimmed, as an int; e.g. "3\n" gives 3. A missing,
     * empty or unreadable file, or text that is not a number, gives 0, so a pack with a download
     * URL and a server version of 1 or more is then marked for update.
     */
    private static int installedVersion(File dir) {
        File file = new File(dir, VERSION_FILE);
        if (!file.exists()) {
            return 0;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[32];
            int n = in.read(bytes);
            return n > 0 ? Integer.parseInt(new String(bytes, 0, n, StandardCharsets.UTF_8).trim()) : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void loadEmojiList() {
        // Nothing is loaded once onDestroy has cleared the view.
        if (view == null) {
            return;
        }
        // The application context is captured because the map step runs later on an IO thread and
        // needs only the files folder.
        final Context context = view.getContext().getApplicationContext();
        // The request and markInstalled both run on the IO scheduler, since markInstalled reads
        // folders and version files; only the observer runs on the main thread.
        disposables.add(ApiClient.getApi().getEmojiBase(ServerUrls.emojiApiUrl)
                .subscribeOn(Schedulers.io())
                .map(base -> markInstalled(context, base))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<EmojiInfo>>() {
                    @Override
                    public void onNext(List<EmojiInfo> list) {
                        if (view != null) {
                            view.showEmojiList(list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures and the IOException from markInstalled both arrive
                        // here, and the fragment then empties the list to show its load-failed
                        // page.
                        if (view != null) {
                            view.showLoadError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * A null response, a nonzero result or missing data throws, which ends in onError; entries
     * without a name are dropped. The "default" pack always loses its URL. A pack with a folder
     * keeps its URL only while it has one and the server version beats the installed one: server 4
     * over installed 3 keeps it, 3 over 3 clears it. A pack with no folder is left as sent, so it
     * still offers a download.
     */
    private static List<EmojiInfo> markInstalled(Context context, EmojiBase base) throws IOException {
        if (base == null || base.result != 0 || base.data == null) {
            throw new IOException("no emoji list");
        }
        List<EmojiInfo> list = new ArrayList<>();
        for (EmojiInfo info : base.data) {
            if (info == null || TextUtils.isEmpty(info.getName())) {
                continue;
            }
            File dir = packDir(context, info.getName());
            if ("default".equals(info.getName())) {
                info.setDownloadUrl(null);
            } else if (dir.isDirectory()) {
                info.setNeedUpdate(!TextUtils.isEmpty(info.getDownloadUrl()) && info.getVersion() > installedVersion(dir));
                if (!info.isNeedUpdate()) {
                    info.setDownloadUrl(null);
                }
            }
            list.add(info);
        }
        return list;
    }

    @Override
    public void downloadEmoji(EmojiInfo info) {
        install(info);
    }

    @Override
    public void updateEmoji(EmojiInfo info) {
        install(info);
    }

    /**
     * One download at a time: a tap while one runs is ignored. The pack is unpacked beside its
     * folder first, so a failed download leaves the installed pack as it was.
     */
    private void install(final EmojiInfo info) {
        // A null or disposed download lets a new install start; so does a cleared view's absence
        // of callers being avoided by returning early.
        if (view == null || (download != null && !download.isDisposed())) {
            return;
        }
        final Context context = view.getContext().getApplicationContext();
        // The dialog opens before subscribing; dismissing it calls cancelDownload, which disposes
        // this install and clears download.
        view.showProgressDialog(context.getString(R.string.downloading));
        download = Observable.<Integer>create(emitter -> {
            File dir = packDir(context, info.getName());
            // The temporary folder sits beside the pack folders with a leading dot, e.g.
            // files/emoji/.cats.tmp for a pack named cats. Any leftover from an earlier run is
            // deleted first.
            File tmp = new File(dir.getParentFile(), "." + info.getName() + ".tmp");
            deleteDir(tmp);
            Request request = new Request.Builder().url(info.getDownloadUrl()).build();
            try (Response response = client().newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("download failed: " + response.code());
                }
                // contentLength is -1 when the server sends no length; then no percentage is
                // emitted until the final 100.
                long total = body.contentLength();
                InputStream in = new FilterInputStream(body.byteStream()) {
                    long read;

                    @Override
                    public int read(byte[] b, int off, int len) throws IOException {
                        int n = super.read(b, off, len);
                        if (n > 0 && total > 0) {
                            read += n;
                            // Capped at 99 so 100 is sent only once the pack is in place; e.g. 512
                            // of 2048 bytes gives 25.
                            emitter.onNext((int) Math.min(99, read * 100 / total));
                        }
                        return n;
                    }
                };
                // The extractor closes the stream when it ends, and the try block closes the
                // response.
                ZipExtractor.unzip(in, tmp.getAbsolutePath(), true);
            }
            // Written into the temporary folder, so the version moves together with the files it
            // describes.
            try (FileOutputStream out = new FileOutputStream(new File(tmp, VERSION_FILE))) {
                out.write(String.valueOf(info.getVersion()).getBytes(StandardCharsets.UTF_8));
            }
            // The old folder is removed so the temporary folder can take its path. A failed rename
            // throws and ends in onError.
            deleteDir(dir);
            if (!tmp.renameTo(dir)) {
                throw new IOException("cannot move the pack to " + dir);
            }
            emitter.onNext(100);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Integer>() {
                    @Override
                    public void onNext(Integer progress) {
                        // Runs on the main thread; the fragment ignores any value that is not
                        // above the one it already shows.
                        if (view != null) {
                            view.updateProgress(progress);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached on a non-success HTTP status, a broken zip, a write error or a
                        // failed rename. Hiding the dialog also fires its dismiss listener, which
                        // clears download.
                        if (view != null) {
                            view.hideProgressDialog();
                            ToastUtil.showErrorRes(context, R.string.opera_fail);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Cleared before applyEmoji, which also clears the URL and makes this the
                        // active pack.
                        info.setNeedUpdate(false);
                        if (view != null) {
                            view.hideProgressDialog();
                            view.applyEmoji(info, true);
                        }
                    }
                });
        disposables.add(download);
    }

    /**
     * Synchronized because the install emitter calls it from IO threads.
     */
    private synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * Deletes the children first because File.delete removes only empty folders; a plain file or a
     * missing path goes straight to the final delete, whose result is ignored.
     */
    private static void deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }

    @Override
    public void cancelDownload() {
        // Clearing the field after disposing lets install start a new download.
        if (download != null) {
            download.dispose();
            download = null;
        }
    }

    @Override
    public void onDestroy() {
        // clear disposes every subscription but leaves the container usable; with view null, any
        // callback already in flight skips the view.
        disposables.clear();
        view = null;
    }
}
