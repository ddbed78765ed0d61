package kotlinx.android.synthetic.main.activity_net_iamge

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.lorrelix.softkeyboard.iran.R

/** The views of layout activity_net_iamge, by id, on the activity that shows it. */
val Activity.recycler_view: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_view)!!
