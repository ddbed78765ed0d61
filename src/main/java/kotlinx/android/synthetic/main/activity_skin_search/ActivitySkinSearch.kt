/*
 * Extension properties that find the skin search screen's views by id on whichever Activity reads
 * them. Each read calls findViewById again, and nothing is cached. The !! makes a read throw a
 * NullPointerException when the activity's content has no view with that id, for example before
 * setContentView() or when another layout is shown.
 */
package kotlinx.android.synthetic.main.activity_skin_search

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrelix.softkeyboard.iran.R

/** The views of layout activity_skin_search, by id, on the activity that shows it. */
val Activity.search_bar: LinearLayout get() = findViewById<LinearLayout>(R.id.search_bar)!!
val Activity.search_back: ImageView get() = findViewById<ImageView>(R.id.search_back)!!
/**
 * This is looked up again on every access, like the other properties here, so store it in a local
 * when reading it repeatedly.
 */
val Activity.search_et: EditText get() = findViewById<EditText>(R.id.search_et)!!
val Activity.search_clear: ImageView get() = findViewById<ImageView>(R.id.search_clear)!!
val Activity.search_search: TextView get() = findViewById<TextView>(R.id.search_search)!!
val Activity.progress_bar: ProgressBar get() = findViewById<ProgressBar>(R.id.progress_bar)!!
val Activity.recommend_group: View get() = findViewById<View>(R.id.recommend_group)!!
val Activity.label_recycler: RecyclerView get() = findViewById<RecyclerView>(R.id.label_recycler)!!
val Activity.recent_group: View get() = findViewById<View>(R.id.recent_group)!!
val Activity.recent_recycler: RecyclerView get() = findViewById<RecyclerView>(R.id.recent_recycler)!!
val Activity.color_recycler: RecyclerView get() = findViewById<RecyclerView>(R.id.color_recycler)!!
val Activity.skin_recycler: RecyclerView get() = findViewById<RecyclerView>(R.id.skin_recycler)!!
