/*
 * Builds one service instance for the integer kind given at construction, so a single class can
 * stand behind many Koin definitions. When Koin invokes it with a scope, one branch is chosen and
 * its constructor arguments are pulled from that scope. Some arguments are picked by the
 * "playback" or "settings" string qualifiers, some by the Android context, and the rest by type
 * alone. The passed parameters are never read.
 */
package app.di

import ai.provider.AiEndpoint
import ai.provider.CredentialsStore
import ai.provider.FailoverRouter
import ai.translate.AiTitleTranslator
import ai.translate.DubbingScheduler
import ai.translate.TitleResolver
import ai.translate.TranslationResolver
import app.data.ConfigStore
import app.dbresults.ExternalIds
import app.dbresults.LogStateHolder
import app.dbresults.SourceRegistry
import app.detection.DetectionSource
import app.detection.SeasonUpdateChecker
import app.detection.UpdateDetector
import app.di2.DefaultsKeys
import app.draw.AppCoroutineScope
import app.enrichment.EnrichmentJournal
import app.enrichment.GapDetector
import app.enrichment2.WebLinkEnricher
import app.errors.PageLoader
import app.flow.ItemRepository
import app.playback.sync.AnimeRatingStore
import app.playback.sync.EpisodeProgressStore
import app.playback.sync.EpisodeRatingRepository
import app.seasons.SeasonUpdateMapper
import app.stats2.DownloadStore
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Koin `single` definition; [kind] selects which service is built from the scope's dependencies.
 */
internal class ServiceFactory(private val kind: Int) : Function2<Scope, ParametersHolder, Any> {
  /**
   * Resolution happens only when Koin invokes this, and every argument comes from the scope, so a
   * missing binding makes scope.get throw at that point rather than at registration.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): Any = when (kind) {
  // Kind 0 is the only branch that reads nothing from the scope.
  0 -> AppCoroutineScope()
  // Only httpClient comes from Koin; json is always the shared lenient instance, not a bound one.
  1 -> app.bootstrap.AppBootstrap(
      httpClient = scope.get(qualifier = DefaultsKeys.httpClientQualifier),
      json = app.anilist.JsonConfig.lenientJson,
    )
  // The two qualifiers pick separately registered bindings and are passed positionally, so their
  // order must match the constructor's parameter order.
  2 -> EpisodeProgressStore(
      scope.get(qualifier = StringQualifier("playback")),
      scope.get(qualifier = StringQualifier("settings")),
    )
  3 -> AiEndpoint(scope.get())
  4 -> CredentialsStore(scope.androidContext())
  // Unqualified positional gets resolve by each parameter's declared type, so any two same-typed
  // parameters would receive the same binding.
  5 -> FailoverRouter(scope.get(), scope.get(), scope.get())
  6 -> PageLoader(
      scoreRepo = scope.get(),
      localDataSource = scope.get(),
      endpoint = scope.get(),
      credentialsStore = scope.get(),
    )
  7 -> app.anime.save.AnimeSaver(
      animeSaver = scope.get(),
      imageStorage = scope.get(),
      thumbnailCache = scope.get(),
      downloadCancelled = scope.get(),
      itemRepository = scope.get(),
    )
  8 -> DownloadStore(
      phraseStore = scope.get(),
      settings = scope.get(qualifier = StringQualifier("settings")),
    )
  9 -> DetectionSource(scope.get(), scope.get(), scope.get())
  // Branches using androidContext (kinds 4, 10, 11, 19, 25, 26, 28) fail unless a context was
  // registered with Koin at startup.
  10 -> app.data.SeriesSeasonsCache(scope.androidContext())
  11 -> com.example.myapplication.media.prefs.PlaybackResolver(scope.androidContext())
  12 -> SeasonUpdateMapper(scope.get(), scope.get(), scope.get())
  // Shares the "playback" binding with kinds 2 and 24.
  13 -> EpisodeRatingRepository(scope.get(qualifier = StringQualifier("playback")))
  14 -> SeasonUpdateChecker(scope.get(), scope.get(), scope.get(), scope.get())
  15 -> UpdateDetector(
      source = scope.get(),
      seasonChecker = scope.get(),
      seasonCatchUp = scope.get(),
      // The app-wide coroutine scope is registered under its own class, not as CoroutineScope.
      appScope = scope.get<AppCoroutineScope>(),
    )
  16 -> TranslationResolver(scope.get(), scope.get())
  17 -> TitleResolver(scope.get(), scope.get())
  18 -> AiTitleTranslator(failoverRouter = scope.get(), dataSource = scope.get())
  19 -> DubbingScheduler(scope.androidContext())
  20 -> ItemRepository(scope.get(), scope.get(), scope.get())
  21 -> SourceRegistry(localDataSource = scope.get())
  22 -> ExternalIds(client = scope.get(), images = scope.get())
  23 -> app.dbresults.RepairUseCase(
      repository = scope.get(),
      animeSaver = scope.get(),
      imageStorage = scope.get(),
      downloadCancelled = scope.get(),
      externalIds = scope.get(),
      tmdb = scope.get(),
      metadataEnricher = scope.get(),
    )
  24 -> AnimeRatingStore(store = scope.get(qualifier = StringQualifier("playback")), ratings = scope.get())
  25 -> LogStateHolder(scope.androidContext())
  26 -> EnrichmentJournal(scope.androidContext())
  27 -> GapDetector(scope.get(), scope.get(), scope.get())
  // Any kind outside 0 to 28, for example 29 or -1, falls through to the else branch instead of
  // raising an error.
  28 -> ConfigStore(scope.androidContext())
  else -> WebLinkEnricher(scope.get(), scope.get())
  }

}
