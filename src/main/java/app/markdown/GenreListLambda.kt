/*
 * Draws one of two statistics tiles from InsightsData, chosen by kind: 0 draws the genres tile,
 * and any other value draws the profile-shift tile. Both paths read the composer and a change mask
 * from invoke's second and third arguments. Each path then either draws a title, a 10f spacer and
 * its content, or skips the whole group. Labels come from InsightsStrings, and genre keys become
 * display names through the repository's localizedName with the stored language.
 */
package app.markdown

import app.anilist.Language
import app.flow.EpisodeSelection
import app.helpers.ComposerDefaults
import app.helpers.UiComposer
import app.layout.SizeModifiers
import app.layout.SpacingHelpers
import app.stats2.InsightsData
import app.stats2.InsightsStrings
import app.ui.ModifierCompanion

/**
 * All fields are fixed at construction and invoke ignores its first argument, so what is drawn
 * depends only on these fields and the composer state.
 */
class GenreListLambda constructor(
    @JvmField val state: InsightsStrings,
    @JvmField val flag: Boolean,
    @JvmField val data: InsightsData,
    @JvmField val repository: EpisodeSelection,
    @JvmField val language: Language,
    @JvmField val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(o: Any?, o2: Any?, o3: Any?): Any? {
        when (kind) {
            0 -> {
                val genres = data.genres
                val composer = o2 as UiComposer
                // The third argument is read as a bit mask: its lowest bit, and whether bits 0 and
                // 4 together differ from 16, go to shouldExecute. For example, 16 gives (16 and
                // 17) == 16, so false; 17 gives true. When shouldExecute returns false the group
                // is skipped.
                if (composer.shouldExecute(o3 as Int and 1, (o3 and 17) != 16)) {
                    MarkdownLayouts.tileTitle(
                        state.genresTitle,
                        flag, composer, 0
                    )
                    SpacingHelpers.spacer(
                        SizeModifiers.height(ModifierCompanion.instance, 10f),
                        composer
                    )
                    // Each branch opens a replace group with its own key, so the composer can tell
                    // whether the empty text or the genre list was drawn before.
                    if (genres.isEmpty()) {
                        composer.startReplaceGroup(779618370)
                        MarkdownLayouts.tileText(state.genresEmpty, flag, composer, 0)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(779707929)
                        // This inner group wraps only the genre rows and is closed right after the
                        // loop, before the footer spacer and text.
                        composer.startReplaceGroup(440794984)
                        for ((i, genre) in genres.withIndex()) {
                            // Each row opens and at once closes a replace group whose key depends
                            // on whether a spacer is drawn. Only rows after the first get the 12f
                            // spacer, so three genres give two gaps.
                            if (i > 0) {
                                composer.startReplaceGroup(-1499869871)
                                SpacingHelpers.spacer(
                                    SizeModifiers.height(ModifierCompanion.instance, 12f),
                                    composer
                                )
                            } else {
                                composer.startReplaceGroup(748703087)
                            }
                            composer.end(false)
                            // The display name is looked up through localizedName on every run of
                            // this branch. Nothing is remembered for the genre rows.
                            MarkdownLayouts.genreRow(
                                genre,
                                repository.localizedName(
                                    genre.genreKey, this.language
                                ), state, flag,
                                composer, 0
                            )
                        }
                        composer.end(false)
                        SpacingHelpers.spacer(
                            SizeModifiers.height(ModifierCompanion.instance, 10f),
                            composer
                        )
                        MarkdownLayouts.tileText(
                            state.genresFooter, flag,
                            composer, 0
                        )
                        // Closes the outer group opened for the non-empty branch, after the footer
                        // text.
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            else -> {
                val composer = o2 as UiComposer
                if (composer.shouldExecute(o3 as Int and 1, (o3 and 17) != 16)) {
                    MarkdownLayouts.tileTitle(
                        state.shiftTitle,
                        flag, composer, 0
                    )
                    SpacingHelpers.spacer(
                        SizeModifiers.height(ModifierCompanion.instance, 10f),
                        composer
                    )
                    val shift = data.profileShift
                    val repository = this.repository
                    // The name function is kept in a remembered slot. It is rebuilt only when the
                    // repository instance or the language ordinal changed, or when the slot still
                    // holds the empty sentinel on the first run.
                    val changed = composer.changedInstance(repository) or composer.changedInt(language.ordinal)
                    var nameFunction = composer.rememberedValue()
                    if (changed || nameFunction === ComposerDefaults.empty) {
                        nameFunction = GenreNameFunction(
                            repository,
                            language
                        )
                        composer.updateRememberedValue(nameFunction)
                    }
                    // The remembered value is cast to Function1<String, String>.
                    // GenreNameFunction.invoke returns a String, so the cast holds for values
                    // built above.
                    MarkdownLayouts.shiftContent(
                        shift,
                        state, flag, nameFunction as Function1<String, String>, composer, 8
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
