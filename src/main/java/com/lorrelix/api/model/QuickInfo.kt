package com.lorrelix.api.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One quick text: the text typed in its place when its short cut is typed. */
@Entity
data class QuickInfo(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    var shortCut: String? = null,
    var content: String = ""
)
