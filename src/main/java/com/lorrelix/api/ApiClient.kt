package com.lorrelix.api

import app.analytics.AppConfig
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the one ImeApiService of the process: Gson bodies, RxJava 2 Observables, plain Calls and
 * suspend methods, relative paths against ImeApiService.BASE_URL.
 */
object ApiClient {
    /**
     * System property naming a server (for example http://127.0.0.1:8089, the stand-in of
     * stubs/server) that every request goes to instead of the host in its URL; path and query stay
     * as the code wrote them. Read on each use; the client is built again when it changes. Unset:
     * the URLs as written.
     */
    const val SERVER_PROPERTY = "lorrelix.api.server"

    /** The app's version code, the one the requests send as version/vercode. */
    private const val VERSION_CODE = 701

    private var service: ImeApiService? = null
    private var serviceServer: String? = null

    @JvmStatic
    val api: ImeApiService
        @Synchronized get() {
            val server = System.getProperty(SERVER_PROPERTY)
            if (service == null || server != serviceServer) {
                service = create(server)
                serviceServer = server
            }
            return service!!
        }

    @JvmStatic
    fun getVersionCode(): Int = VERSION_CODE

    /** The region the requests send as area (and in the common lists' where clause). */
    @JvmStatic
    fun getRegion(): String = AppConfig.REGION

    /** A service whose requests all go to server, or to their own hosts when server is null or blank. */
    @JvmStatic
    fun create(server: String?): ImeApiService {
        val builder = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
        if (!server.isNullOrBlank()) {
            val target = HttpUrl.get(server.trim())
            builder.addInterceptor { chain -> chain.proceed(redirect(chain.request(), target)) }
        }
        return Retrofit.Builder()
            .baseUrl(ImeApiService.BASE_URL)
            .client(builder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ImeApiService::class.java)
    }

    /** The request with its scheme, host and port taken from target. */
    @JvmStatic
    fun redirect(request: Request, target: HttpUrl): Request {
        val url = request.url().newBuilder()
            .scheme(target.scheme())
            .host(target.host())
            .port(target.port())
            .build()
        return request.newBuilder().url(url).build()
    }
}
