/*
 * Lets the user write a new paste-board entry or edit an existing one, and stores it in the Room
 * paste table. start opens an empty editor with id -1, and startWithData passes a row id and its
 * text as extras. onCreate and onNewIntent read those extras into id and contet and fill the
 * editor. Submit is enabled only while the text is non-empty; it reports an event, then saveData
 * writes on the IO dispatcher and finishes. Between onCreate and onDestroy the activity listens on
 * EventBus for keyboard window events that move the submit button.
 */
package com.lorrelix.puick.paste

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope

import com.lorrelix.api.model.PasteInfo
import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.base.BaseActivity
import com.lorrelix.baselibrary.utils.EventTracker
import com.lorrelix.baselibrary.utils.toast.ToastUtil
import com.lorrelix.data.AppDatabase
import com.lorrelix.data.roomExceptionHandler
import com.lorrelix.softkeyboard.iran.R
import com.lorrelix.util.runDbSafely

import kotlinx.android.synthetic.main.activity_paste_edit.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import events.WindowStateEvent

class PasteEditActivity : BaseActivity() {
    /**
     * -1 means a new entry should be inserted; any other value is the row id that saveData
     * updates.
     */
    var id = -1
    var contet = ""

    private fun saveData() {
        val content = paste_edit.text.toString()
        // Submit is disabled on empty text, but this check still rejects it with a failure toast.
        if ("" == content) {
            ToastUtil.show(this, R.string.opera_fail)
            return
        }
        lifecycleScope.launch(roomExceptionHandler + Dispatchers.IO) {
            runDbSafely(true) {
                val pasteDao = AppDatabase.getInstance(BaseApp.appContext).pasteDao()
                // The lookup and the write both use the limitLength result, so the duplicate check
                // compares the same text that gets stored.
                val text = limitLength(content)
                if (id == -1) {
                    pasteDao.insert(PasteInfo(info = text, timeStamp = System.currentTimeMillis(), isEdit = true))
                } else {
                    // If a different row already holds this text, it is deleted first; for
                    // example, editing row 5 to text that row 8 already holds deletes row 8 and
                    // then updates row 5. A match on row 5 itself deletes nothing.
                    val pasteInfo = pasteDao.findByContent(text)
                    if (pasteInfo != null && id != pasteInfo.id) {
                        pasteDao.deleteById(pasteInfo.id)
                    }
                    pasteDao.updateContent(id, text, System.currentTimeMillis())
                }
            }
            // Runs after the runDbSafely block returns.
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paste_edit)
        toolbar.setTitle(R.string.back)
        toolbar.setBackClickListener { onBackPressed() }
        intent?.run {
            id = getIntExtra(KEY_ID, -1)
            contet = getStringExtra(KEY_CONTENT) ?: ""
        }
        paste_edit.setText(contet)
        paste_edit.requestFocus()
        // Set before the watcher is attached, so the setText above does not go through it.
        submit.isEnabled = paste_edit.text.isNotEmpty()
        paste_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                submit.isEnabled = paste_edit.text.isNotEmpty()
            }
        })
        submit.setOnClickListener {
            EventTracker(BaseApp.appContext).setEvent("PasteBoardNew").addParam("EDIT", "save")
                    .addParam("editCount", paste_edit.text.toString().length.toString()).report()
            saveData()
        }
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onKeyboardCloseEvent(event: WindowStateEvent?) {
        event ?: return
        val layoutParams = submit.layoutParams as ViewGroup.MarginLayoutParams
        if (event.shown) {
            layoutParams.bottomMargin = 0
        } else {
            layoutParams.bottomMargin = resources.getDimension(R.dimen.d_16).toInt()
        }
        submit.layoutParams = layoutParams
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.run {
            id = getIntExtra(KEY_ID, -1)
            contet = getStringExtra(KEY_CONTENT) ?: ""
        } ?: run {
            id = -1
            contet = ""
        }
        paste_edit.setText(contet)
        paste_edit.requestFocus()
    }

    companion object {

        const val KEY_ID = "UIGD"

        const val KEY_CONTENT = "MUIE"

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, PasteEditActivity::class.java)
            // Needed to start an activity from a Context that is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        @JvmStatic
        fun startWithData(context: Context, id: Int, content: String) {
            val intent = Intent(context, PasteEditActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Read back under the same keys in onCreate and onNewIntent.
            intent.putExtra(KEY_ID, id)
            intent.putExtra(KEY_CONTENT, content)
            context.startActivity(intent)
        }
    }
}
