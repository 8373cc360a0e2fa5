/*
 * A stateless Dagger Factory that yields the Boolean value for AnnouncementDetailViewModel's key
 * module by delegating to KeyModule.provide.
 */
package com.midanix.transport.ui.announcement;

import dagger.internal.Factory;

public final class AnnouncementDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * Hands out one shared instance, which works because the factory holds no fields.
   */
  public static AnnouncementDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AnnouncementDetailViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class postpones building the singleton until create() first touches it, relying on
   * lazy class initialisation.
   */
  private static final class InstanceHolder {
    private static final AnnouncementDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AnnouncementDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
