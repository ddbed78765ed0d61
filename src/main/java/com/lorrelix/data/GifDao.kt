/*
 * Room access to the GifRecord table: reads come newest-first by timeStamp, either once or as
 * LiveData, and writes are suspend calls.
 */
package com.lorrelix.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lorrelix.api.model.GifInfo

@Dao
interface GifDao {
    /**
     * Not suspend, so this and count block the calling thread.
     */
    @Query("SELECT * FROM GifRecord ORDER BY timeStamp DESC")
    fun getAll(): List<GifInfo>

    @Query("SELECT * FROM GifRecord ORDER BY timeStamp DESC")
    fun observeAll(): LiveData<List<GifInfo>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun replace(info: GifInfo)

    @Query("delete from GifRecord WHERE id = :infoId")
    suspend fun deleteById(infoId: Int)

    @Query("SELECT COUNT(*) FROM GifRecord")
    fun count(): Int

    /**
     * Plain insert aborts on a key conflict, unlike replaceAll.
     */
    @Insert
    suspend fun insertAll(book: List<GifInfo>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun replaceAll(info: List<GifInfo>)
}
