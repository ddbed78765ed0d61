/*
 * Lets Room store Calendar values as epoch-millisecond Long columns and rebuild them in the
 * device's default time zone.
 */
package com.lorrelix.data

import androidx.room.TypeConverter
import java.util.Calendar

class CalendarConverters {
    @TypeConverter
    fun calendarToTimestamp(calendar: Calendar): Long = calendar.timeInMillis

    @TypeConverter
    fun timestampToCalendar(value: Long): Calendar = Calendar.getInstance().apply { timeInMillis = value }
}
