/*
 * Lets the user pick and reorder the entries of the keyboard's candidate toolbar, with a live
 * preview above the list. A draggable adapter shows the ToolbarInfo entries from ToolBarViewModel.
 * Taps toggle an entry and drags reorder it; each change pushes model.infos() to the preview
 * CustomCandidateView and sets model.changed. Saving persists through the model, resetting calls
 * model.reset(), and pressing back with pending changes asks whether to save or quit. Each action
 * is reported as a "DIY_tools" event.
 */
package com.lorrelix.ime.tool

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.lorrelix.api.model.ToolbarInfo
import com.lorrelix.baselibrary.base.BaseActivity
import com.lorrelix.baselibrary.utils.DimenUtils
import com.lorrelix.baselibrary.utils.EventTracker
import com.lorrelix.baselibrary.utils.toast.ToastUtil
import com.lorrelix.baselibrary.widgets.LorrelixToolbar
import com.lorrelix.common.util.BackgroundHelper
import com.lorrelix.ime.SoftKeyboard
import com.lorrelix.areatype.widget.AlertDialogBuilder
import com.lorrelix.softkeyboard.iran.R
import com.lorrelix.softkeyboard.skin.SkinManager
import com.lorrelix.softkeyboard.view.ItemDragListener
import com.lorrelix.sound.SoundManager
import com.lorrelix.util.ItemDividerDecoration
import com.lorrelix.view.candidate.CustomCandidateView

class ToolBarActivity : BaseActivity() {

    /**
     * Built empty at construction and filled from model.infos() in onCreate.
     */
    private val mAdapter = Adapter()

    /**
     * While a row is dragged, its drag_place view is shown; it is hidden again when the drag ends.
     */
    val listener = object : ItemDragListener() {

        override fun onItemDragStart(holder: RecyclerView.ViewHolder, pos: Int) {
            // The click sound is played against the toolbar view, not the dragged row.
            SoundManager.getInstance().playClickSound(findViewById<LorrelixToolbar>(R.id.toolbar))
            holder.itemView.findViewById<View>(R.id.drag_place)!!.visibility = View.VISIBLE
        }

        override fun onItemDragEnd(holder: RecyclerView.ViewHolder, pos: Int) {
            // only refresh the preview when the order was actually changed by the drag
            if (hasMoved()) {
                // Setting this flag is what makes back-press offer the save dialog.
                model.changed = true
                findViewById<CustomCandidateView>(R.id.candidate)!!.setToolbarInfos(model.infos())
            }

            holder.itemView.findViewById<View>(R.id.drag_place)!!.visibility = View.GONE
        }
    }


    /**
     * Binds one ToolbarInfo per row, using the sort_expression_item layout.
     */
    class Adapter : BaseItemDraggableAdapter<ToolbarInfo, BaseViewHolder>(R.layout.sort_expression_item, mutableListOf()) {

        /**
         * Read once per adapter and applied to every row's container height.
         */
        val itemHeight = DimenUtils.getDimension(R.dimen.d_60).toInt()

        override fun convert(helper: BaseViewHolder, item: ToolbarInfo?) {
            item ?: return
            helper.getView<View>(com.lorrelix.softkeyboard.iran.R.id.item_container).layoutParams.height = itemHeight
            val checkbox = helper.getView<View>(R.id.checkbox)
            // The checkbox's selected state mirrors enable, and fixed entries are drawn disabled.
            checkbox.isSelected = item.enable
            checkbox.isEnabled = !item.fix
            helper.itemView.isEnabled = !item.fix
            val icon = helper.getView<ImageView>(R.id.icon)
            val name = helper.getView<TextView>(R.id.name)

            icon.setImageResource(item.icon)
            // Tints the icon with the label's default text colour, so the icon follows the skin's
            // text colour.
            SkinManager
                .tintImage(
                    icon,
                    name.textColors.defaultColor)
            // Looks up a string named "toolbar_" plus the entry name; for example, a name of X
            // resolves toolbar_X. getIdentifier returns 0 when no such string exists, and the raw
            // name is shown instead.
            val title = name.resources.getIdentifier("toolbar_" + item.name, "string", name.context.packageName)
            name.text = if (title != 0) name.context.getString(title) else item.name
        }
    }

    /**
     * Scoped to this activity, so the model outlives configuration changes.
     */
    private val model by viewModels<ToolBarViewModel>()


    companion object {

        @JvmStatic
        fun start(ctx: Context) {
            val intent = Intent(ctx, ToolBarActivity::class.java)
            // Android requires NEW_TASK when an activity is started from a non-activity Context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            ctx.startActivity(intent)
        }
    }

    override fun onBackPressed() {
        // The dialog appears only when the model reports unsaved changes; otherwise back behaves
        // normally.
        if (model.hasChanges()) {

            AlertDialogBuilder(this).builder()
                    .setMessage(getString(R.string.custom_save_msg))
                    .setNegativeButton(getString(R.string.custom_quit)) { dialog, _ ->
                        quitAndFinish(dialog)
                    }
                    .setPositiveButton(getString(R.string.custom_save)) { dialog, _ ->
                        saveAndFinish(dialog)
                    }
                    .show()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Unlike onSaveClick, this finishes whether or not model.save() succeeds.
     */
    private fun saveAndFinish(dialog: AlertDialogBuilder): Boolean {
        model.save()
        // Runs before model.changed is cleared, because reportToolbarCount reports nothing once
        // hasChanges() is false.
        reportToolbarCount()
        EventTracker(applicationContext)
                .event("DIY_tools")
                .param("action", "save")
                .report()
        finish()
        return false
    }

    private fun quitAndFinish(dialog: AlertDialogBuilder): Boolean {
        EventTracker(applicationContext)
                .event("DIY_tools")
                .param("action", "quit")
                .report()
        finish()
        return false
    }


    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tools_bar)

        val toolbar = findViewById<LorrelixToolbar>(R.id.toolbar)!!
        toolbar.setTitle(R.string.custom_toolbar)
        toolbar.setBackClickListener(this::onNavigationClick)

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)!!
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(ItemDividerDecoration(this))




