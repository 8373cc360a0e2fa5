/*
 * Builds the app's shared objects as memoized providers and wires the Room, OkHttp and Retrofit
 * chain through the JWT interceptor and authenticator into the repositories. TransportApp holds
 * one component lazily, and Context.appComponent reaches it. WorkManager takes SyncWorker through
 * workerFactory, Compose screens take view models through viewModelFactory, and LocationService
 * gets its fields through injectLocationService. A lambda handed to single runs at its first
 * get(), so a provider may name a field declared below it.
 */
package com.midanix.transport.di

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import com.midanix.transport.TransportApp
import com.midanix.transport.data.remote.api.AuthApi
import com.midanix.transport.data.remote.interceptor.JwtAuthenticator_Factory
import com.midanix.transport.data.remote.interceptor.JwtInterceptor_Factory
import com.midanix.transport.data.repository.AnnouncementRepository_Factory
import com.midanix.transport.data.repository.AuthRepository_Factory
import com.midanix.transport.data.repository.OccurrenceRepository_Factory
import com.midanix.transport.data.repository.SettingsRepository_Factory
import com.midanix.transport.data.repository.TripRepository_Factory
import com.midanix.transport.data.sync.PendingSyncManager_Factory
import com.midanix.transport.data.sync.SyncWorker
import com.midanix.transport.data.sync.SyncWorker_AssistedFactory
import com.midanix.transport.data.sync.SyncWorker_Factory
import com.midanix.transport.ui.announcement.AnnouncementDetailViewModel
import com.midanix.transport.ui.announcement.AnnouncementDetailViewModel_Factory
import com.midanix.transport.ui.announcement.AnnouncementViewModel
import com.midanix.transport.ui.announcement.AnnouncementViewModel_Factory
import com.midanix.transport.ui.home.HomeViewModel
import com.midanix.transport.ui.home.HomeViewModel_Factory
import com.midanix.transport.ui.login.LoginViewModel
import com.midanix.transport.ui.occurrence.OccurrenceCreateViewModel
import com.midanix.transport.ui.occurrence.OccurrenceCreateViewModel_Factory
import com.midanix.transport.ui.occurrence.OccurrenceDetailViewModel
import com.midanix.transport.ui.occurrence.OccurrenceDetailViewModel_Factory
import com.midanix.transport.ui.occurrence.OccurrenceViewModel
import com.midanix.transport.ui.occurrence.OccurrenceViewModel_Factory
import com.midanix.transport.service.LocationService
import com.midanix.transport.service.LocationService_GeneratedInjector
import com.midanix.transport.service.LocationService_MembersInjector
import com.midanix.transport.service.NexaFirebaseService
import com.midanix.transport.ui.trip.TripViewModel
import com.midanix.transport.ui.trip.TripViewModel_Factory
import com.midanix.transport.util.ConnectivityMonitor
import com.midanix.transport.util.TokenManager
import dagger.hilt.internal.GeneratedComponent
import dagger.internal.DoubleCheck
import dagger.internal.Provider

/**
 * The app's singleton graph, written by hand in place of Hilt's generated component: every class
 * is created through its checked-in factory, and each @Singleton once.
 */
