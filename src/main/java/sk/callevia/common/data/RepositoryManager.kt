/*
 * Gives the app one shared entry point to its data repositories, grouped by the backend each one
 * calls: CalleVia, Google and Stellplatz. getInstance builds a single RepositoryManager on its
 * first run and returns that same object on every later call. Each group is a nested manager
 * created lazily on first access. Each repository inside a group is also created lazily and then
 * reused, so only what callers actually touch gets built. The CalleVia group is always usable,
 * while reading the Google or Stellplatz group throws when its API was passed as null.
 */
package sk.callevia.common.data

import sk.callevia.common.api.CalleViaApi
import sk.callevia.common.api.GoogleApi
import sk.callevia.common.api.StellplatzApi
import sk.callevia.common.data.google.GoogleRepository
import sk.callevia.common.data.google.GoogleRepositoryImpl
import sk.callevia.common.data.callevia.AreaRepository
import sk.callevia.common.data.callevia.AreaRepositoryImpl
import sk.callevia.common.data.callevia.ArticleRepository
import sk.callevia.common.data.callevia.ArticleRepositoryImpl
import sk.callevia.common.data.callevia.BrandRepository
import sk.callevia.common.data.callevia.BrandRepositoryImpl
import sk.callevia.common.data.callevia.CaravanRepository
import sk.callevia.common.data.callevia.CaravanRepositoryImpl
import sk.callevia.common.data.callevia.CategoryRepository
import sk.callevia.common.data.callevia.CategoryRepositoryImpl
import sk.callevia.common.data.callevia.CreditRepository
import sk.callevia.common.data.callevia.CreditRepositoryImpl
import sk.callevia.common.data.callevia.EventRepository
import sk.callevia.common.data.callevia.EventRepositoryImpl
import sk.callevia.common.data.callevia.FavoriteCardRepository
import sk.callevia.common.data.callevia.FavoriteCardRepositoryImpl
import sk.callevia.common.data.callevia.GoThemeRepository
import sk.callevia.common.data.callevia.GoThemeRepositoryImpl
import sk.callevia.common.data.callevia.LanguageRepository
import sk.callevia.common.data.callevia.LanguageRepositoryImpl
import sk.callevia.common.data.callevia.MessageRepository
import sk.callevia.common.data.callevia.MessageRepositoryImpl
import sk.callevia.common.data.callevia.MobileLogRepository
import sk.callevia.common.data.callevia.MobileLogRepositoryImpl
import sk.callevia.common.data.callevia.MobileTokenRepository
import sk.callevia.common.data.callevia.MobileTokenRepositoryImpl
import sk.callevia.common.data.callevia.MobileVisitRepository
import sk.callevia.common.data.callevia.MobileVisitRepositoryImpl
import sk.callevia.common.data.callevia.OrderRepository
import sk.callevia.common.data.callevia.OrderRepositoryImpl
import sk.callevia.common.data.callevia.PhotoRepository
import sk.callevia.common.data.callevia.PhotoRepositoryImpl
import sk.callevia.common.data.callevia.PhotostoryRepository
import sk.callevia.common.data.callevia.PhotostoryRepositoryImpl
import sk.callevia.common.data.callevia.PlaceRepository
import sk.callevia.common.data.callevia.PlaceRepositoryImpl
import sk.callevia.common.data.callevia.PoiRepository
import sk.callevia.common.data.callevia.PoiRepositoryImpl
import sk.callevia.common.data.callevia.PointRepository
import sk.callevia.common.data.callevia.PointRepositoryImpl
import sk.callevia.common.data.callevia.RatingRepository
import sk.callevia.common.data.callevia.RatingRepositoryImpl
import sk.callevia.common.data.callevia.SearchRepository
import sk.callevia.common.data.callevia.SearchRepositoryImpl
import sk.callevia.common.data.callevia.TagRepository
import sk.callevia.common.data.callevia.TagRepositoryImpl
import sk.callevia.common.data.callevia.TrackRepository
import sk.callevia.common.data.callevia.TrackRepositoryImpl
import sk.callevia.common.data.callevia.UserRepository
import sk.callevia.common.data.callevia.UserRepositoryImpl
import sk.callevia.common.data.callevia.VillageRepository
import sk.callevia.common.data.callevia.VillageRepositoryImpl
import sk.callevia.common.data.callevia.WeatherRepository
import sk.callevia.common.data.callevia.WeatherRepositoryImpl
import sk.callevia.common.data.stellplatz.CartRepository
import sk.callevia.common.data.stellplatz.CartRepositoryImpl
import sk.callevia.common.data.stellplatz.CountryRepository
import sk.callevia.common.data.stellplatz.CountryRepositoryImpl
import sk.callevia.common.data.stellplatz.StellplatzRepository
import sk.callevia.common.data.stellplatz.StellplatzRepositoryImpl
import sk.callevia.common.data.stellplatz.UsageRepository
import sk.callevia.common.data.stellplatz.UsageRepositoryImpl
import sk.callevia.common.util.cache.TrackDataCache

