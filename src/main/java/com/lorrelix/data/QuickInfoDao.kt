package com.lorrelix.data

import androidx.room.Dao
import androidx.room.Query
import com.lorrelix.api.model.QuickInfo

@Dao
interface QuickInfoDao {
    /**
     * Blocking query: must run off the main thread.
     */
    @Query("SELECT * FROM QuickInfo")
    fun getAll(): List<QuickInfo>
}
