package com.lorrelix.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.lorrelix.api.model.GifInfo
import com.lorrelix.api.model.PasteInfo
import com.lorrelix.api.model.QuickInfo

/**
 * The app's Room database: clipboard history, recent GIFs and quick texts. One instance per
 * process, opened on first use. Room builds the implementation class from these annotations at
 * compile time.
 */
@Database(entities = [PasteInfo::class, GifInfo::class, QuickInfo::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun pasteDao(): PasteDao

    abstract fun quickInfoDao(): QuickInfoDao

    abstract fun gifDao(): GifDao

    companion object {
        private const val DATABASE_NAME = "lorrelix.db"

        @Volatile
        private var instance: AppDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, DATABASE_NAME)
                    .build().also { instance = it }
            }
    }
}
