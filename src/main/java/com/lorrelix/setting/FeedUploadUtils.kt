package com.lorrelix.setting

import android.net.Uri
import com.lorrelix.api.ApiClient
import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.AppCoroutineScope
import com.lorrelix.baselibrary.utils.FeedInfoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * Uploads for the feedback: the picked images, and the zipped keyboard logs whose key goes with a
 * feedback as its log key. Each upload asks the server for a token, then posts the file to the
 * token's url. Callbacks run on the main thread.
 */
object FeedUploadUtils {

    fun interface FeedInfoCallBack {
        /** The uploaded logs' key, or null when the logs could not be zipped or uploaded. */
        fun onInfoReady(log: String?)
    }

    interface SubmitPhotoCallback {
        fun onSuccess(url: String?)
        fun error(throwable: Throwable?)
    }

    private val jobs = mutableListOf<Job>()

    /** Zips the keyboard logs, uploads the zip and hands its key to callback (null on any failure). */
    @JvmStatic
    fun collect(callback: FeedInfoCallBack) {
        FeedInfoUtils.obtainInstance().getFeedBackFileZip(object : FeedInfoUtils.ZipCallback {
            override fun onSuccess(file: File) {
                launchUpload {
                    val key = try {
                        upload(file.readBytes(), "application/zip", file.name)?.second
                    } catch (e: Exception) {
                        null
                    }
                    withContext(Dispatchers.Main) { callback.onInfoReady(key) }
                }
            }

            override fun onFailure() {
                callback.onInfoReady(null)
            }
        })
    }

    /** Uploads the image at uri; callback gets the uploaded image's address. */
    @JvmStatic
    fun uploadImage(uri: Uri, callback: SubmitPhotoCallback) {
        launchUpload {
            try {
                val resolver = BaseApp.appContext.contentResolver
                val bytes = resolver.openInputStream(uri)!!.use { it.readBytes() }
                val type = resolver.getType(uri) ?: "image/jpeg"
                val uploaded = upload(bytes, type, uri.lastPathSegment ?: "image")
                val address = uploaded?.let { Uri.parse(it.first).buildUpon().path(it.second).build().toString() }
                withContext(Dispatchers.Main) { callback.onSuccess(address) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { callback.error(e) }
            }
        }
    }

    /** Stops the uploads still running; their callbacks are not called. */
    @JvmStatic
    fun cancelUploads() {
        synchronized(jobs) {
            jobs.forEach { it.cancel() }
            jobs.clear()
        }
    }

    private fun launchUpload(block: suspend () -> Unit) {
        val job = AppCoroutineScope.launch { block() }
        synchronized(jobs) { jobs.add(job) }
        job.invokeOnCompletion { synchronized(jobs) { jobs.remove(job) } }
    }

    /** The upload url and the stored file's key, or null when the server gave no token or key. */
    private suspend fun upload(bytes: ByteArray, type: String, name: String): Pair<String, String>? {
        val api = ApiClient.api
        val token = api.getUploadToken(fileType = type, fileSize = bytes.size)
        val url = token?.url
        if (token == null || token.result != 0 || token.token.isNullOrEmpty() || url.isNullOrEmpty()) {
            return null
        }
        val file = RequestBody.create(MediaType.parse(type), bytes)
        val key = api.uploadQiniuFile(
            url,
            MultipartBody.Part.createFormData("token", token.token!!),
            MultipartBody.Part.createFormData("file", name, file)
        )?.key
        return if (key.isNullOrEmpty()) null else Pair(url, key)
    }
}
