/*
 * Holds the skin search screen's state as LiveData: results, a loading flag, fixed colour words,
 * popular words from resources and recently searched words. search cancels the previous request
 * and records the word. It then runs one synchronous API call on the IO dispatcher inside
 * viewModelScope and sets the outcome back on the main thread. The recent words live in the
 * preferences as one newline-joined string and are reread from there on every change.
 */
package com.lorrelix.skin.search

import android.app.Application
import android.graphics.Color
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lorrelix.api.ApiClient
import com.lorrelix.api.model.ColorItem
import com.lorrelix.api.model.SkinSingleResp
import com.lorrelix.baseapp.EffectHelper
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.softkeyboard.iran.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * The data of SkinSearchActivity: a page of the server's skins matching a word (skinData, null
 * when the search is cleared), whether a search runs, the popular words, the colour words and the
 * words searched before (newest first, kept in the preferences).
 */
class SkinSearchModel(application: Application) : AndroidViewModel(application) {
    private val skins = MutableLiveData<SkinSingleResp.DataBean?>()
    private val loading = MutableLiveData<Boolean?>(false)
    private val colors = MutableLiveData<List<ColorItem>?>(COLORS)
    private val hotWords = MutableLiveData<List<String>?>(application.resources.getStringArray(R.array.skin_search_hot_words).toList())
    private val recent = MutableLiveData<MutableList<String>?>(readRecent())
    /**
     * The running search, cancelled by the next search or by cancelSearch.
     */
    private var job: Job? = null

    /**
     * Exposed as mutable, unlike the others, so a caller can reset the results.
     */
    fun skinData(): MutableLiveData<SkinSingleResp.DataBean?> = skins
    fun loadingData(): LiveData<Boolean?> = loading
    fun colorData(): LiveData<List<ColorItem>?> = colors
    fun hotWordData(): LiveData<List<String>?> = hotWords
    fun recentData(): LiveData<MutableList<String>?> = recent

    fun isLoading(): Boolean = loading.value == true

    /** Asks the server for page (from 1) of the skins matching query. A first page that fails shows as no result. */
    fun search(query: String, page: Int) {
        job?.cancel()
        loading.value = true
        // Every call records the word, later pages too; a word already present only moves to the
        // front.
        addRecent(query)
        job = viewModelScope.launch {
            val data = try {
                withContext(Dispatchers.IO) {
                    val resp = ApiClient.api.searchSkins(SEARCH_URL, Locale.getDefault().language, PAGE_SIZE, page,
                            ApiClient.getVersionCode(), query, ApiClient.getRegion(), PACKAGE, EffectHelper.yearClass)
                            .execute().body()
                    // A null body or a non-zero result code becomes null.
                    if (resp == null || resp.result != 0) null else resp.data
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                null
            }
            loading.value = false
            // A failed later page leaves the shown results as they are; a failed first page posts
            // an empty DataBean so the screen shows no result.
            if (data != null) {
                skins.value = data
            } else if (page == 1) {
                skins.value = SkinSingleResp.DataBean()
            }
        }
    }

    fun cancelSearch() {
        job?.cancel()
        job = null
        loading.value = false
    }

    fun clearRecent() {
        PreferenceUtils.putString(getApplication(), KEY_RECENT, "")
        recent.value = mutableListOf()
    }

    private fun addRecent(word: String) {
        val words = readRecent()
        // Example: with ten words stored, a new word goes first and the oldest is dropped; a word
        // already present moves to the front and nothing is lost.
        words.remove(word)
        words.add(0, word)
        while (words.size > MAX_RECENT) words.removeAt(words.size - 1)
        PreferenceUtils.putString(getApplication(), KEY_RECENT, words.joinToString("\n"))
        recent.value = words
    }

    private fun readRecent(): MutableList<String> =
            PreferenceUtils.getString(getApplication(), KEY_RECENT, "").split("\n").filter { it.isNotEmpty() }.toMutableList()

    companion object {
        const val SEARCH_URL = "https://ime-skin.example/api/skin/search/"
        const val PAGE_SIZE = 20
        private const val PACKAGE = "com.lorrelix.softkeyboard.iran"
        private const val KEY_RECENT = "skin_search_recent"
        private const val MAX_RECENT = 10
        private val COLORS = listOf(
                ColorItem("red", "red", Color.parseColor("#E53935")),
                ColorItem("green", "green", Color.parseColor("#43A047")),
                ColorItem("blue", "blue", Color.parseColor("#1E88E5")),
                ColorItem("purple", "purple", Color.parseColor("#8E24AA")),
                ColorItem("black", "black", Color.parseColor("#212121")),
                ColorItem("white", "white", Color.parseColor("#FAFAFA")))
    }
}
