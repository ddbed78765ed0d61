/*
 * Declares the Retrofit endpoints the app calls: skins and skin categories, GIF and album lists,
 * translation and transliteration, dictionaries, update checks, push registration, log and latency
 * reports, and a coin, task and order flow. Retrofit turns each method into an HTTP request; a
 * @Url argument replaces the path, or the whole address when it is absolute, so most callers
 * choose the server per call, and the few fixed-path methods resolve against the base URL of
 * whichever Retrofit instance built the service. Three return styles coexist: RxJava Observables
 * that send on subscribe, Call objects that run once when executed or enqueued, and suspend
 * functions that run in a coroutine. Default arguments, such as the device id from
 * DeviceInfo.getWorkerId, are evaluated again at each call that leaves them out.
 */
package com.lorrelix.api

import android.view.emojicon.bean.ComboInfo
import android.view.emojicon.bean.EmojiBase
import com.lantarex.ime.exotic.dict.model.MoreDictList
import com.lorrelix.api.model.AccountInfoBean
import com.lorrelix.api.model.AdInfo
import com.lorrelix.api.model.CommonListBean
import com.lorrelix.api.model.ETokenBean
import com.lorrelix.api.model.EffectBean
import com.lorrelix.api.model.ExchangeCoinBean
import com.lorrelix.api.model.ExchangeHistoryBean
import com.lorrelix.api.model.ExpressionItem
import com.lorrelix.api.model.FcmResult
import com.lorrelix.api.model.FeedResponse
import com.lorrelix.api.model.GamePkgInfo
import com.lorrelix.api.model.GboardTranslate
import com.lorrelix.api.model.GifGroupResponse
import com.lorrelix.api.model.GifItemEntity
import com.lorrelix.api.model.GifTypeEntity
import com.lorrelix.api.model.ImeDataResponse
import com.lorrelix.api.model.InAppRspBean
import com.lorrelix.api.model.InfoResponse
import com.lorrelix.api.model.InputPreviewAdBean
import com.lorrelix.api.model.ItemsMeta
import com.lorrelix.api.model.KeyBkgInfo
import com.lorrelix.api.model.KeyboardBkgInfo
import com.lorrelix.api.model.LatencyBean
import com.lorrelix.api.model.MiniSettingBean
import com.lorrelix.api.model.NewSkinListEntity
import com.lorrelix.api.model.OnlineDictInfo
import com.lorrelix.api.model.OnlineParamsBean
import com.lorrelix.api.model.OrderInfoBean
import com.lorrelix.api.model.QiNiuFileBean
import com.lorrelix.api.model.QuickTextResp
import com.lorrelix.api.model.ReceiveCoinBean
import com.lorrelix.api.model.ReportActiveBean
import com.lorrelix.api.model.ResultBean
import com.lorrelix.api.model.SearchResult
import com.lorrelix.api.model.ShareEntity
import com.lorrelix.api.model.SkinCategoryResp
import com.lorrelix.api.model.SkinListEntity
import com.lorrelix.api.model.SkinSingleResp
import com.lorrelix.api.model.SplashItem
import com.lorrelix.api.model.TaskConfigBean
import com.lorrelix.api.model.TaskFinishBean
import com.lorrelix.api.model.TaskHostBean
import com.lorrelix.api.model.TaskListBean
import com.lorrelix.api.model.TenorResp
import com.lorrelix.api.model.TranslateOpenResp
import com.lorrelix.api.model.UnsplashData
import com.lorrelix.api.model.UnsplashJson
import com.lorrelix.api.model.UpdateEntity
import com.lorrelix.api.model.UpdateRsp
import com.lorrelix.api.model.UploadTokenBean
import com.lorrelix.api.model.VipSkinListBean
import com.lorrelix.api.model.VovInfo
import com.lorrelix.api.model.XiaoNiuBean
import com.lorrelix.api.model.YamliTransliterationModel
import com.lorrelix.baseapp.BaseApp
import com.lorrelix.common.util.info.DeviceInfo
import com.lorrelix.imageeditor.bean.CommonBean
import com.lorrelix.imageeditor.bean.QuoteCategoryBean
import com.lorrelix.imageeditor.bean.QuoteItemBean
import com.lorrelix.pic.model.OnlineAlbumResponse
import com.lorrelix.softkeyboard.skin.BaseResp
import com.lorrelix.softkeyboard.skin.Skin
import app.settings2.ServerUrls
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ImeApiService {
    @FormUrlEncoded
    @POST
    fun translateText(
        @Url url: String?,
        @Field("from") from: String?,
        @Field("to") to: String?,
        @Field("apikey") apikey: String?,
        @Field("src_text") src_text: String?
    ): Observable<XiaoNiuBean?>?

    @POST("api/gif_series_list")
    fun getGifSeriesList(@Query("vercode") verCode: Int): Observable<GifTypeEntity?>?

    @GET
    fun getNewSkinList(
        @Url url: String?,
        @Query("page") page: Int, @Query("number") number: Int,
        @Query("top_n") topN: Int, @Query("lang") lang: String?,
        @Query("version") version: Int, @Query("area") area: String?, @Query("pkg") pkg: String?,
        @Query("ylevel") ylevel: Int
    ): Call<NewSkinListEntity?>?


    @FormUrlEncoded
    @POST
    suspend fun reportSkinError(
        @Url url: String? = "https://ime-skin.example/api/report/exception/",
        @Field("data") data: String?,
        @Field("zpid") zpid: String? = DeviceInfo.getWorkerId(BaseApp.appContext),
        @Field("pkg") pkg: String? = "com.lorrelix.softkeyboard.iran",
        @Field("ver_code") ver_code: Int = 701,
        @Field("type") type: String = "skin"
    ): ResponseBody?

    @GET
    fun getFeed(
        @Url url: String?,
        @Query("device_id") deviceId: String?,
        @Query("t") timeStamp: Long
    ): Observable<FeedResponse?>?

    @FormUrlEncoded
    @POST
    suspend fun verifyInAppPurchase(
        @Url url: String?,
        @Header("X-CLI-ETOKEN") etoken: String,
        @Header("X-CLI-SIGNATURE") sign: String,
        @Header("X-CLI-TS") ts: Int,
        @Field("d") d: String
    ): InAppRspBean?


    @GET
    suspend fun testWithCache(
        @Url url: String,
        @Query("uid") uid: String? = DeviceInfo.getWorkerId(BaseApp.appContext),
        @Query("pkg") pkg: String? = "com.lorrelix.softkeyboard.iran"
    ): ResponseBody?


    @GET("api/list/get/")
    fun getAdList(
        @Query("topic") topic: String?,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Call<ResultBean<ItemsMeta<AdInfo?>?>?>?

    @GET
    fun getMiniSetting(@Url url: String?): Observable<MiniSettingBean?>

    /**
     * Sends only the form field d, without the X-CLI-ETOKEN, X-CLI-SIGNATURE and X-CLI-TS headers
     * that the signed coin and task posts take from their caller. This interface does not pass the
     * returned ETokenBean into those headers; any such wiring is the caller's job.
     */
    @FormUrlEncoded
    @POST
    suspend fun getEToken(
        @Url url: String,
        @Field("d") d: String
    ): ETokenBean?

    @POST
    fun getGifGroups(
        @Url url: String?,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
        @Query("vercode") versionCode: Int,
        @Query("area") area: String?,
        @Query("pkg") pkg: String?
    ): Call<GifGroupResponse>

    /**
     * Like every Observable method here, this works only if the Retrofit instance has an RxJava 2
     * call adapter registered; without one, Retrofit throws when the method is first called. No
     * request goes out until subscription.
     */
    @GET
    fun getSplash(@Url url: String?): Observable<SplashItem?>?

    @GET
    fun translateGoogle(
        @Url url: String?,
        @Query("client") ak: String?,
        @Query("dt") t: String?,
        @Query("dt") ld: String?,
        @Query("dt") qca: String?,
        @Query("dt") rm: String?,
        @Query("dt") bd: String?,
        @Query("dj") number1: Int,
        @Query("sl") sl: String?,
        @Query("tl") tl: String?,
        @Query("hl") en: String?,
        @Query("ie") ie: String?,
        @Query("oe") oe: String?,
        @Query("q") q: String?
    ): Observable<GboardTranslate>

    /**
     * The default URL is absolute, so Retrofit ignores the base URL and this call reaches the same
     * host whichever instance created the service. Passing a relative string instead would resolve
     * it against that base.
     */
    @GET
    suspend fun getTaskRequestHost(
        @Url url: String = "https://asia.example/ime_user_sa_cfg.json"
    ): TaskHostBean?


    @GET
    suspend fun getVipSkinList(
        @Url url: String = "https://ime-skin.example/api/skin/price_list/",
        @Query("lang") lang: String = "saudi",
        @Query("pkg") pkg: String = "com.lorrelix.softkeyboard.iran"
    ): VipSkinListBean?

    @GET
    suspend fun getUploadToken(
        @Url url: String = "https://ir-appcenter.example/api/token/qn_v2/",
        @Query("auth") pkg: String = "com.lorrelix.softkeyboard.iran",
        @Query("usage") usage: String = "ime_log",
        @Query("zpid") zpid: String? = DeviceInfo.getWorkerId(BaseApp.appContext),
        @Query("file_type") fileType: String,
        @Query("file_size") fileSize: Int
    ): UploadTokenBean?

    @GET
    fun getTranslateOpen(
        @Url url: String?, @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Observable<CommonListBean<TranslateOpenResp?>?>?

    @GET
    fun getTaskList0(
        @Url url: String
    ): Call<CommonListBean<EffectBean>>

    /**
     * Shares its request shape with verifyInAppPurchase, getAccountInfo, getReceiveCoin,
     * getOrderInfo, reportActive, getExchangeHistory, exchangeCoin and finishTask: the caller
     * supplies the three X-CLI header values and the payload d together, and nothing here computes
     * or checks the signature, so a change to d must go with a matching signature and timestamp. A
     * non-2xx reply is thrown from the suspend call as retrofit2.HttpException, not returned as
     * null.
     */
    @FormUrlEncoded
    @POST
    suspend fun getTaskList(
        @Url url: String,
        @Header("X-CLI-ETOKEN") etoken: String,
        @Header("X-CLI-SIGNATURE") sign: String,
        @Header("X-CLI-TS") ts: Int,
        @Field("d") d: String
    ): TaskListBean?

    @get:GET("share/ime")
    val shareConfig: Observable<ShareEntity?>?


    @GET
    fun getKeyBkgList(@Url url: String?): Observable<CommonListBean<KeyBkgInfo?>?>?

    @GET
    fun fetchUrl(@Url url: String?): Observable<ResponseBody?>?

    @POST
    fun postTopicBody(
        @Url url: String?,
        @Body body: RequestBody?,
        @Header("topic") name: String?,
        @Header("sign") sign: String?,
        @Header("ts") ts: String?
    ): Observable<ResultBean<Any>?>?

    @FormUrlEncoded
    @POST
    fun submitLog(
        @Url url: String?,
        @Field("version") version: String?,
        @Field("device_id") deviceId: String?,
        @Field("channel") channel: String?,
        @Field("model") deviceName: String?,
        @Field("imsi") imsi: String?,
        @Field("imei") imei: String?,
        @Field("contact") contact: String?,
        @Field("phonetype") operator: String?,
        @Field("msg") message: String?,
        @Field("screenshot") screenshot: List<String?>?,
        @Field("log_key") logKey: String?
    ): Observable<ResponseBody?>?

    @GET
    suspend fun testOrigin(
        @Url url: String, @Query("t1") t1: Long,
        @Query("t2") t2: Long,
        @Query("uid") uid: String? = DeviceInfo.getWorkerId(BaseApp.appContext),
        @Query("pkg") pkg: String? = "com.lorrelix.softkeyboard.iran"
    ): ResponseBody?

    @FormUrlEncoded
    @POST
    fun checkUpdate(
        @Url url: String?,
        @FieldMap(encoded = true) params: Map<String?, String?>?
    ): Observable<UpdateEntity?>?

    @GET
    @Headers("Connection: close")
    fun getCommonData(@Url url: String?): Observable<CommonBean?>?


    @POST
    fun getOnlineAlbum(
        @Url url: String?,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
        @Query("vercode") versionCode: Int,
        @Query("area") area: String?,
        @Query("pkg") pkg: String?
    ): Observable<OnlineAlbumResponse?>

    @GET
    @Streaming
    fun downloadResponse(@Url url: String?): Call<ResponseBody>
    /**
     * Parameter names and wire keys differ: packageName goes out as appkey, channel as subkey and
     * vercode as cur_vercode. Renaming a Kotlin parameter is harmless, but changing an annotation
     * string changes what the server receives.
     */
    @GET
    fun checkAppUpdate(
        @Url url: String?,
        @Query("appkey") packageName: String?,
        @Query("subkey") channel: String?,
        @Query("cur_vercode") vercode: Int
    ): Observable<UpdateRsp?>?

    @GET
    fun searchTenorGifs(
        @Url url: String?,
        @QueryMap serviceIds: Map<String, String>,
        @Query("q") query: String,
        @Query("limit") limit: Int,
        @Query("pos") pos: String
    ): Call<TenorResp<SearchResult>>

    /**
     * Uses the same CommonListBean envelope as getKeyBkgList, getVovList, getQuickTexts and
     * getComboInfos; only the element type differs, so code that unwraps one list response can
     * serve the others.
     */
    @GET
    fun getKeyboardBkgList(@Url url: String?): Observable<CommonListBean<KeyboardBkgInfo?>?>?

    @FormUrlEncoded
    @POST
    suspend fun getAccountInfo(
        @Url url: String,
        @Header("X-CLI-ETOKEN") etoken: String,
        @Header("X-CLI-SIGNATURE") sign: String,
        @Header("X-CLI-TS") ts: Int,
        @Field("d") d: String
    ): AccountInfoBean?

    @FormUrlEncoded
    @POST
    suspend fun getReceiveCoin(
        @Url url: String,
        @Header("X-CLI-ETOKEN") etoken: String,
        @Header("X-CLI-SIGNATURE") sign: String,
        @Header("X-CLI-TS") ts: Int,
        @Field("d") d: String
    ): ReceiveCoinBean?

    @GET
    fun getTenorSuggestions(
        @Url url: String?,
        @QueryMap serviceIds: Map<String, String>,
        @Query("q") query: String,
        @Query("limit") limit: Int
    ): Call<TenorResp<String>>

    /**
     * The category and item requests for quotes take complete URLs from the caller and share no
     * state in this interface. Any link between a category and its items exists only in the URLs
     * the caller builds.
     */
    @GET
    fun getQuoteCategories(@Url url: String?): Observable<QuoteCategoryBean?>?

    @Multipart
    @POST
    suspend fun uploadQiniuFile(
        @Url url: String,
        @Part token: MultipartBody.Part,
        @Part file: MultipartBody.Part
    ): QiNiuFileBean?

    @POST
    fun getEmojiBase(@Url url: String?): Observable<EmojiBase?>?

    @GET
    fun getQuoteItems(@Url url: String?): Observable<QuoteItemBean?>?

    @GET
    fun getOnlineParams(@Url url: String?): Observable<OnlineParamsBean?>?

    @GET
    @Headers("Connection: close")
    fun getVovList(@Url url: String?): Observable<CommonListBean<VovInfo?>?>?


    @GET
    fun getSkinList(
        @Url url: String?, @Query("number") number: Int,
        @Query("page") page: Int, @Query("version") version: String?, @Query(
            "ylevel"
        ) ylevel: Int
    ): Observable<SkinListEntity?>?

    @GET
    fun unsplashSearch(
        @Url url: String = "https://api.unsplash.com/search/photos",
        @Query("client_id") clientId: String,
        @Query("query") criteria: String,
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int
    ): Call<List<UnsplashJson>>

    @GET
    fun getUrlContent(
        @Url fileUrl: String?
    ): Observable<ResponseBody?>


    /**
     * This overload of reportSkinError sends a prepared body instead of form fields. The
     * Content-Encoding: gzip header only labels the body; Retrofit and OkHttp do not compress
     * request bodies, so the caller must pass bytes that are already gzip-compressed. Both
     * overloads give url a default, so Kotlin picks between them by the type or name of the second
     * argument: data for the String form, body for this one.
     */
    @Headers("Content-Encoding: gzip")
    @POST
    suspend fun reportSkinError(
        @Url url: String? = "https://ime-skin.example/api/report/exception/",
        @Body body: RequestBody?
    ): ResponseBody?

    @POST
    fun getOnlineAlbumByGroup(
        @Url url: String?,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
        @Query("vercode") versionCode: Int,
        @Query("area") area: String?,
        @Query("pkg") pkg: String?,
        @Query("group_name") word: String?
    ): Call<OnlineAlbumResponse>

    /**
     * A member of the signed group described at getTaskList. Because the return type is nullable,
     * an empty success body, such as a 204 reply, yields null instead of an exception.
     */
    @FormUrlEncoded
    @POST
    suspend fun getOrderInfo(
        @Url url: String,
        @Header("X-CLI-ETOKEN") etoken: String,
        @Header("X-CLI-SIGNATURE") sign: String,
        @Header("X-CLI-TS") ts: Int,
        @Field("d") d: String
    ): OrderInfoBean?

    @GET
    fun getOnlineDictList(@Url url: String?): Call<CommonListBean<OnlineDictInfo?>?>

    /**
     * Sends versionCode as an Int under the key version, while getSkinList sends version as a
     * String. Both end up as text in the query, so the server sees the same key either way. The
     * skin arrives wrapped in BaseResp and may itself be null.
     */
    @GET
    fun getSkinDetail(
        @Url url: String?,
        @Query("lang") lang: String?,
        @Query("skin_name") name: String?,
        @Query("version") versionCode: Int
    ): Observable<BaseResp<Skin?>?>?


    @GET
    suspend fun getInputPreviewAd(
        @Url url: String
    ): InputPreviewAdBean?


    @GET
    suspend fun requestLatency(
        @Url url: String,
        @Query("zpid") zpId: String? = DeviceInfo.getWorkerId(BaseApp.appContext)
    ): ResponseBody?


    @FormUrlEncoded
    @POST
    suspend fun reportActive(
        @Url url: String,
        @Header("X-CLI-ETOKEN") etoken: String,
        @Header("X-CLI-SIGNATURE") sign: String,
        @Header("X-CLI-TS") ts: Int,
        @Field("d") d: String
    ): ReportActiveBean?


    @FormUrlEncoded
    @POST
    suspend fun reportLatencyData(
        @Url url: String = "https://ime-ad-reporter.example/api/latency/data/",
        @Field("datas") datas: String?, @Field("zpid") zpid: String?
    ): ImeDataResponse?

    @POST("api/gif_list")
    fun getGifItems(
        @Query("id") id: Int,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
        @Query("vercode") vercode: Int
    ): Observable<GifItemEntity?>?

    @GET
    fun getSkinSingle(
        @Url url: String?, @Query("number") number: Int,
        @Query("page") page: Int, @Query("version") version: Int,
        @Query("category_id") id: Int, @Query("area") area: String?, @Query(
            "pkg"
        ) pkg: String?, @Query("ylevel") ylevel: Int
    ): Observable<SkinSingleResp?>?


    @FormUrlEncoded
    @POST
    suspend fun getExchangeHistory(
        @Url url: String,
        @Header("X-CLI-ETOKEN") etoken: String,
        @Header("X-CLI-SIGNATURE") sign: String,
        @Header("X-CLI-TS") ts: Int,
        @Field("d") d: String
    ): ExchangeHistoryBean?

    @FormUrlEncoded
    @POST
    suspend fun getTaskConfig(
        @Url url: String?,
        @Field("d") d: String = "{}"
    ): TaskConfigBean?

    @GET
    fun getMoreDictList(
        @Url url: String?, @Query("keyboardVersion") keyboardVersion: Int,
        @Query(
            "languages"
        ) languages: Array<String?>?, @Query("dictVersions") dictVersions: Map<String?, Int?>?
    ): Observable<MoreDictList?>?


    @GET
    fun fetchNewSkinList(
        @Url url: String?, @Query("page") page: Int,
        @Query("number") number: Int, @Query("top_n") topN: Int,
        @Query("lang") lang: String?, @Query("version") version: Int,
        @Query("area") area: String?, @Query("pkg") pkg: String?
    ): Observable<NewSkinListEntity?>?

    @GET
    fun searchSkins(
        @Url url: String?,
        @Query("lang") lang: String,
        @Query("number") number: Int,
        @Query("page") page: Int,
        @Query("version") version: Int, @Query("query") query: String,
        @Query("area") area: String,
        @Query("pkg") pkg: String,
        @Query("ylevel") ylevel: Int
    ): Call<SkinSingleResp>

    /**
     * The seven strN parameters map by position to word, tool, account_id, prot, hostname, path
     * and build, so reordering parameters without their annotations swaps values silently.
     * Connection: close asks the server to end the connection after its reply, so OkHttp does not
     * return it to the pool for reuse.
     */
    @GET
    @Headers("Connection: close")
    fun getTransliteration(
        @Url url: String?, @Query("word") str: String?,
        @Query("tool") str2: String?, @Query(
            "account_id"
        ) str3: String?, @Query("prot") str4: String?, @Query(
            "hostname"
        ) str5: String?, @Query("path") str6: String?, @Query("build") str7: String?
    ): Call<YamliTransliterationModel?>?

    @GET
    suspend fun getLatencyConfig(
        @Url url: String = ServerUrls.farsiCommonListUrl +
                "/api/list/get/?topic=latency_speed&offset=0&limit=1&where={\"area\":\"${ApiClient.getRegion()}\"}"
    ): LatencyBean?

    @GET
    fun getGamePkgList(
        @Url url: String
    ): Call<CommonListBean<GamePkgInfo>>

    @FormUrlEncoded
    @POST
    fun getInfo(
        @Url url: String?,
        @FieldMap(encoded = true) params: Map<String?, String?>?
    ): Observable<InfoResponse?>

    @FormUrlEncoded
    @POST
    fun getOnlineAlbumBySeries(
        @Url url: String?,
        @Field("page") page: Int,
        @Field("page_size") pageSize: Int,
        @Field("vercode") versionCode: Int,
        @Field("series_name") seriesName: String?
    ): Observable<OnlineAlbumResponse?>?

    @GET
    fun getSkinCategories(
        @Url url: String?,
        @Query("version") version: Int,
        @Query("lang") area: String?,
        @Query("pkg") pkg: String?,
        @Query("ylevel") versionCode: Int
    ): Observable<SkinCategoryResp?>?

    @FormUrlEncoded
    @POST
    suspend fun exchangeCoin(
        @Url url: String,
        @Header("X-CLI-ETOKEN") etoken: String,
        @Header("X-CLI-SIGNATURE") sign: String,
        @Header("X-CLI-TS") ts: Int,
        @Field("d") d: String
    ): ExchangeCoinBean?

    @GET
    suspend fun testNoCache(
        @Url url: String, @Query("t1") t1: Long,
        @Query("uid") uid: String? = DeviceInfo.getWorkerId(BaseApp.appContext),
        @Query("pkg") pkg: String? = "com.lorrelix.softkeyboard.iran"
    ): ResponseBody?

    @FormUrlEncoded
    @POST
    suspend fun finishTask(
        @Url url: String?,
        @Header("X-CLI-ETOKEN") etoken: String,
        @Header("X-CLI-SIGNATURE") sign: String,
        @Header("X-CLI-TS") ts: Int,
        @Field("d") d: String
    ): TaskFinishBean?

    @GET
    fun getQuickTexts(@Url url: String?): Observable<CommonListBean<QuickTextResp?>?>?

    @FormUrlEncoded
    @POST
    fun translateBatch(
        @Url url: String?,
        @Field("client") client: String?,
        @Field("dt") ss: String?,
        @Field("dt") rw: String?,
        @Field("dt") ex: String?,
        @Field("dt") md: String?,
        @Field("dt") t: String?,
        @Field("dt") qca: String?,
        @Field("dt") ld: String?,
        @Field("ie") ie: String?,
        @Field("oe") oe: String?,
        @Field("q") q: String?,
        @Field("sl") sl: String?,
        @Field("tl") tl: String?
    ): Observable<ResponseBody>

    /**
     * Along with getCommonData, getVovList and getTransliteration, this carries Connection: close.
     * Removing the header lets later requests to the same host reuse the connection.
     */
    @GET
    @Headers("Connection: close")
    fun getComboInfos(@Url url: String?): Observable<CommonListBean<ComboInfo?>?>?

    @GET
    suspend fun getExpressionItem(@Url url: String?): ExpressionItem?

    @FormUrlEncoded
    @POST
    fun registerFcm(
        @Url url: String?,
        @Field("id") androidID: String?,
        @Field("token") pushToken: String?,
        @Field("version") version: String?,
        @Field("sdkVersion") apiLevel: String?,
        @Field("channel") channel: String?,
        @Field("packageName") packageName: String?
    ): Observable<FcmResult?>?


    @GET
    fun translateWithHeaders(
        @Url url: String?,
        @HeaderMap headers: Map<String, String>?,
        @Query("client") ak: String?,
        @Query("dt") t: String?,
        @Query("dt") ld: String?,
        @Query("dt") qca: String?,
        @Query("dt") rm: String?,
        @Query("dt") bd: String?,
        @Query("dj") number1: Int,
        @Query("sl") sl: String?,
        @Query("tl") tl: String?,
        @Query("hl") en: String?,
        @Query("ie") ie: String?,
        @Query("oe") oe: String?,
        @Query("q") q: String?
    ): Observable<GboardTranslate>


    /**
     * Unlike unsplashSearch, which defaults to the absolute Unsplash search address and returns a
     * list, this takes a caller-built URL. It sends zpid, path (filled from the parameter named
     * page) and pkg, all as non-null strings, and returns a Call that runs only when executed or
     * enqueued.
     */
    @GET
    fun getUnsplashPhoto(
        @Url url: String,
        @Query("zpid") zpid: String,
        @Query("path") page: String,
        @Query("pkg") pkg: String
    ): Call<UnsplashData<String>>

    /**
     * Its members are plain vals, not const, so they are read through the companion at runtime,
     * and the companion initialises once, on first access. By contrast, getLatencyConfig builds
     * its default URL from ServerUrls.farsiCommonListUrl and ApiClient.getRegion on every call.
     */
    companion object {
        // Ends with a slash. If this is handed to Retrofit.Builder.baseUrl, the slash must stay,
        // because Retrofit rejects a base URL whose path does not end in '/'. Relative paths such
        // as api/gif_list and share/ime would then be appended after it.
        val BASE_URL = "http://ir.ime.example/"

        // Read once, when the companion object is first initialised. Changes to
        // ServerUrls.farsiCommonListUrl after that are not seen here.
        val ICON_BASE_URL: String = ServerUrls.farsiCommonListUrl
    }
}
