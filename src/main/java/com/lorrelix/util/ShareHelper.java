/*
 * Builds and launches Android ACTION_SEND intents that share promotional text, a store link and
 * the current skin's preview image, and refreshes that text from a server config. Each text starts
 * as a string resource and is replaced by any value PreferenceUtils holds under keys such as
 * share_title, share_content or share_url_3. fetchShareConfig writes those keys from the server
 * response, so a share started before a fetch finishes uses the older or default values. Image
 * sharing copies the preview on an io thread and falls back to a text share through shareToPackage
 * when the image intent can't be built or started. The static fetching flag makes fetchShareConfig
 * return early while an earlier request is still pending.
 */
package com.lorrelix.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import androidx.annotation.NonNull;

import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.ShareEntity;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.base.BaseObserver;
import com.lorrelix.baselibrary.utils.ChannelUtils;
import com.lorrelix.baselibrary.utils.FileUtils;
import com.lorrelix.baselibrary.utils.LoadingDialogManager;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.toast.ToastUtil;
import com.lorrelix.fragment.settings.SettingsFragment;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.SkinManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class ShareHelper {

    /**
     * Authority handed to FileProvider.getUriForFile; it has to match a provider declared for the
     * app, or getUriForFile throws and the image share fails.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.lorrelix.softkeyboard.iran.gif";
    /**
     * Set to true when fetchShareConfig sends a request and reset by either of that request's
     * callbacks; while it is true, further fetch calls do nothing.
     */
    private static boolean fetching;

    /**
     * Package-private so the anonymous observers in fetchShareConfig can clear the flag.
     */
    static void setFetching(boolean fetching) {
        ShareHelper.fetching = fetching;
    }

    /**
     * 分享应用（文字 + 下载地址）
     *
     * @param context Context
     */
    public static void shareApp(Context context) {
        // A null context returns without sharing or logging.
        if (context == null) {
            return;
        }
        String share_title = context.getString(R.string.setting_share_title);
        String share_content = context.getString(R.string.setting_share_content);

        // Values stored by fetchShareConfig take precedence over the resource defaults read just
        // above.
        share_title = PreferenceUtils.getString(context, "share_title", share_title);
        share_content = PreferenceUtils.getString(context, "share_content", share_content);

        // Appends a fixed escaped character pair to the body before the link is added.
        share_content += "\uD83D\uDE03";

        //分享地址
        String url = "https://play.google.com/store/apps/details?id=com.lorrelix.softkeyboard.iran";
        // The channel picks the store page; any channel not listed here keeps the default store
        // URL. For example, channel U047 selects the second alternative URL.
        String channel = ChannelUtils.getChannel(BaseApp.appContext);
        if ("U046".equals(channel)){
            url = "https://myket.ir/app/com.lorrelix.softkeyboard.iran";
        }else if ("U047".equals(channel)){
            url = "https://iranapps.com/app/com.lorrelix.softkeyboard.iran";
        }else if ("U042".equals(channel)) {
            url = "https://cafebazaar.ir/app/com.lorrelix.softkeyboard.iran";
        }

        // Channel U044, or a true checkShareFlag, keeps the channel URL; otherwise a stored
        // share_url_3 replaces it when present. buildShareText uses share_url_1 for U044 instead.
        final String sUrl = "U044".equals(channel) || SettingsFragment.checkShareFlag() ? url : PreferenceUtils.getString(BaseApp.appContext, "share_url_3", url);

        try {
            Intent myIntent = new Intent(Intent.ACTION_SEND);
            // NEW_TASK lets the chooser start from a context that is not an Activity.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myIntent.setType("text/plain");
            myIntent.putExtra(Intent.EXTRA_SUBJECT, share_title);
            myIntent.putExtra(Intent.EXTRA_TEXT, share_content + "\n\n" + sUrl);
            // Any failure to start the chooser, for instance when no activity resolves, is logged
            // and not rethrown.
            context.startActivity(Intent.createChooser(myIntent, context.getString(R.string.share_title)));
        } catch (Exception e) {
            LogUtil.logError("ShareUtil", e.getMessage());
        }
    }

    /**
     * 分享的文案文字
     */
    @NonNull
    private static String getDefaultShareText(Context context) {
        // An empty source tag takes the general branch, so the body comes from share_content.
        return buildShareText(context,"");
    }

    /**
     * The source tag selects the body: "diy_page" and "skin_page" read their own stored texts, and
     * every other value, including empty strings and package names, reads share_content. Example:
     * "skin_page" on channel U042 with checkShareFlag false gives the stored skin text, the
     * suffix, a blank line and the stored share_url_3, or the U042 store URL if nothing is stored.
     */
    private static String buildShareText(Context context,String packageNameFrom){

        String share_content_content;

        // Resource defaults come from the given context, while stored overrides are always read
        // through BaseApp.appContext.
        if(!TextUtils.isEmpty(packageNameFrom)){
            if("diy_page".equals(packageNameFrom)){
                String share_content_content_diy_whatsapp = context.getString(R.string.setting_share_content_diy);
                share_content_content = PreferenceUtils.getString(BaseApp.appContext, "share_content_whatsapp_diy", share_content_content_diy_whatsapp);
            } else if("skin_page".equals(packageNameFrom)){
                String share_content_content_skin_whatsapp = context.getString(R.string.setting_share_content_skin);
                share_content_content = PreferenceUtils.getString(BaseApp.appContext, "share_content_whatsapp_skin", share_content_content_skin_whatsapp);
            }else{
                String share_content_content_origin = context.getString(R.string.setting_share_content);
                share_content_content = PreferenceUtils.getString(BaseApp.appContext, "share_content", share_content_content_origin);
            }
        }else{
            String share_content_content_origin = context.getString(R.string.setting_share_content);
            share_content_content = PreferenceUtils.getString(BaseApp.appContext, "share_content", share_content_content_origin);
        }
        share_content_content += "\uD83D\uDE03";

        String url = "https://play.google.com/store/apps/details?id=com.lorrelix.softkeyboard.iran";
        String channel = ChannelUtils.getChannel(BaseApp.appContext);
        if ("U046".equals(channel)){
            url = "https://myket.ir/app/com.lorrelix.softkeyboard.iran";
        }else if ("U047".equals(channel)){
            url = "https://iranapps.com/app/com.lorrelix.softkeyboard.iran";
        }else if ("U042".equals(channel)) {
            url = "https://cafebazaar.ir/app/com.lorrelix.softkeyboard.iran";
        }

        // With the flag false, U044 reads share_url_1 and every other channel reads share_url_3;
        // in both cases the channel URL chosen above is the fallback when the key is absent.
        if (!SettingsFragment.checkShareFlag()) {
            if ("U044".equals(ChannelUtils.getChannel(BaseApp.appContext))) {
                url = PreferenceUtils.getString(BaseApp.appContext, "share_url_1", url);
            } else {
                url = PreferenceUtils.getString(BaseApp.appContext, "share_url_3", url);
            }
        }
        // For this package the body chosen above is discarded: the resource text is used directly,
        // without stored overrides, the suffix or a link, followed by a fixed sentence.
        if("com.instagram.android".equals(packageNameFrom)){
            share_content_content = BaseApp.appContext.getString(R.string.setting_share_content);
            return share_content_content + "\n\nمی توانید صفحه کلید ما را با جستجوی \"صفحه کلید فارسی\" از کافه بازار پیدا کنید, شکل کیبورد با طرح پرچم ایران است." ;
        }
        return share_content_content + "\n\n" + url;
    }

    /**
     * Title stored by fetchShareConfig, or the resource title if none is stored.
     */
    private static String getShareTitle(Context context){
        String share_title = context.getString(R.string.setting_share_title);
        return PreferenceUtils.getString(BaseApp.appContext, "share_title", share_title);
    }

    /**
     * Called on an io thread by shareImageAsync. The skin's preview.png is preferred, with
     * preview.webp as the fallback. Returns null when neither exists or when copying or URI
     * creation fails; an exception thrown before the inner try propagates to the Observable and
     * reaches the observer's onError.
     */
    private static Intent buildImageShareIntent(String packageName,String from,Activity context) throws Exception {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setPackage(packageName);

        String sd = SkinManager.getSkinPath(context, SkinManager.getCurrentSkinName());
        File file = new File(sd, "preview.png");
        if (!file.exists() ){
            file = new File(sd, "preview.webp");
        }
        if (file.exists()) {
            try {
                // Deleting and recreating the Images folder keeps only the newest copy, so
                // repeated shares don't pile up files.
                File mImages = new File(context.getFilesDir(),"Images");
                if(mImages.exists()){
                    FileUtils.delete(mImages);
                }
                mImages.mkdirs();
                // The name is epoch seconds plus .png, e.g. 12345678 ms gives "12345.png"; a webp
                // preview is copied under this .png name as well.
                File shareFile = new File(mImages, System.currentTimeMillis()/1000 + ".png");
                FileUtils.copyFile(file,shareFile);
                Uri uri;
                // From API 24 a file URI passed to another app throws FileUriExposedException, so
                // a FileProvider content URI is used; older versions share the file URI directly.
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, shareFile);
                    context.grantUriPermission("com.whatsapp",uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(shareFile);
                }
                String shareTitle = getShareTitle(context);
                // The caller's source tag picks the body text, as in buildShareText.
                String shareText = buildShareText(context,from);

                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                // setFlags replaces any flags already on the intent rather than adding to them.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return intent;
            } catch (Exception e) {
                return null;
            }
        }else{
            return null;
        }
    }

    /**
     * 带有弹出框的文字分享
     *
     * @param context
     */
    public static void shareTextChooser(Context context) {

        // Stored title and general body, the same text getDefaultShareText gives any empty source
        // tag.
        String shareTitle = getShareTitle(context);
        String shareText = getDefaultShareText(context);

        Intent myIntent = new Intent(Intent.ACTION_SEND);
        myIntent.setType("text/plain");
        myIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        myIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        Intent intent = Intent.createChooser(myIntent, context.getString(R.string.share_title));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When nothing resolves, the method returns without notice.
        if (intent.resolveActivity(BaseApp.appContext.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Shares caller-supplied text with no subject; like shareTextChooser, it does nothing when no
     * activity resolves.
     */
    public static void shareContent(Context context, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        Intent intent1 = Intent.createChooser(intent, context.getString(R.string.share_title));
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent1.resolveActivity(BaseApp.appContext.getPackageManager()) != null) {
            context.startActivity(intent1);
        }
    }

    /**
     * 分享到指定应用，不可用时改用选择框分享
     *
     * @param context
     */
    public static void shareToPackage(Context context, String packageName) {

        // packageName also serves as the source tag, so a package-specific body such as the fixed
        // text in buildShareText applies.
        String shareTitle = getShareTitle(context);
        String shareText = buildShareText(context,packageName);

        Intent myIntent = new Intent(Intent.ACTION_SEND);
        myIntent.setPackage(packageName);
        myIntent.setType("text/plain");
        myIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        myIntent.putExtra(Intent.EXTRA_TEXT, shareText);

        Intent intent = Intent.createChooser(myIntent, context.getString(R.string.share_title));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both checks must pass: the target package has to handle a text/plain send, otherwise the
        // general chooser with the default text is shown instead.
        if (myIntent.resolveActivity(BaseApp.appContext.getPackageManager()) != null && intent.resolveActivity(BaseApp.appContext.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            shareTextChooser(context);
        }

        // Refreshes the stored texts for later shares; it runs after this share has already used
        // the current values.
        fetchShareConfig();

    }

    /**
     * 分享图片
     *
     * @param context
     */
    public static void shareImage(Context context) {
        // Unlike buildImageShareIntent, the preview.png is shared in place, with no copy and no
        // webp fallback; any exception, such as getUriForFile rejecting the path, shows a failure
        // toast.
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");

            String sd = SkinManager.getSkinPath(context, SkinManager.getCurrentSkinName());
            File file = new File(sd, "preview.png");
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
                List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            } else {
                uri = Uri.fromFile(file);
            }
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra(Intent.EXTRA_TEXT, getDefaultShareText(context));
            // setFlags replaces existing flags; NEW_TASK allows a non-Activity context.
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(share, "share"));
        } catch (Exception e) {
            ToastUtil.show(BaseApp.appContext, "失败");
        }
    }


    /**
     * Shows the loading dialog, builds the image intent off the main thread and starts it on the
     * main thread. Both the success and error paths dismiss the dialog. "from" is the source tag
     * for the body text and packageName is the target for both the image and the fallback text
     * share.
     */
    public static void shareImageAsync(final Activity hostActivity,String from, final String packageName) {
        LoadingDialogManager.getInstance().show(hostActivity);
        Observable.just(hostActivity)
                .map(activity -> buildImageShareIntent(packageName,from,activity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Intent>() {
                    @Override
                    public void onNext(Intent intent) {
                        if(intent == null){
                            onError(null);
                            return;
                        }
                        LoadingDialogManager.getInstance().dismiss();
                        try {
                            hostActivity.startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            shareToPackage(hostActivity,packageName);
                        }
                    }

                    // Reached when building the intent throws, including when the mapper returns
                    // null, which RxJava 2 reports as an error rather than delivering it to
                    // onNext.
                    @Override
                    public void onError(Throwable e) {
                        LoadingDialogManager.getInstance().dismiss();
                        shareToPackage(hostActivity,packageName);
                    }
                });

        // Starts right away, in parallel with the image copy, so it doesn't change the text of
        // this share.
        fetchShareConfig();
    }

    /**
     * Requests the share config and copies its non-empty fields into preferences, where shareApp
     * and buildShareText read them on later shares.
     */
    public static void fetchShareConfig() {
        if (fetching) {
            return;
        }
        // Set before subscribing so calls made while the request is pending return at the check
        // above.
        fetching = true;
        ApiClient.getApi()
                .getShareConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShareEntity>() {
                    @Override
                    public void onNext(ShareEntity shareEntity) {
                        // Reset first so the early returns on a null entity or null data don't
                        // leave the flag set.
                        setFetching(false);
                        if (shareEntity == null) {
                            return;
                        }
                        if (shareEntity.getData() == null) {
                            return;
                        }
                        ShareEntity.DataBean data = shareEntity.getData();
                        // Only non-empty fields overwrite; an empty or null field keeps the
                        // previously stored value or the resource default.
                        if (!TextUtils.isEmpty(data.getTitle())) {
                            PreferenceUtils.putString(BaseApp.appContext, "share_title", data.getTitle());
                        }
                        if (!TextUtils.isEmpty(data.getContent())) {
                            PreferenceUtils.putString(BaseApp.appContext, "share_content", data.getContent());
                        }

                        // QqUrl is stored as the diy_page body and PicUrl as the skin_page body
                        // that buildShareText reads.
                        if (!TextUtils.isEmpty(data.getQqUrl())) {
                            PreferenceUtils.putString(BaseApp.appContext, "share_content_whatsapp_diy", data.getQqUrl());
                        }
                        if (!TextUtils.isEmpty(data.getPicUrl())) {
                            PreferenceUtils.putString(BaseApp.appContext, "share_content_whatsapp_skin", data.getPicUrl());
                        }

                        // WxUrl becomes share_url_1, the U044 link in buildShareText, and ApkUrl
                        // becomes share_url_3, the link for other channels and for shareApp.
                        if (!TextUtils.isEmpty(data.getWxUrl())) {
                            PreferenceUtils.putString(BaseApp.appContext, "share_url_1", data.getWxUrl());
                        }

                        if (!TextUtils.isEmpty(data.getApkUrl())) {
                            PreferenceUtils.putString(BaseApp.appContext, "share_url_3", data.getApkUrl());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        setFetching(false);
                    }
                });
    }
}
