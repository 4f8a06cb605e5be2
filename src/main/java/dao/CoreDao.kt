package dao

import androidx.room.Dao

/** The analytics core's one Dao. */
@Dao
interface CoreDao
