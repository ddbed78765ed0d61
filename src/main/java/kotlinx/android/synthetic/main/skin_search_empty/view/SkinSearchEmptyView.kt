package kotlinx.android.synthetic.main.skin_search_empty.view

import android.view.View
import android.widget.TextView
import com.lorrelix.softkeyboard.iran.R

/** The views of layout skin_search_empty, by id, inside an inflated copy of it. */
val View.custom: TextView get() = findViewById<TextView>(R.id.custom)!!
val View.all: TextView get() = findViewById<TextView>(R.id.all)!!
