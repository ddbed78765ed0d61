package com.lorrelix.api.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One clipboard history entry (table pastes): the text, when it was copied, pinned, edited. */
@Entity(tableName = "pastes")
data class PasteInfo(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    @ColumnInfo(name = "content") var info: String = "",
    var timeStamp: Long = 0,
    var lock: Boolean = false,
    var isEdit: Boolean = false
)
