package kotlinx.android.synthetic.main.skin_load_end_layout.view

import android.view.View
import android.widget.TextView
import com.lorrelix.softkeyboard.iran.R

/** The views of layout skin_load_end_layout, by id, inside an inflated copy of it. */
val View.custom_skin: TextView get() = findViewById<TextView>(R.id.custom_skin)!!
val View.all_category: TextView get() = findViewById<TextView>(R.id.all_category)!!
