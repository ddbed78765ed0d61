package com.lorrelix.ime.tool

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.lorrelix.api.model.ToolbarInfo
import com.lorrelix.baselibrary.utils.JsonUtils
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.view.candidate.CandidateToolbar

/**
 * The toolbar screen's state: the buttons in their order with their on/off state, edited in place
 * by the screen, stored on save (preferences, and PendingToolbarOrder for the keyboard's candidate bar).
 */
class ToolBarViewModel : ViewModel() {

    companion object {
        const val KEY_TOOLBAR_INFOS = "TOOLBAR_INFOS"
        const val KEY_SORT_TIP_SHOWN = "TOOLBAR_SORT_TIP_SHOWN"

        /** The stored buttons: the last saved order, or the candidate bar's default buttons. */
        @JvmStatic
        fun storedInfos(): MutableList<ToolbarInfo> {
            if (PendingToolbarOrder.toolbarInfos.isNotEmpty()) {
                return PendingToolbarOrder.toolbarInfos.map { it.copy() }.toMutableList()
            }
            val json = PreferenceUtils.getString(KEY_TOOLBAR_INFOS, "")
            if (!json.isNullOrEmpty()) {
                try {
                    val type = object : TypeToken<List<ToolbarInfo>>() {}.type
                    val saved: List<ToolbarInfo>? = JsonUtils.getGson().fromJson(json, type)
                    if (!saved.isNullOrEmpty()) {
                        return saved.toMutableList()
                    }
                } catch (e: Exception) {
                    // an unreadable stored value falls back to the defaults
                }
            }
            return CandidateToolbar.defaultInfos().toMutableList()
        }
    }

    private val infos: MutableList<ToolbarInfo> = storedInfos()
    private val initial: List<ToolbarInfo> = infos.map { it.copy() }
    private val events = MutableLiveData<Boolean>()

    /** Set by the screen when the user moved or toggled a button since the last save or reset. */
    var changed = false

    init {
        // The drag-to-sort tip is shown the first time the screen opens.
        if (!PreferenceUtils.getBoolean(KEY_SORT_TIP_SHOWN, false)) {
            PreferenceUtils.putBoolean(KEY_SORT_TIP_SHOWN, true)
            events.value = true
        }
    }

    /** The buttons being edited; the same list on every call, so in-place edits are seen by all. */
    fun infos(): MutableList<ToolbarInfo> = infos

    fun events(): LiveData<Boolean> = events

    fun hasChanges(): Boolean = changed

    /** Room for one more button on the bar. */
    fun canAddItem(): Boolean = infos.count { it.enable } < PendingToolbarOrder.maxCount

    /** Back to the candidate bar's default buttons and order (stored only on save). */
    fun reset() {
        infos.clear()
        infos.addAll(CandidateToolbar.defaultInfos())
    }

    /** Stores the order and states, and hands them to the keyboard's candidate bar. */
    fun save(): Boolean {
        val copy = infos.map { it.copy() }
        PreferenceUtils.putString(KEY_TOOLBAR_INFOS, JsonUtils.getGson().toJson(copy))
        PendingToolbarOrder.toolbarInfos = copy
        PendingToolbarOrder.isPending = true
        return true
    }

    /** The translate button was on when the screen opened and is off now. */
    fun shouldCloseTranslate(): Boolean = turnedOff("translate")

    /** The floating translate button was on when the screen opened and is off now. */
    fun shouldCloseFloating(): Boolean = turnedOff("float_translate")

    private fun turnedOff(name: String): Boolean =
        initial.any { it.name == name && it.enable } && infos.none { it.name == name && it.enable }
}
