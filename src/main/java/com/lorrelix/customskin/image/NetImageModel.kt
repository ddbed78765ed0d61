package com.lorrelix.customskin.image

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorrelix.api.ApiClient
import com.lorrelix.api.model.UnsplashJson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The web photos of NetImageActivity, a page at a time from the photo search
 * (ImeApiService.unsplashSearch). list holds the first page, loadMoreData each later one;
 * loadState is 1 when a page loaded, -1 when it failed, 0 when there are no more pages.
 */
class NetImageModel : ViewModel() {
    val list = MutableLiveData<List<NetImageBean>>()
    val loadMoreData = MutableLiveData<List<NetImageBean>>()
    val enableLoadMore = MutableLiveData<Boolean>()
    val loadState = MutableLiveData<Int>()

    /** The words the photos are searched by. */
    var query = DEFAULT_QUERY
    private var page = 0
    private var loading = false

    fun loadData(next: Boolean = false) {
        if (loading) return
        loading = true
        val wanted = if (next) page + 1 else 1
        viewModelScope.launch {
            try {
                val photos = withContext(Dispatchers.IO) {
                    ApiClient.api.unsplashSearch(clientId = CLIENT_ID, criteria = query, page = wanted, pageSize = PAGE_SIZE)
                            .execute().body() ?: throw IllegalStateException("no photos")
                }
                page = wanted
                val beans = photos.map { toBean(it) }
                if (next) loadMoreData.value = beans else list.value = beans
                val more = photos.size >= PAGE_SIZE
                enableLoadMore.value = more
                loadState.value = if (more) 1 else 0
            } catch (e: Exception) {
                loadState.value = -1
            } finally {
                loading = false
            }
        }
    }

    private fun toBean(photo: UnsplashJson): NetImageBean {
        val ratio = if (photo.width > 0) photo.height.toFloat() / photo.width else 1f
        val small = photo.urls.small ?: photo.urls.regular ?: ""
        return NetImageBean(ratio, small, photo.urls.regular ?: photo.urls.full ?: small, photo.user.name)
    }

    companion object {
        const val PAGE_SIZE = 20
        const val DEFAULT_QUERY = "nature"
        /** The photo service's access key: the code names none. */
        const val CLIENT_ID = ""
    }
}
