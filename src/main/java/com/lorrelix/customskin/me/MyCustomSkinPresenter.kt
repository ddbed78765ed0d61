/*
 * Loads the skins saved in the custom skin directory on an io thread and sorts them newest first.
 * It then puts an empty Skin in front and shows the list on the main thread. getLocalSkin stores
 * its Disposable in subscribe and passes it to RxUtils.add. onDestroy disposes it through RxUtils
 * and clears view.
 */
package com.lorrelix.customskin.me

import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.utils.FileUtils
import com.lorrelix.baselibrary.utils.RxUtils
import com.lorrelix.softkeyboard.skin.Skin
import com.lorrelix.softkeyboard.skin.SkinManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class MyCustomSkinPresenter(var view: MyCustomSkinContract.View2?)
    : MyCustomSkinContract.Presenter {

    /**
     * Only the latest subscription is kept, so a second getLocalSkin call overwrites this
     * reference.
     */
    var subscribe: Disposable? = null

    override fun getLocalSkin() {
        // just(1) only triggers the map step once. The value 1 is ignored, and all the work
        // happens inside map on the io thread.
        val observable = Observable.just(1)
                .subscribeOn(Schedulers.io())
        subscribe = observable.map({
            val localAllSkins = SkinManager.getLocalSkins(BaseApp.appContext, FileUtils.getCustomSkinDir(BaseApp.appContext))
            // Newest first, with a blank skin in front
            localAllSkins.sortWith(Comparator { lhs, rhs ->
                if (rhs.publish_time > lhs.publish_time) {
                    // A positive result when rhs is newer puts larger publish_time first, so times
                    // 5 and 9 end up ordered 9, 5.
                    1
                } else if (rhs.publish_time < lhs.publish_time) {
                    -1
                } else {
                    0
                }
            })
            // The blank Skin is inserted after sorting, so it stays at index 0 whatever its
            // publish_time. For n saved skins the view gets n+1 items, and an empty directory
            // still yields one.
            val skin = Skin()
            localAllSkins.add(0, skin)
            localAllSkins

        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<List<Skin>>() {
                    override fun onNext(skins: List<Skin>) {
                        view?.showSkins(skins)
                    }

                    // Failures from getLocalSkins or the sort arrive here on the main thread.
                    override fun onError(e1: Throwable) {
                        view?.showError(e1.message ?: "")
                    }

                    override fun onComplete() {

                    }
                })
        RxUtils.add(subscribe)
    }

    override fun onDestroy() {
        RxUtils.dispose(subscribe)
        // After this, the view?. calls in the observer do nothing.
        view = null
    }
}
