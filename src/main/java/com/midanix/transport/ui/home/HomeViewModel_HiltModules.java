/*
 * Enters HomeViewModel into Hilt's view-model maps under a lazy class key.
 */
package com.midanix.transport.ui.home;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class HomeViewModel_HiltModules {
  private HomeViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    /**
     * Contributes true for HomeViewModel's class key. Only the presence of the key entry is
     * meaningful.
     */
    @Provides
    @IntoMap
    @LazyClassKey(HomeViewModel.class)
    public static boolean provide() {
      return true;
    }

    private KeyModule() {
    }
  }

  @dagger.Module
  public static abstract class BindsModule {
    /**
     * Maps the same class key to the injected HomeViewModel, typed as ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(HomeViewModel.class)
    public abstract ViewModel binds(HomeViewModel vm);

    private BindsModule() {
    }
  }
}
