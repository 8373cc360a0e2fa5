/*
 * Holds a single settings row: get reads only id 1, while save replaces by key.
 */
package com.midanix.transport.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.midanix.transport.data.local.entity.TransportSettingsEntity

@Dao
interface SettingsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun save(settings: TransportSettingsEntity)

    /**
     * Null until an entity with id 1 has been saved.
     */
    @Query("SELECT * FROM transport_settings WHERE id = 1")
    suspend fun get(): TransportSettingsEntity?
}
