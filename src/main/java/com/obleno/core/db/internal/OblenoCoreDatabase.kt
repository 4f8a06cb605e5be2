package com.obleno.core.db.internal

import androidx.room.RoomDatabase
import dao.CoreDao

// There is only one Dao
internal abstract class OblenoCoreDatabase : RoomDatabase() {
    /**
     * Room generates this getter when it builds the concrete database class.
     */
    abstract val coreDao: CoreDao
}
