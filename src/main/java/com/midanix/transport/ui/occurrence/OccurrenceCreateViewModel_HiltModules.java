/*
 * Registers OccurrenceCreateViewModel with Hilt's view-model maps through a lazy class key.
 */
package com.midanix.transport.ui.occurrence;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class OccurrenceCreateViewModel_HiltModules {
  private OccurrenceCreateViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    /**
     * The true value marks the entry. What matters is that OccurrenceCreateViewModel becomes a key
     * in the map.
     */
    @Provides
    @IntoMap
    @LazyClassKey(OccurrenceCreateViewModel.class)
    public static boolean provide() {
      return true;
    }

    private KeyModule() {
    }
  }

  @dagger.Module
  public static abstract class BindsModule {
    /**
     * Exposes the injected OccurrenceCreateViewModel as a ViewModel under the matching class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(OccurrenceCreateViewModel.class)
    public abstract ViewModel binds(OccurrenceCreateViewModel vm);

    private BindsModule() {
    }
  }
}
