/*
 * Builds a fixed list of font entries on an io thread and hands it to the view on the Android main
 * thread. loadFonts wraps emitFontList in Observable.create. emitFontList calls buildFontList,
 * then emits the list once and completes, or passes any Exception to onError. The observer shows
 * the list, or shows the error message, using an empty string when the message is null. Preview
 * drawables are looked up by name with Resources.getIdentifier against a fixed package name.
 */
package com.lorrelix.customskin.font

import com.lorrelix.baseapp.BaseApp

import model.FontInfo

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FontPresenter(val view: FontContract.View2) : FontContract.Presenter {
    override fun onDestroy() {

    }

    /**
     * Each call starts a new load, with the list built on Schedulers.io(). Results come back on
     * the main thread, so showFonts and showError run on the UI thread.
     */
    override fun loadFonts() {
        Observable.create<List<FontInfo>> { emitter -> emitFontList(emitter) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<FontInfo>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    // This runs once per load, because emitFontList emits a single list.
                    override fun onNext(t: List<FontInfo>) {
                        view?.showFonts(t)
                    }

                    override fun onError(e: Throwable) {
                        view?.showError(e.message ?: "")
                    }

                })
    }

    /**
     * An Exception from buildFontList, such as a failing resource lookup, goes to onError. In that
     * case no partial list is emitted.
     */
    private fun emitFontList(it: ObservableEmitter<List<FontInfo>>) {
        try {
            it.onNext(buildFontList())
            it.onComplete()
        } catch (e: Exception) {
            it.onError(e)
        }

    }

    /**
     * Reads the string resource res and uses its text as the drawable name, so a string whose
     * value is "font3" resolves the same as getDrawableIdByName("font3").
     */
    private fun getDrawableIdByResId(res: Int): Int {
        return BaseApp.appContext.resources.getIdentifier(BaseApp.appContext.getString(res), "drawable", "com.lorrelix.softkeyboard.iran")
    }

    /**
     * getIdentifier returns 0 when no drawable of that name exists in the given package, so a
     * missing fontN image yields id 0 rather than an exception.
     */
    private fun getDrawableIdByName(name: String): Int {
        return BaseApp.appContext.resources.getIdentifier(name, "drawable", "com.lorrelix.softkeyboard.iran")
    }

    /**
     * List order is display order. The "default" entry comes first and passes a text label as its
     * fourth argument. After it come eighteen .ttf files paired in sequence with drawables font1
     * through font18.
     */
    private fun buildFontList(): List<FontInfo> {
        val list = mutableListOf<FontInfo>()
        list.add(FontInfo(1, 1126, "default", "فا"))
        list.add(FontInfo(1, 1126, "irsans.ttf", getDrawableIdByName("font1")))
        list.add(FontInfo(1, 1126, "irsansbold.ttf", getDrawableIdByName("font2")))
        list.add(FontInfo(1, 1126, "amir.ttf", getDrawableIdByName("font3")))
        list.add(FontInfo(1, 1126, "dastnevis.ttf", getDrawableIdByName("font4")))
        list.add(FontInfo(1, 1126, "elham.ttf", getDrawableIdByName("font5")))
        list.add(FontInfo(1, 1126, "goldan.ttf", getDrawableIdByName("font6")))

        list.add(FontInfo(1, 1126, "IranNastaliq.ttf", getDrawableIdByName("font7")))
        list.add(FontInfo(1, 1126, "iransens.ttf", getDrawableIdByName("font8")))
        list.add(FontInfo(1, 1126, "IREntezar.ttf", getDrawableIdByName("font9")))
        list.add(FontInfo(1, 1126, "IRMehr.ttf", getDrawableIdByName("font10")))
        list.add(FontInfo(1, 1126, "IRShiraz.ttf", getDrawableIdByName("font11")))
        list.add(FontInfo(1, 1126, "IRYekan.ttf", getDrawableIdByName("font12")))

        list.add(FontInfo(1, 1126, "KamranBold.ttf", getDrawableIdByName("font13")))
        list.add(FontInfo(1, 1126, "KoodakBold.ttf", getDrawableIdByName("font14")))
        list.add(FontInfo(1, 1126, "phalls_digital.ttf", getDrawableIdByName("font15")))
        list.add(FontInfo(1, 1126, "Roya.ttf", getDrawableIdByName("font16")))
        list.add(FontInfo(1, 1126, "yekan.ttf", getDrawableIdByName("font17")))
        list.add(FontInfo(1, 1126, "zeytoon.ttf", getDrawableIdByName("font18")))

        return list
    }
}
