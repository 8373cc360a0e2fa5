/*
 * Supplies the Boolean map entry for KeyModule by delegating to KeyModule.provide(). create()
 * always returns the one shared instance kept in InstanceHolder.
 */
package com.midanix.transport.ui.trip;

import dagger.internal.Factory;

public final class TripViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TripViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TripViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is built when InstanceHolder is first initialized, which happens on the first
   * create() call, and is reused afterwards.
   */
  private static final class InstanceHolder {
    private static final TripViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TripViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
