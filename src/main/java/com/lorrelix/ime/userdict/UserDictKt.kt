/*
 * Runs a user-dictionary editing dialog and stores words through the shared PredictionController,
 * with every function calling startEngine(imeCode) before it touches the engine. showEditDialog
 * checks the typed text against the engine's currentWord characters on each edit and keeps the
 * result in a Ref.BooleanRef. onSaveClick reads that flag when the positive button is pressed.
 * tryAddWord, addWord and addWords send text to the engine and end with sendKeyEvent(imeCode).
 * getWords reads entries back by index and saves a bucketed word count in preferences.
 */
package com.lorrelix.ime.userdict

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.lantarex.ime.PredictionController
import com.lorrelix.areatype.widget.AlertDialogBuilder
import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.utils.DimenUtils
import com.lorrelix.baselibrary.utils.EventTracker
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.ime.area.KeyboardLayoutUtils
import com.lorrelix.ime.statistics.ReportSender
import com.lorrelix.softkeyboard.iran.R

import kotlin.jvm.JvmOverloads
import kotlin.jvm.internal.Ref

/**
 * Logs a cancel event and returns false in every case.
 */
private fun onCancelClick(context: Activity, dialog: AlertDialogBuilder, v: View): Boolean {
    EventTracker(context).setEvent("user_dict").addParam("action", "cancel").send()
    return false
}

// Returns true when the entered word was rejected by the engine
private fun onSaveClick(context: Activity, ok2Save: Ref.BooleanRef, editText: EditText, oldWord: String,
                  imeCode: Int, hasOldWord: Boolean, callback: () -> Int, dialog: AlertDialogBuilder, v: View): Boolean {
    EventTracker(context).setEvent("user_dict").addParam("action", "save").send()
    // ok2Save is false when the latest text had a character outside the engine's set or matched
    // the leading-character pattern; then nothing is stored and true is returned.
    if (ok2Save.element) {
        var newWord = editText.text.toString().trim()
        // Empty or unchanged input skips storing and reporting and returns false.
        if (!TextUtils.isEmpty(newWord) && newWord != oldWord) {
            // The characters are checked again before storing, so when canFix is false nothing was
            // sent to the engine.
            val canFix = tryAddWord(newWord, imeCode)
            // When editing an existing word and the new word was accepted, oldWord is taken out:
            // committing a user word to the engine removes it (PredictionController.commitText).
            if (hasOldWord && canFix) addWord(oldWord, imeCode)
            // Reports the new word with the layout name and the fixed tag "2", then runs callback
            // (its Int result is ignored), even when canFix is false.
            val source = KeyboardLayoutUtils.getLayoutNameForCode(imeCode)
            ReportSender.report(newWord, source, "2")
            callback.invoke()
            return !canFix
        }
        return false
    }
    return true
}


