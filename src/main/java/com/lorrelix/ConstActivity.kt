/*
 * Lets the user view and edit a process-wide default paint color as an ARGB hex string. The
 * companion field is shown in the text box on start, and the button parses the text, writes the
 * result back to that field and reports the outcome in a toast.
 */
package com.lorrelix

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.lorrelix.baselibrary.utils.toast.ToastUtil
import com.lorrelix.softkeyboard.kazakhstan.R

class ConstActivity : AppCompatActivity() {

    companion object{

        /**
         * Stored as a signed Int, since toInt keeps the 32 ARGB bits, so this value is negative.
         */
        var DEF_PAINT_COLOR = 0xFFBBBBBB.toInt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.lorrelix.softkeyboard.iran.R.layout.const_activity)
        setupViews()
    }

    private fun setupViews() {
        val editText = findViewById<EditText>(R.id.hand_write_def_color)!!
        editText.setText(toHexColor(DEF_PAINT_COLOR))

        findViewById<Button>(R.id.hand_write_btn)!!.setOnClickListener {
            try {
                val hexColor = editText.text.toString().trim()
                val color = parseHexColor(hexColor)
                DEF_PAINT_COLOR = color
                ToastUtil.show(this, "成功")
            } catch (e: Exception) {
                DEF_PAINT_COLOR = Color.WHITE
                ToastUtil.show(this, e.message)
            }

        }
    }


    // 辅助方法：将颜色转换为HEX字符串
    private fun toHexColor(color: Int): String {
        // Masking with 0xFF after the shift drops the sign bits, so 0xFFBBBBBB gives "#ffbbbbbb"
        // in lowercase.
        val alpha = (color shr 24 and 0xFF).toString(16).padStart(2, '0')
        val red = (color shr 16 and 0xFF).toString(16).padStart(2, '0')
        val green = (color shr 8 and 0xFF).toString(16).padStart(2, '0')
        val blue = (color and 0xFF).toString(16).padStart(2, '0')
        return "#$alpha$red$green$blue"
    }

    private fun parseHexColor(hexColor: String): Int {
        // 移除可能存在的#号
        val cleanHex = hexColor.replace("#", "")

        return when (cleanHex.length) {
            // 支持8位（带Alpha）和6位（不带Alpha）格式
            8 -> Color.parseColor("#$cleanHex")
            // Six digits get full opacity, so "bbbbbb" becomes "#FFbbbbbb"; an invalid digit makes
            // parseColor throw, which the button's catch handles.
            6 -> Color.parseColor("#FF$cleanHex")
            else -> throw IllegalArgumentException("格式不对")
        }
    }

}
