/*
 * Checks on an io thread whether the skin named in current_skin_name has a newer version on the
 * skin server. If it does, the new version is downloaded as update.zip into that skin's directory
 * and unzipped there. checkSkinUpdate starts the work, checkCurrentSkin builds one request chain
 * per matching local skin, fetchSkinUpdate compares version codes, and downloadSkinPackage writes
 * and extracts the archive. The caller's observer gets true or false on the main thread, or only
 * completion when no newer version exists.
 */
package com.lorrelix.baseapp;

import android.content.Context;

import com.lorrelix.api.ApiClient;
import com.lorrelix.baselibrary.base.BaseObserver;
import com.lorrelix.baselibrary.utils.FileCopyUtils;
import com.lorrelix.baselibrary.utils.FileUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.softkeyboard.skin.BaseResp;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import okhttp3.ResponseBody;

public class SkinUpdater {
    private static Observable<ResponseBody> fetchSkinUpdate(Skin skin, BaseResp resp)
            throws Exception {
        // Example: local ver_code 3 and remote 5 fetch the remote update_url; an equal or lower
        // remote version gives Observable.empty, so nothing downloads and the observer only
        // completes.
        Skin remote = (Skin) resp.data.skin;
        int remoteVer = remote.getVer_code();
        if (skin.getVer_code() < remoteVer) {
            return ApiClient.getApi().fetchUrl(remote.getUpdate_url());
        }
        return Observable.empty();
    }

    private static Boolean downloadSkinPackage(String dir, File file, ResponseBody body)
            throws Exception {
        try {
            File newDir = new File(dir);
            // The skin directory is created if missing, so the FileOutputStream can be opened in
            // it.
            if (!newDir.exists()) {
                newDir.mkdirs();
            }
            InputStream input = body.byteStream();
            FileOutputStream output = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[0x1000];
                int readLen;
                // Copies in 4096-byte chunks until read returns -1 or 0.
                while ((readLen = input.read(buffer)) > 0) {
                    output.write(buffer, 0, readLen);
                }
                boolean ok = FileCopyUtils.
                        unzip(new FileInputStream(file), dir, true);
                if (ok) {
                    // For update.zip the subfolder name is update, so moveDir is called from dir
                    // to dir/update after a successful unzip.
                    String subDir = file.getName().
                            substring(0, file.getName().lastIndexOf(".zip"));
                    File targetDir = new File(dir, subDir);
                    FileUtils.moveDir(new File(dir), targetDir);
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e1) {
                file.delete();
                return false;
            } finally {
                output.close();
                input.close();
            }
        } catch (Exception e) {
            file.delete();
            return false;
        }
    }


    private static Object checkCurrentSkin(Observer observer, Context context) throws Exception {
        List<Skin> skins = SkinManager.getLocalSkins(context);
        String current = PreferenceUtils.
                getString(context, "current_skin_name", "default");
        // Every local skin whose name equals the current name starts its own request, and each
        // request subscribes the same observer.
        for (Skin s : skins) {
            if (!s.getName().equals(current)) {
                continue;
            }
            final String dir = SkinManager.getSkinDir(context, s);
            final File file = new File(dir, "update.zip");
            ApiClient.getApi()
                    .getSkinDetail("https://skins.example/api/skin/get_skin_by_name/",
                            "ir", s.getName(), ApiClient.getVersionCode())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .flatMap(resp -> fetchSkinUpdate(s, resp))
                    .map(body -> downloadSkinPackage(dir, file, body))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
        // The returned value is only consumed by the bare BaseObserver in checkSkinUpdate.
        return true;
    }

    public static void checkSkinUpdate(final Context context, Observer<Boolean> subscriber) {
        // Moves onto an io thread before calling checkCurrentSkin; exceptions thrown while
        // building the chain are dropped by the empty catch.
        try {
            Observable.just(context)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(c -> checkCurrentSkin(subscriber, c))
                    .subscribe(new BaseObserver<Object>());
        }catch (Exception e){}
    }

}
