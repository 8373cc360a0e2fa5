/*
 * Registers OccurrenceViewModel in Hilt's view-model maps under a lazy class key.
 */
package com.midanix.transport.ui.occurrence;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class OccurrenceViewModel_HiltModules {
  private OccurrenceViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    /**
     * Contributes true for the OccurrenceViewModel key. Only the key's presence carries meaning.
     */
    @Provides
    @IntoMap
    @LazyClassKey(OccurrenceViewModel.class)
    public static boolean provide() {
      return true;
    }

    private KeyModule() {
    }
  }

  @dagger.Module
  public static abstract class BindsModule {
    /**
     * Binds the injected OccurrenceViewModel as a ViewModel under that key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(OccurrenceViewModel.class)
    public abstract ViewModel binds(OccurrenceViewModel vm);

    private BindsModule() {
    }
  }
}
