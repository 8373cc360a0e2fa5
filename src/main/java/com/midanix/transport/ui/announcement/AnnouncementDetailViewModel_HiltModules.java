/*
 * Registers AnnouncementDetailViewModel in Hilt's view-model multibinding maps, keyed lazily by
 * its class.
 */
package com.midanix.transport.ui.announcement;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AnnouncementDetailViewModel_HiltModules {
  private AnnouncementDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    /**
     * Puts the constant true into the map under the view model's class key. The entry's purpose is
     * to record that class as a key.
     */
    @Provides
    @IntoMap
    @LazyClassKey(AnnouncementDetailViewModel.class)
    public static boolean provide() {
      return true;
    }

    private KeyModule() {
    }
  }

  @dagger.Module
  public static abstract class BindsModule {
    /**
     * Binds the injected view model as a ViewModel under the same class key used by KeyModule.
     */
    @Binds
    @IntoMap
    @LazyClassKey(AnnouncementDetailViewModel.class)
    public abstract ViewModel binds(AnnouncementDetailViewModel vm);

    private BindsModule() {
    }
  }
}
