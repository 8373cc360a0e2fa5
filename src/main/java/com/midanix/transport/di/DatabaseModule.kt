/*
 * Plain factory functions that open the Room database and pull each DAO from it. AppComponent
 * wraps every call in a memoized provider.
 */
package com.midanix.transport.di

import android.content.Context
import androidx.room.Room
import com.midanix.transport.data.local.AppDatabase

object DatabaseModule {
    /**
     * Creates the file nexa_transport.db on first open. It is called once, so one Room instance
     * backs every DAO.
     */
    fun provideDatabase(context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "nexa_transport.db").build()

    fun provideTripDao(db: AppDatabase) = db.tripDao()
    fun provideTripStudentDao(db: AppDatabase) = db.tripStudentDao()
    fun providePendingSyncDao(db: AppDatabase) = db.pendingSyncDao()
    fun provideLocationBufferDao(db: AppDatabase) = db.locationBufferDao()
    fun provideOccurrenceDao(db: AppDatabase) = db.occurrenceDao()
    fun provideAnnouncementDao(db: AppDatabase) = db.announcementDao()
    fun provideSettingsDao(db: AppDatabase) = db.settingsDao()
}