        // Puts the candidate view into preview mode, so it acts as a preview of the toolbar.
        findViewById<CustomCandidateView>(R.id.candidate)!!.setPreviewMode(true)
        // The data is set before drag support is attached to the list.
        mAdapter.setNewData(model.infos())
        initDragAndSwipe()
        applyBackgrounds()

        mAdapter.setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }

        findViewById<TextView>(R.id.reset_btn)!!.setOnClickListener(this::onResetClick)
        findViewById<TextView>(R.id.save_btn)!!.setOnClickListener(this::onSaveClick)

        // Posted so both buttons have been laid out and report real widths, not zero.
        findViewById<TextView>(R.id.reset_btn)!!.post {

            syncButtonWidths(findViewById<TextView>(R.id.reset_btn)!!, findViewById<TextView>(R.id.save_btn)!!)
        }

        // A true event shows the sorting tip; false or null is ignored.
        model.events().observe(this, Observer {
            if (it == true) {
                ToastUtil.showTip(this, R.string.sort_tips_for_toolbar)
            }
        })


    }


    private fun initDragAndSwipe() {
        // Rows can also be picked up by long press, not only by the handle.
        val callback = object : ItemDragAndSwipeCallback(mAdapter) {
            override fun isLongPressDragEnabled(): Boolean = true
        }
        val helper = ItemTouchHelper(callback)
        helper.attachToRecyclerView(findViewById(R.id.recycler_view))
        callback.setSwipeMoveFlags(ItemTouchHelper.START or ItemTouchHelper.END)
        // Binds dragging to the sort_image handle in each row.
        mAdapter.enableDragItem(helper, R.id.sort_image, false)
        mAdapter.setOnItemDragListener(listener)
    }

    /**
     * Each background is taken from the skin image when the skin provides one, and from the
     * bundled drawable otherwise; refreshColors then restyles the preview.
     */
    private fun applyBackgrounds() {
        BackgroundHelper.setBackgroundKeepBounds(findViewById<ConstraintLayout>(R.id.preview),
                SkinManager.getDrawable(applicationContext, "bkg_keyboard.png", R.drawable.sg_inputview_bkg))
        BackgroundHelper.setBackgroundKeepBounds(findViewById<CustomCandidateView>(R.id.candidate),
                SkinManager.getDrawable(applicationContext, "bkg_panel.png", R.drawable.sg_candidate_view_bkg))
        findViewById<CustomCandidateView>(R.id.candidate)!!.refreshColors()
    }

    private fun onNavigationClick(view: View) {
        onBackPressed()
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The toggle changes the ToolbarInfo held in the adapter's list, and the preview is then
        // rebuilt from model.infos().
        val item = mAdapter.data[position]
        // Turning an entry off is always allowed. Turning one on is refused when canAddItem() is
        // false; for example, with maxCount entries already enabled, the tip naming maxCount is
        // shown instead.
        if (!item.enable && !model.canAddItem()) {
            val msg = getString(R.string.custom_tip, PendingToolbarOrder.maxCount.toString())
            ToastUtil.show(this, msg)
        } else {
            item.enable = !item.enable
            findViewById<CustomCandidateView>(R.id.candidate)!!.setToolbarInfos(model.infos())
            mAdapter.notifyItemChanged(position)
            model.changed = true

        }
    }

    /**
     * Clears the flag first, so a reset alone does not trigger the save prompt.
     */
    private fun onResetClick(view: View) {
        model.changed = false
        model.reset()
        findViewById<CustomCandidateView>(R.id.candidate)!!.setToolbarInfos(model.infos())
        // The adapter keeps its current list and is only redrawn here, not given new data.
        mAdapter.notifyDataSetChanged()
        EventTracker(applicationContext)
                .event("DIY_tools")
                .param("action", "reset")
                .report()
    }

    /**
     * Stays open when save() returns false; only a successful save clears the flag, closes
     * translate panels if the model asks, and finishes.
     */
    private fun onSaveClick(view: View) {
        val saved = model.save()
        reportToolbarCount()
        EventTracker(applicationContext)
                .event("DIY_tools")
                .param("action", "complete")
                .report()
        if (saved) {
            model.changed = false
            if (model.shouldCloseTranslate()) {
                SoftKeyboard.getInstance().closeTranslate(false, true)
            }
            if (model.shouldCloseFloating()) {
                SoftKeyboard.getInstance().closeFloatingTranslate(false, true)
            }
            ToastUtil.showResource(this, R.string.custom_save_success)
            finish()
        }
    }

    private fun reportToolbarCount() {
        if (!model.hasChanges()) {
            return
        }
        // Counts only enabled entries; with five enabled, "num" is reported as "5".
        val count = model.infos().count { it.enable }
        EventTracker(applicationContext)
                .event("DIY_tools")
                .param("num", count.toString())
                .report()
    }


    private fun syncButtonWidths(reset: TextView, save: TextView) {
        // Widens the narrower button to match the wider one. Equal widths take the else branch,
        // which sets save to its own width.
        if (reset.width < save.width) {
            reset.layoutParams = reset.layoutParams.apply { width = save.width }
        } else {
            save.layoutParams = save.layoutParams.apply { width = reset.width }
        }
    }

}
