/*
 * Adds AnnouncementViewModel to Hilt's view-model maps, using a lazy class key for both the key
 * entry and the binding.
 */
package com.midanix.transport.ui.announcement;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AnnouncementViewModel_HiltModules {
  private AnnouncementViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    /**
     * The value true is only a marker. The entry exists so the class shows up as a key.
     */
    @Provides
    @IntoMap
    @LazyClassKey(AnnouncementViewModel.class)
    public static boolean provide() {
      return true;
    }

    private KeyModule() {
    }
  }

  @dagger.Module
  public static abstract class BindsModule {
    /**
     * Exposes the injected AnnouncementViewModel as a ViewModel under the same class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(AnnouncementViewModel.class)
    public abstract ViewModel binds(AnnouncementViewModel vm);

    private BindsModule() {
    }
  }
}
