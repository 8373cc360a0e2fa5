/*
 * A stateless Boolean Factory for OccurrenceCreateViewModel's key module that forwards to
 * KeyModule.provide and is shared as a single instance.
 */
package com.midanix.transport.ui.occurrence;

import dagger.internal.Factory;

public final class OccurrenceCreateViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * Always returns the same instance, which is enough because the factory has no fields.
   */
  public static OccurrenceCreateViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return OccurrenceCreateViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder defers building INSTANCE until create() first loads this class.
   */
  private static final class InstanceHolder {
    private static final OccurrenceCreateViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OccurrenceCreateViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
