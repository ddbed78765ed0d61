/*
 * Room access to the pastes table: inserts, lookup by content, deletion, newest-first listing and
 * per-row updates of the lock flag, timestamp and content. Most calls suspend, countLocked blocks
 * its caller, and observeAll returns LiveData that emits again after the table changes.
 */
package com.lorrelix.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lorrelix.api.model.PasteInfo

@Dao
interface PasteDao {

    /**
     * Returns the new row id; a plain insert aborts if the key already exists.
     */
    @Insert
    suspend fun insert(book: PasteInfo): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun replaceAll(plants: List<PasteInfo>)

    @Insert
    suspend fun insertAll(ids: List<PasteInfo>)

    /**
     * Exact string match; if several rows share the content, only one is returned.
     */
    @Query("SELECT * FROM pastes WHERE content=:content")
    suspend fun findByContent(content: String):PasteInfo?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun replace(plants: PasteInfo)

    /**
     * Deletes the rows with the ids of the given entries (only the primary key is matched).
     */
    @Delete
    suspend fun deleteByIdList(infos: List<PasteInfo>)

    @Query("delete from pastes WHERE id = :infoId")
    suspend fun deleteById(infoId: Int)

    @Query("SELECT * FROM pastes ORDER BY timeStamp DESC")
    suspend fun getAll(): List<PasteInfo>

    @Query("SELECT * FROM pastes ORDER BY timeStamp DESC")
    fun observeAll(): LiveData<List<PasteInfo>>

    @Query("SELECT * FROM pastes WHERE lock=1")
    suspend fun getLocked(): List<PasteInfo>

    @Query("SELECT COUNT(*) FROM pastes")
    suspend fun count(): Int

    /**
     * Not suspend, so it runs on the calling thread.
     */
    @Query("SELECT COUNT(*) FROM pastes WHERE lock=1")
    fun countLocked(): Int

    @Query("update pastes SET lock=:lock WHERE id = :infoId")
    suspend fun updateLock(infoId: Int, lock: Boolean)

    /**
     * Setting timeStamp here moves the row within the listings ordered by timeStamp DESC.
     */
    @Query("update pastes SET lock=:lock,timeStamp=:time WHERE id = :infoId")
    suspend fun updateLockAndTime(infoId: Int, lock: Boolean, time: Long)

    @Query("update pastes SET timeStamp=:timeStamp WHERE id = :infoId")
    suspend fun updateTimestamp(infoId: Int, timeStamp: Long)

    /**
     * Also sets isEdit to 1 to mark the row as edited; no call in this interface sets it back.
     */
    @Query("update pastes SET content=:content,timeStamp=:time,isEdit=1 WHERE id = :infoId")
    suspend fun updateContent(infoId: Int, content: String, time: Long)
}
