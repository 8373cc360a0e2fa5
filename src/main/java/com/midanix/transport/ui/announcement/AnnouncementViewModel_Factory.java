/*
 * Supplies AnnouncementViewModel to Dagger. get() takes a repository from its provider on every
 * call and passes it to the constructor through newInstance.
 */
package com.midanix.transport.ui.announcement;

import com.midanix.transport.data.repository.AnnouncementRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnnouncementViewModel_Factory implements Factory<AnnouncementViewModel> {
  private final Provider<AnnouncementRepository> repositoryProvider;

  public AnnouncementViewModel_Factory(Provider<AnnouncementRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AnnouncementViewModel get() {
    // Because the provider is called each time, whether the repository is shared depends only on
    // how that provider is scoped.
    return newInstance(repositoryProvider.get());
  }

  public static AnnouncementViewModel_Factory create(
      Provider<AnnouncementRepository> repositoryProvider) {
    return new AnnouncementViewModel_Factory(repositoryProvider);
  }

  /**
   * Static path for callers that already hold a repository.
   */
  public static AnnouncementViewModel newInstance(AnnouncementRepository repository) {
    return new AnnouncementViewModel(repository);
  }
}
