package app.audiobook

import ai.provider.AnimeEntry
import ai.provider.CredentialsStore
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

/**
 * A Russian book title resolves to its official English title and authors through the AI stand-in; the
 * search asks Wikidata and Open Library first (their stand-ins), the model only when they find nothing. Both come
 * from the program's Koin start.
 */
@RunWith(RobolectricTestRunner::class)
class LlmTitleResolverTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = StubServer().start()
    }

    @After
    fun stop() {
        server.close()
        stopKoin()
    }

    @Test
    fun aTitleResolvesThroughTheModel() = runBlocking {
        GlobalContext.get().get<CredentialsStore>().save(AnimeEntry.OPENROUTER, "sk-or-test")
        val resolver = GlobalContext.get().get<LlmTitleResolver>()
        // A lookup cancelled while it waits for the model keeps no failure: the next one asks again.
        launch(start = CoroutineStart.UNDISPATCHED) {
            resolver.resolveEnglishTitle("Пикник на обочине", listOf("Аркадий Стругацкий", "Борис Стругацкий"))
        }.cancelAndJoin()

        val identity = resolver.resolveEnglishTitle("Пикник на обочине", listOf("Аркадий Стругацкий", "Борис Стругацкий"))
        assertEquals(BookIdentity("Roadside Picnic", listOf("Arkady Strugatsky", "Boris Strugatsky")), identity)
        assertNull(resolver.resolveEnglishTitle("Неизвестная книга", listOf("Автор")))
        assertEquals(1, resolver.pickCandidate("Пикник на обочине", emptyList(), arrayListOf("Hard to Be a God", "Roadside Picnic")))
    }

    @Test
    fun aTitleResolvesThroughWikidataAndOpenLibrary() = runBlocking {
        val search = GlobalContext.get().get<SearchRepository>()

        // Wikidata's novel and Open Library's work agree on one English title (the film of that name is no book).
        assertEquals(listOf("Roadside Picnic"), search.resolveTitle("Пикник на обочине", listOf("Arkady Strugatsky")))
        // Only Open Library knows this one, by its Russian edition.
        assertEquals(listOf("Hard to Be a God"), search.resolveTitle("Трудно быть богом", listOf("Boris Strugatsky")))
        // An author who wrote none of the matching works: nothing found.
        assertEquals(emptyList<String>(), search.resolveTitle("Мастер и Маргарита", listOf("Лев Толстой")))
    }
}
