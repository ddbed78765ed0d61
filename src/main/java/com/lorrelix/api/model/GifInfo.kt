package com.lorrelix.api.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One recently sent GIF (table GifRecord), newest timeStamp first. */
@Entity(tableName = "GifRecord")
data class GifInfo(
    @PrimaryKey var id: Int = 0,
    var timeStamp: Long = 0
)
