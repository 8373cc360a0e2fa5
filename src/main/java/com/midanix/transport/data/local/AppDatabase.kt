/*
 * Declares the Room database for trips, trip students, the pending sync queue, buffered locations,
 * occurrences with their comments and categories, announcements and transport settings. It also
 * exposes one DAO accessor per data area. AppComponent opens it once through DatabaseModule and
 * hands each DAO to repositories, SyncWorker and LocationService.
 */
package com.midanix.transport.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import com.midanix.transport.data.local.dao.AnnouncementDao
import com.midanix.transport.data.local.dao.LocationBufferDao
import com.midanix.transport.data.local.dao.OccurrenceDao
import com.midanix.transport.data.local.dao.PendingSyncDao
import com.midanix.transport.data.local.dao.SettingsDao
import com.midanix.transport.data.local.dao.TripDao
import com.midanix.transport.data.local.dao.TripStudentDao
import com.midanix.transport.data.local.entity.AnnouncementEntity
import com.midanix.transport.data.local.entity.LocationBufferEntity
import com.midanix.transport.data.local.entity.OccurrenceCategoryEntity
import com.midanix.transport.data.local.entity.OccurrenceCommentEntity
import com.midanix.transport.data.local.entity.OccurrenceEntity
import com.midanix.transport.data.local.entity.PendingSyncEntity
import com.midanix.transport.data.local.entity.TransportSettingsEntity
import com.midanix.transport.data.local.entity.TripEntity
import com.midanix.transport.data.local.entity.TripStudentEntity

/**
 * Version 1 with no exported schema. Changing any entity needs a higher version, and
 * provideDatabase registers no migration, so Room will refuse to open an older file.
 */
@Database(
    entities = [
        TripEntity::class, TripStudentEntity::class, PendingSyncEntity::class,
        LocationBufferEntity::class, OccurrenceEntity::class, OccurrenceCommentEntity::class,
        OccurrenceCategoryEntity::class, AnnouncementEntity::class, TransportSettingsEntity::class
    ],
    version = 1,
    exportSchema = false
)
/**
 * Room generates the subclass and the DAO bodies; each accessor is called once by AppComponent and
 * the DAO is kept as a singleton.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun tripDao(): TripDao
    abstract fun tripStudentDao(): TripStudentDao
    abstract fun pendingSyncDao(): PendingSyncDao
    abstract fun locationBufferDao(): LocationBufferDao
    abstract fun occurrenceDao(): OccurrenceDao
    abstract fun announcementDao(): AnnouncementDao
    abstract fun settingsDao(): SettingsDao
}
