package com.midanix.transport.data.sync;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

// Registers the SyncWorker factory in the worker map under its class name
@dagger.Module
public interface SyncWorker_HiltModule {

  /**
   * The key must equal SyncWorker's fully qualified name. Moving or renaming the class without
   * changing this string leaves the worker unresolvable through the map.
   */
  @Binds
  @IntoMap
  @StringKey("com.midanix.transport.data.sync.SyncWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(SyncWorker_AssistedFactory factory);
}