@JvmOverloads
fun showEditDialog(context: Activity, oldWord: String = "", imeCode: Int, callback: () -> Int) {
    val instance = PredictionController.getInstance(BaseApp.appContext)
    instance.startEngine(imeCode)
    // currentWord is used only through contains(c), as the set of characters allowed for this
    // imeCode.
    val validCodes = instance.currentWord
    val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_user_dict, null)
    val editText: EditText = inflate.findViewById<EditText>(R.id.user_dict_et)!!
    editText.privateImeOptions = "noBlanknoCaps"
    val tvNumber: TextView = inflate.findViewById<TextView>(R.id.user_dict_et_number)!!
    val tvVerify: TextView = inflate.findViewById<TextView>(R.id.user_dict_verify)!!
    // The default empty oldWord means a new word is being added rather than an existing one
    // edited.
    val hasOldWord = oldWord != ""
    // The Ref lets the TextWatcher and the save handler share one mutable flag; it starts true.
    val ok2Save = Ref.BooleanRef()
    ok2Save.element = true
    editText.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val tmpStr = s.toString()
            // The flag is reset on each edit, so it reflects only the current text; the first
            // character outside validCodes ends the scan.
            ok2Save.element = true
            for (c in tmpStr) {
                if (!validCodes.contains(c)) {
                    ok2Save.element = false
                    break
                }
            }
            if (!ok2Save.element) {
                // Only visibility changes here, so tvVerify keeps whatever text an earlier edit or
                // the layout set.
                tvVerify.visibility = View.VISIBLE
            } else {
                // Words may not start with a digit or one of these symbols
                if (tmpStr.matches(Regex("^[\u06f1\u06f2\u06f3\u06f4\u06f5\u06f6\u06f7\u06f8\u06f9\u06f0@01\u061f!?23456789-].*"))) {
                    tvVerify.visibility = View.VISIBLE
                    tvVerify.setText(R.string.dict_not_support)
                    ok2Save.element = false
                } else {
                    tvVerify.visibility = View.GONE
                    // The hidden label's text is changed so that the next time an invalid
                    // character shows it, it carries this message.
                    tvVerify.setText(R.string.dict_not_support_exclude_number)
                }
            }
            val length = tmpStr.length
            // For example, "abc" gives "3/30"; the 30 is shown but not enforced here.
            tvNumber.text = "$length/30"
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    })

    editText.gravity = Gravity.RIGHT
    tvNumber.gravity = Gravity.LEFT
    tvVerify.gravity = Gravity.RIGHT
    // setText runs after the watcher is attached, so oldWord is checked at once and ok2Save starts
    // from that result; the cursor is then put at the end.
    editText.setText(oldWord)
    editText.setSelection(oldWord.length)

    AlertDialogBuilder(context)
            .builder().setView(inflate).setCancelable(false).setAutoDismiss(true).setCanceledOnTouchOutside(false)
            .setNegativeButton(DimenUtils.getString(R.string.dict_cancel)) { dialog, view -> onCancelClick(context, dialog, view) }
            .setPositiveButton(DimenUtils.getString(R.string.dict_save)) { dialog, view -> onSaveClick(context, ok2Save, editText, oldWord, imeCode, hasOldWord, callback, dialog, view) }
            .show()
}

fun tryAddWord(text: String, imeCode: Int): Boolean {
    var result = true
    val instance = PredictionController.getInstance(BaseApp.appContext)
    instance.startEngine(imeCode)
    val validCodes = instance.currentWord
    for (code in text) {
        if (!validCodes.contains(code)) {
            result = false
            break
        }
    }
    if (result) {
        instance.inputText(text)
        instance.sendKeyEvent(imeCode)
    }
    return result
}

fun getWords(imeCode: Int): List<UserWord> {
    val instance = PredictionController.getInstance(BaseApp.appContext)
    instance.startEngine(imeCode)
    // pageIndex is used as the number of stored words, which are read by index from 0.
    val count = instance.pageIndex
    val list = arrayListOf<UserWord>()
    for (index in 0 until count) {

        val word = instance.getEngineWord(index)
        list.add(UserWord(word))
    }
    val size = list.size
    // Buckets the count: 19 words gives "19" and 45 gives "20~50"; the value is kept under a key
    // for each imeCode.
    var result: String = when (size) {
        in 0..19 -> size.toString()
        in 20..49 -> "20~50"
        in 50..99 -> "50~100"
        in 100..299 -> "100~300"
        else -> "300+"
    }
    PreferenceUtils.putString("USER_DICT_COUNT_LANG$imeCode", result)
    return list
}

fun addWord(string: String, imeCode: Int) {
    val instance = PredictionController.getInstance(BaseApp.appContext)
    instance.startEngine(imeCode)
    instance.commitText(string)
    instance.sendKeyEvent(imeCode)
}

/**
 * Commits every word first and sends the key event only once at the end, while addWord sends it on
 * each call.
 */
fun addWords(list: List<UserWord>, imeCode: Int) {
    val instance = PredictionController.getInstance(BaseApp.appContext)
    instance.startEngine(imeCode)
    for (item in list) {
        val word = item.word
        instance.commitText(word)
    }
    instance.sendKeyEvent(imeCode)
}
