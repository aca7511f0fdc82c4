package app.di

import app.episodes.SeasonViewModel
import app.inspect.ImageInspectViewModel
import app.library.model.Anime
import app.manga.reader.MangaReaderViewModel
import app.manga.reader.ReaderViewModel
import app.player.StreamViewModel
import app.settings.ui.CredentialsViewModel
import app.settings.ui.LibraryViewModel
import app.splash.StartupViewModel
import app.episodes.AnimeDetailViewModel
import app.ui.compose.AnimeEditViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.core.module.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import ui2.RefreshViewModel

/**
 * The view-model module (SwitchLambda 13 in the decompiled code, which registers DefinitionFactory2 18..29 as
 * factories): written out for the view models whose classes compile, with DefinitionFactory2's arguments, until
 * DefinitionFactory2 itself compiles.
 */
object ViewModelModule {
    fun create(): Module = module {
        // DefinitionFactory2 18: the settings store under "settings", as every settings reader asks for it.
        viewModel {
            LibraryViewModel(
                get(),
                get(named("settings")),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                androidApplication(),
            )
        }
        // DefinitionFactory2 20: the inspect screen.
        viewModel { ImageInspectViewModel(get(), get(), get(), get(named("settings")), get()) }
        viewModel { CredentialsViewModel(get(), get(), get()) }
        // DefinitionFactory2 23: the splash's migrations, sign-in and update check.
        viewModel { StartupViewModel(get(), get(), get(), get(), get(), get(), get()) }
        // DefinitionFactory2 26: the reader's manga id and chapter key, by position (MangaReaderActivity passes them
        // in that order).
        viewModel { (animeId: String, chapterKey: String) ->
            ReaderViewModel(animeId, chapterKey, get(), get(), get(), get(), get(), get(), get())
        }
        // DefinitionFactory2 25: the title's manga tab, with its id, title and English title by position.
        viewModel { (animeId: String, title: String, titleEn: String) ->
            MangaReaderViewModel(androidApplication(), animeId, title, titleEn, get(), get(), get(), get(), get(), get(), get())
        }
        // DefinitionFactory2 28: the home screen; the translation controller and the book search may be absent.
        viewModel {
            app.home.LibraryViewModel(
                get(), get(), get(), get(), get(named("settings")), get(), get(), get(), get(), get(), get(), get(),
                get(), get(), get(), get(), get(), getOrNull(), getOrNull(),
            )
        }
        viewModel { RefreshViewModel(get(), get(named("settings")), get()) }
        // DefinitionFactory2 24: the title's episode menu, bound to the Anime it is asked for; streams through the
        // media gateway (Resolver).
        viewModel { (anime: Anime) -> SeasonViewModel(androidApplication(), anime, get(), get(), get(), get(), get()) }
        // DefinitionFactory2 27: the caller passes the Anime and a position; only the Anime reaches the constructor.
        viewModel { (anime: Anime, position: Int) -> StreamViewModel(anime, get()) }
        // DefinitionFactory2 17 (with 15 and 16): the app's one cast state over the DLNA discovery, with its proxy session.
        single { app.cast.ActivityViewModel(androidApplication(), listOf(app.upnp.RendererDiscovery(androidApplication(), get())), app.cast.ProxySession(app.proxy.RemoteApi(get()), get()), get()) }
        // The add/edit entry screen (AddEditRoute): the stored entry, the library saver and the settings' language.
        viewModel { AnimeEditViewModel(get(), get(), get(named("settings"))) }
        // DefinitionFactory2 22: the details route's title id by position.
        viewModel { (animeId: String) ->
            AnimeDetailViewModel(
                animeId, get(), get(named("settings")), get(), get(), get(), get(),
                get(),
                get(), get(), get(), get(), get(), get(), get(), get(), get(),
            )
        }
        // The home screen's detail overlay: the entry it opens, shared by the activity's destinations.
        viewModel { detail.DetailViewModel() }
        // The recommendations feed (DefinitionFactory2 29): the engine, the library, the saver and the settings' language.
        viewModel { app.recommendations.RecommendationsViewModel(get(), get(), get(), get(named("settings"))) }
    }
}
