package kotlinx.android.synthetic.main.activity_paste_edit

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.lorrelix.baselibrary.widgets.LorrelixToolbar
import com.lorrelix.softkeyboard.iran.R

/** The views of layout activity_paste_edit, by id, on the activity that shows it. */
val Activity.toolbar: LorrelixToolbar get() = findViewById<LorrelixToolbar>(R.id.toolbar)!!
val Activity.paste_edit: EditText get() = findViewById<EditText>(R.id.paste_edit)!!
val Activity.submit: TextView get() = findViewById<TextView>(R.id.submit)!!
