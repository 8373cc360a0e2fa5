/*
 * A stateless Boolean Factory for OccurrenceViewModel's key module that forwards to
 * KeyModule.provide.
 */
package com.midanix.transport.ui.occurrence;

import dagger.internal.Factory;

public final class OccurrenceViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * Returns one shared instance instead of allocating a new one on each call.
   */
  public static OccurrenceViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return OccurrenceViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class creates INSTANCE lazily on the first call to create().
   */
  private static final class InstanceHolder {
    private static final OccurrenceViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OccurrenceViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
