/*
 * Declares the assisted factory through which Hilt's WorkManager integration creates SyncWorker
 * instances.
 */
package com.midanix.transport.data.sync;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface SyncWorker_AssistedFactory extends WorkerAssistedFactory<SyncWorker> {
}