class AppComponent(app: Application) : GeneratedComponent, LocationService_GeneratedInjector,
    NexaFirebaseService.FirebaseEntryPoint {
    /**
     * The Application itself, used wherever a Context is injected; it lives as long as the
     * process.
     */
    private val context: Context = app

    /**
     * DoubleCheck calls factory on the first get() and returns that same instance afterwards,
     * locking so concurrent first calls still create one.
     */
    private fun <T> scoped(factory: Provider<T>): Provider<T> = DoubleCheck.provider(factory)
    /**
     * Wraps a lambda so it runs at most once, reading other fields at first get() rather than
     * during construction.
     */
    private fun <T> single(create: () -> T): Provider<T> = scoped(Provider { create() })

    /**
     * One TokenManager is shared by the interceptor, the authenticator, AuthRepository and the
     * view models, so a token saved by one is read by all.
     */
    val tokenManager = single { TokenManager(context) }
    val database = single { DatabaseModule.provideDatabase(context) }
    val tripDao = single { DatabaseModule.provideTripDao(database.get()) }
    /**
     * The generated-factory form gives the same result as single: one DAO per component, with the
     * database resolved at first use.
     */
    val tripStudentDao = scoped(DatabaseModule_ProvideTripStudentDaoFactory.create(database))
    val pendingSyncDao = single { DatabaseModule.providePendingSyncDao(database.get()) }
    val locationBufferDao = scoped(DatabaseModule_ProvideLocationBufferDaoFactory.create(database))
    val occurrenceDao = scoped(DatabaseModule_ProvideOccurrenceDaoFactory.create(database))
    val announcementDao = single { DatabaseModule.provideAnnouncementDao(database.get()) }
    val settingsDao = single { DatabaseModule.provideSettingsDao(database.get()) }

    private val jwtInterceptor = scoped(JwtInterceptor_Factory.create(tokenManager))
    /**
     * retrofit is declared below, but this lambda reads it only when authApi is first requested,
     * after all fields are set.
     */
    private val authApi: Provider<AuthApi> =
        single { ServiceModule.provideAuthApi(retrofit.get()) }
    /**
     * Closes the loop authApi → retrofit → okHttpClient → jwtAuthenticator → authApi; the
     * authenticator's Lazy<AuthApi> defers the lookup until a 401 needs a refresh.
     */
    private val jwtAuthenticator = scoped(JwtAuthenticator_Factory.create(tokenManager, authApi))
    private val okHttpClient = scoped(NetworkModule_ProvideOkHttpClientFactory.create(jwtInterceptor, jwtAuthenticator))
    /**
     * Reads base_url from resources once for the process.
     */
    private val retrofit = single { NetworkModule.provideRetrofit(context, okHttpClient.get()) }
    val tripApi = scoped(ServiceModule_ProvideTripApiFactory.create(retrofit))
    val occurrenceApi = scoped(ServiceModule_ProvideOccurrenceApiFactory.create(retrofit))
    val announcementApi = scoped(ServiceModule_ProvideAnnouncementApiFactory.create(retrofit))
    val settingsApi = scoped(ServiceModule_ProvideSettingsApiFactory.create(retrofit))

    val connectivityMonitor = single { ConnectivityMonitor(context) }
    /**
     * The context goes in through an unscoped Provider that hands back the same Application on
     * each call.
     */
    val pendingSyncManager = scoped(PendingSyncManager_Factory.create(pendingSyncDao, Provider { context }))
    val authRepository = scoped(AuthRepository_Factory.create(authApi, tokenManager, database))
    val tripRepository = scoped(TripRepository_Factory.create(tripDao, tripStudentDao, tripApi, pendingSyncManager))
    val settingsRepository = scoped(SettingsRepository_Factory.create(settingsDao, settingsApi, Provider { context }))
    val occurrenceRepository = scoped(OccurrenceRepository_Factory.create(occurrenceDao, occurrenceApi, pendingSyncManager))
    val announcementRepository = scoped(AnnouncementRepository_Factory.create(announcementDao, announcementApi, pendingSyncManager))

    /**
     * Left unscoped because WorkManager needs a new worker for each run; each get(context, params)
     * builds one, while the DAOs and APIs it receives stay singletons.
     */
    private val syncWorkerFactory = SyncWorker_Factory.create(
        pendingSyncDao, locationBufferDao, tripDao, tripStudentDao, occurrenceDao, announcementDao,
        settingsDao, tripApi, occurrenceApi, announcementApi, settingsApi
    )
    /**
     * Each create call goes straight to syncWorkerFactory.get, so nothing is cached here.
     */
    private val syncWorkerAssistedFactory = object : SyncWorker_AssistedFactory {
        override fun create(context: Context, params: WorkerParameters): SyncWorker =
            syncWorkerFactory.get(context, params)
    }

    /** WorkManager's factory (TransportApp's Configuration.Provider); null lets it use its default. */
    val workerFactory = object : WorkerFactory() {
        override fun createWorker(
            appContext: Context,
            workerClassName: String,
            workerParameters: WorkerParameters
        ): ListenableWorker? = when (workerClassName) {
            // Matches on the fully qualified class name, which is the string WorkManager stores
            // for work enqueued as SyncWorker.
            SyncWorker::class.java.name -> syncWorkerAssistedFactory.create(appContext, workerParameters)
            else -> null
        }
    }

    /** Builds the @HiltViewModel classes; screens pass it to viewModel(factory = ...). */
    val viewModelFactory = object : ViewModelProvider.Factory {
        // The when yields Any; the cast to T holds because each branch builds exactly the
        // requested class.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = when (modelClass) {
            // Branches are picked by Class equality, so a subclass or an unlisted view model falls
            // through to the throwing else.
            AnnouncementViewModel::class.java -> AnnouncementViewModel_Factory.newInstance(announcementRepository.get())
            // createSavedStateHandle needs the saved-state and store owner keys in extras, which
            // navigation back stack entries and activities supply; without them it throws.
            AnnouncementDetailViewModel::class.java ->
                AnnouncementDetailViewModel_Factory.newInstance(announcementRepository.get(), extras.createSavedStateHandle())
            OccurrenceViewModel::class.java -> OccurrenceViewModel_Factory.newInstance(occurrenceRepository.get())
            OccurrenceCreateViewModel::class.java ->
                OccurrenceCreateViewModel_Factory.newInstance(occurrenceRepository.get(), tripRepository.get())
            OccurrenceDetailViewModel::class.java ->
                OccurrenceDetailViewModel_Factory.newInstance(extras.createSavedStateHandle(), occurrenceRepository.get())
            // LoginViewModel is built by its constructor rather than through a checked-in factory.
            LoginViewModel::class.java -> LoginViewModel(authRepository.get())
            HomeViewModel::class.java -> HomeViewModel_Factory.newInstance(
                tripRepository.get(), authRepository.get(), settingsRepository.get(),
                connectivityMonitor.get(), pendingSyncDao.get(), tokenManager.get()
            )
            // Receives the Application context, not the Activity.
            TripViewModel::class.java -> TripViewModel_Factory.newInstance(
                extras.createSavedStateHandle(), tripRepository.get(), settingsRepository.get(), tokenManager.get(),
                connectivityMonitor.get(), context
            )
            else -> throw IllegalArgumentException("Unknown view model ${modelClass.name}")
        } as T
    }

    /**
     * Called by Hilt_LocationService.onCreate before Service.onCreate runs; sets the service's
     * fields from these providers.
     */
    override fun injectLocationService(service: LocationService) =
        LocationService_MembersInjector.create(locationBufferDao, tripStudentDao, settingsDao, pendingSyncManager)
            .injectMembers(service)

    /**
     * Returns the singleton, the same instance LoginViewModel and HomeViewModel receive.
     */
    override fun authRepository() = authRepository.get()
}

/**
 * The cast requires the application class to be TransportApp; the first call builds the component
 * through its lazy.
 */
fun Context.appComponent(): AppComponent = (applicationContext as TransportApp).component