/**
 * Not built directly: getInstance is the only way to create one. Only the CalleVia API is
 * required. Each optional API decides whether the matching group below can be used.
 */
class RepositoryManager private constructor(
    private val api: CalleViaApi,
    private val googleApi: GoogleApi?,
    private val trackDataCache: TrackDataCache?,
    private val stellplatzApi: StellplatzApi? = null
)
{
    /**
     * Holds one lazily created repository per CalleVia resource, all sharing the same CalleViaApi;
     * of these, only track also receives the track cache.
     */
    class CalleViaRepositoryManager(
        private val api: CalleViaApi,
        private val trackDataCache: TrackDataCache?
    )
    {
        /**
         * Each property below uses Kotlin's default lazy mode, which is synchronized, so
         * concurrent first reads build the repository once and every later read returns that same
         * object.
         */
        val area: AreaRepository by lazy {
            AreaRepositoryImpl(api)
        }

        val article: ArticleRepository by lazy {
            ArticleRepositoryImpl(api)
        }

        val brand: BrandRepository by lazy {
            BrandRepositoryImpl(api)
        }

        val caravan: CaravanRepository by lazy {
            CaravanRepositoryImpl(api)
        }

        val category: CategoryRepository by lazy {
            CategoryRepositoryImpl(api)
        }

        val credit: CreditRepository by lazy {
            CreditRepositoryImpl(api)
        }

        val event: EventRepository by lazy {
            EventRepositoryImpl(api)
        }

        val favoriteCard: FavoriteCardRepository by lazy {
            FavoriteCardRepositoryImpl(api)
        }

        val goTheme: GoThemeRepository by lazy {
            GoThemeRepositoryImpl(api)
        }

        val language: LanguageRepository by lazy {
            LanguageRepositoryImpl(api)
        }

        val photostory: PhotostoryRepository by lazy {
            PhotostoryRepositoryImpl(api)
        }

        val place: PlaceRepository by lazy {
            PlaceRepositoryImpl(api)
        }

        val poi: PoiRepository by lazy {
            PoiRepositoryImpl(api)
        }

        val search: SearchRepository by lazy {
            SearchRepositoryImpl(api)
        }

        val tag: TagRepository by lazy {
            TagRepositoryImpl(api)
        }

        /**
         * This is the only repository given the cache; a null cache is passed through unchanged,
         * so TrackRepositoryImpl receives null when the manager was built without one.
         */
        val track: TrackRepository by lazy {
            TrackRepositoryImpl(api, trackDataCache)
        }

        val user: UserRepository by lazy {
            UserRepositoryImpl(api)
        }

        val village: VillageRepository by lazy {
            VillageRepositoryImpl(api)
        }

        val mobileLog: MobileLogRepository by lazy {
            MobileLogRepositoryImpl(api)
        }

        val mobileVisit: MobileVisitRepository by lazy {
            MobileVisitRepositoryImpl(api)
        }

        val rating: RatingRepository by lazy {
            RatingRepositoryImpl(api)
        }

        val weather: WeatherRepository by lazy {
            WeatherRepositoryImpl(api)
        }

        val mobileToken: MobileTokenRepository by lazy {
            MobileTokenRepositoryImpl(api)
        }

        val photo: PhotoRepository by lazy {
            PhotoRepositoryImpl(api)
        }

        val message: MessageRepository by lazy {
            MessageRepositoryImpl(api)
        }

        val point: PointRepository by lazy {
            PointRepositoryImpl(api)
        }

        val order: OrderRepository by lazy {
            OrderRepositoryImpl(api)
        }
    }

    /**
     * Takes a non-null GoogleApi; the outer google property does the null check before building
     * this.
     */
    class GoogleRepositoryManager(
        private val googleApi: GoogleApi
    )
    {
        val google: GoogleRepository by lazy {
            GoogleRepositoryImpl(googleApi)
        }
    }

    /**
     * Also takes a non-null API, checked by the outer stellplatz property; all five repositories
     * here share that one StellplatzApi object.
     */
    class StellplatzRepositoryManager(
        private val stellplatzApi: StellplatzApi
    )
    {
        val stellplatz: StellplatzRepository by lazy {
            StellplatzRepositoryImpl(stellplatzApi)
        }

        val cart: CartRepository by lazy {
            CartRepositoryImpl(stellplatzApi)
        }

        /**
         * Fully qualified because OrderRepository and OrderRepositoryImpl are already imported
         * from the callevia package. This is a separate repository from
         * CalleViaRepositoryManager.order.
         */
        val order: sk.callevia.common.data.stellplatz.OrderRepository by lazy {
            sk.callevia.common.data.stellplatz.OrderRepositoryImpl(stellplatzApi)
        }

        val country: CountryRepository by lazy {
            CountryRepositoryImpl(stellplatzApi)
        }

        val usage: UsageRepository by lazy {
            UsageRepositoryImpl(stellplatzApi)
        }
    }

    /**
     * Always available, because the CalleVia API is the one non-null dependency. Nothing is
     * built until first access.
     */
    val calleVia: CalleViaRepositoryManager by lazy {
        // The trackDataCache reference that getInstance received is forwarded here, and from here
        // only to the track repository.
        CalleViaRepositoryManager(api, trackDataCache)
    }

    /**
     * When googleApi is null the initializer throws on access rather than at construction, so a
     * manager built without Google works until this property is read. Because a lazy initializer
     * that throws stores no value, every later read runs it again and throws again instead of
     * caching the failure.
     */
    val google: GoogleRepositoryManager by lazy {
        GoogleRepositoryManager(
            googleApi
                ?: throw IllegalStateException("Google api was not enabled for this Repository Manager")
        )
    }

    /**
     * Follows the same pattern as google: reading this with a null stellplatzApi throws
     * IllegalStateException on each read, while calleVia, and google when its API was given, stay
     * usable.
     */
    val stellplatz: StellplatzRepositoryManager by lazy {
        StellplatzRepositoryManager(
            stellplatzApi
                ?: throw IllegalStateException("Stellplatz api was not enabled for this Repository Manager")
        )
    }

    companion object {
        /**
         * Holds the process-wide single manager; it stays null until the first getInstance call
         * and nothing in this class resets it.
         */
        private var instance: RepositoryManager? = null

        /**
         * Only the arguments of the first call that builds the manager take effect. Once the
         * instance exists, later calls return it and ignore every argument, so passing an API
         * later does not enable its group. Example: a first call with googleApi = null, then a
         * second with a real GoogleApi; the second call returns the first manager, and google
         * still throws.
         */
        @JvmStatic
        fun getInstance(
            callevia: CalleViaApi,
            googleApi: GoogleApi?,
            trackDataCache: TrackDataCache?,
            stellplatzApi: StellplatzApi? = null
        ): RepositoryManager {
            // The first null check skips locking once the instance exists; the lock on the class
            // object serializes callers that both saw null.
            return instance ?: synchronized(RepositoryManager::class) {
                // The second check inside the lock makes a caller that waited on the lock return
                // the manager the earlier holder created, instead of building another one.
                instance ?: RepositoryManager(
                    callevia,
                    googleApi,
                    trackDataCache,
                    stellplatzApi
                ).also {
                    // The manager is stored before the synchronized block ends, so the next caller
                    // to take the lock finds it and builds nothing.
                    instance = it
                }
            }
        }
    }
}
