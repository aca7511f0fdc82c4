package app.settings.ui

import app.extensions.ui.DnsIconHolder
import app.ui.ComposeHelpers
import a7.LocalizedText
import theme.AppFonts
import theme.RoundedShape
import android.support.v4.media.session.b_2
import androidx.compose.ui.platform.LocalContext
import b2.Saveables
import b9.PackageFileResult
import app.actions.ButtonLabel
import app.actions.FieldLabel
import app.actions.TextRestart
import app.biometriclock.ViewModelReference
import e2.Alignments
import e2.BaseModifier
import e3.ComposeUiNodes
import f3.PlatformLocals
import i.ResultContract
import i0.Arrangements
import i0.ColumnPolicies
import i0.RowPolicies
import i0.RowWeights
import i0.SizeModifiers
import i0.Spacers
import app.helpers.LinkIconHolder
import app.helpers.SubtitlesIconHolder
import io.ktor.websocket.w_2
import app.net.body.UiWidgets
import app.log.StringHelpers
import app.compose.lambdas.ColorSchemeKt
import app.compose.lambdas.StateAction
import app.compose.lambdas.TextFields
import app.compose.lambdas.TextKt
import app.compose.lambdas.TypographyKt
import ko.ModifierMaterializer
import kotlin.reflect.KFunction
import app.dispatch.ClickAction
import l2.ColorValues
import l2.SolidColorBrush
import app.ui.updates.StateUpdater
import o1.Composer
import o1.ComposerImpl
import o1.MutableValue
import o1.NodeUpdates
import app.stats2.OptionCallback
import app.serializers.factory.StateFactory
import app.background.tasks.ValueCallback
import r2.ImageVectorBuilder
import r2.VectorPaths
import t3.FontFamilies
import t3.FontWeights
import w9.IconProvider
import app.episodes2.SourceKind
import y1.ComposableLambdas
import app.sourceimport.PackageFileReader
import app.sourceimport.PackagePreview
import app.sourceimport.SourceOrigin

/**
 * The order of this list is the order of the video account rows in selfHostedSection.
 */
val mediaServerTypes: List<SourceKind> = listOf(
    SourceKind.JELLYFIN,
    SourceKind.EMBY,
    SourceKind.WEBDAV,
)

/**
 * The order of this list is the order of the audio account rows that follow the video rows.
 */
val audioServerTypes: List<SourceKind> = listOf(
    SourceKind.SUBSONIC,
    SourceKind.AUDIOBOOKSHELF,
)

/**
 * This list is built once, when first used. Its order is the order in which the source options
 * appear, and each id string must stay unique because it names the option.
 */
val sourceOptions: List<SourceOption> = run {
    // Icons are built once and cached in their holders.
    var dnsIcon = DnsIconHolder.dns
    // The icon is built only when its holder is still empty, and is then stored back. Later
    // readers reuse the same vector instead of rebuilding the path.
    if (dnsIcon == null) {
        // Both the viewport and the default size are 24 units, so the path coordinates below are
        // in dp at their natural size.
        val builder = ImageVectorBuilder("Rounded.Dns", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
        val emptyPath = VectorPaths.emptyPath
        val black = ColorValues.black
        val fill = SolidColorBrush(black)
        val path = w_2(2)
        path.k(19.0f, 13.0f)
        path.g(5.0f)
        path.f(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
        path.p(4.0f)
        path.f(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
        path.h(14.0f)
        path.f(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
        path.p(-4.0f)
        path.f(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
        path.d()
        path.k(7.0f, 19.0f)
        path.f(-1.1f, 0.0f, -2.0f, -0.9f, -2.0f, -2.0f)
        path.n(0.9f, -2.0f, 2.0f, -2.0f)
        path.n(2.0f, 0.9f, 2.0f, 2.0f)
        path.n(-0.9f, 2.0f, -2.0f, 2.0f)
        path.d()
        path.k(19.0f, 3.0f)
        path.g(5.0f)
        path.f(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
        path.p(4.0f)
        path.f(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
        path.h(14.0f)
        path.f(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
        path.o(5.0f)
        path.f(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
        path.d()
        path.k(7.0f, 9.0f)
        path.f(-1.1f, 0.0f, -2.0f, -0.9f, -2.0f, -2.0f)
        path.n(0.9f, -2.0f, 2.0f, -2.0f)
        path.n(2.0f, 0.9f, 2.0f, 2.0f)
        path.n(-0.9f, 2.0f, -2.0f, 2.0f)
        path.d()
        // The path is filled with black at full alpha. Tinting is expected to be applied where the
        // icon is drawn.
        ImageVectorBuilder.addPath(builder, path.a, fill, null, 1.0f, 0, 2, 1.0f)
        dnsIcon = builder.build()
        DnsIconHolder.dns = dnsIcon
    }
    val selfHostedTitle = LocalizedText(27, "\u0421\u0432\u043e\u0439 \u0441\u0435\u0440\u0432\u0435\u0440", "Your own server")
    val selfHostedDescription = LocalizedText(27,
        "Jellyfin, Emby, Nextcloud, Navidrome \u2014 \u0432\u0430\u0448\u0430 \u043c\u0435\u0434\u0438\u0430\u0442\u0435\u043a\u0430 \u0434\u043e\u043c\u0430 \u0438\u043b\u0438 \u0432 \u043e\u0431\u043b\u0430\u043a\u0435",
        "Jellyfin, Emby, Nextcloud, Navidrome \u2014 your library at home or in the cloud")
    val selfHostedCallback = OptionCallback(5)
    val selfHostedContent = SourceSetupComponents.selfHostedContent
    // The first argument is the option's identifier. The callback code and the content lambda
    // select what this option does and shows.
    val selfHosted = SourceOption("self-hosted", dnsIcon, selfHostedTitle, selfHostedDescription, selfHostedCallback, selfHostedContent)
    var subtitlesIcon = SubtitlesIconHolder.subtitles
    if (subtitlesIcon == null) {
        val builder = ImageVectorBuilder("Rounded.Subtitles", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
        val emptyPath = VectorPaths.emptyPath
        val black = ColorValues.black
        val fill = SolidColorBrush(black)
        // This subtitles path starts from a prebuilt move and line segment instead of an empty
        // path builder.
        val path = ComposeHelpers.pathFrom(20.0f, 4.0f, 4.0f, 4.0f)
        path.f(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
        path.p(12.0f)
        path.f(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
        path.h(16.0f)
        path.f(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
        path.i(22.0f, 6.0f)
        path.f(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
        path.d()
        path.k(5.0f, 12.0f)
        path.h(2.0f)
        path.f(0.55f, 0.0f, 1.0f, 0.45f, 1.0f, 1.0f)
        path.n(-0.45f, 1.0f, -1.0f, 1.0f)
        path.i(5.0f, 14.0f)
        path.f(-0.55f, 0.0f, -1.0f, -0.45f, -1.0f, -1.0f)
        path.n(0.45f, -1.0f, 1.0f, -1.0f)
        path.d()
        path.k(13.0f, 18.0f)
        path.i(5.0f, 18.0f)
        path.f(-0.55f, 0.0f, -1.0f, -0.45f, -1.0f, -1.0f)
        path.n(0.45f, -1.0f, 1.0f, -1.0f)
        path.h(8.0f)
        path.f(0.55f, 0.0f, 1.0f, 0.45f, 1.0f, 1.0f)
        path.n(-0.45f, 1.0f, -1.0f, 1.0f)
        path.d()
        path.k(19.0f, 18.0f)
        path.h(-2.0f)
        path.f(-0.55f, 0.0f, -1.0f, -0.45f, -1.0f, -1.0f)
        path.n(0.45f, -1.0f, 1.0f, -1.0f)
        path.h(2.0f)
        path.f(0.55f, 0.0f, 1.0f, 0.45f, 1.0f, 1.0f)
        path.n(-0.45f, 1.0f, -1.0f, 1.0f)
        path.d()
        path.k(19.0f, 14.0f)
        path.h(-8.0f)
        path.f(-0.55f, 0.0f, -1.0f, -0.45f, -1.0f, -1.0f)
        path.n(0.45f, -1.0f, 1.0f, -1.0f)
        path.h(8.0f)
        path.f(0.55f, 0.0f, 1.0f, 0.45f, 1.0f, 1.0f)
        path.n(-0.45f, 1.0f, -1.0f, 1.0f)
        path.d()
        ImageVectorBuilder.addPath(builder, path.a, fill, null, 1.0f, 0, 2, 1.0f)
        subtitlesIcon = builder.build()
        SubtitlesIconHolder.subtitles = subtitlesIcon
    }
    val subtitlesTitle = LocalizedText(27, "\u0421\u0443\u0431\u0442\u0438\u0442\u0440\u044b", "Subtitles")
    val subtitlesDescription = LocalizedText(27,
        "\u0410\u043a\u043a\u0430\u0443\u043d\u0442 OpenSubtitles \u0438 \u0440\u0430\u0441\u043f\u043e\u0437\u043d\u0430\u0432\u0430\u043d\u0438\u0435 \u0440\u0435\u0447\u0438 \u043d\u0430 \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0435",
        "An OpenSubtitles account and speech recognition on the phone")
    val subtitlesCallback = OptionCallback(6)
    val subtitlesContent = SourceSetupComponents.subtitlesContent
    val subtitles = SourceOption("subtitles", subtitlesIcon, subtitlesTitle, subtitlesDescription, subtitlesCallback, subtitlesContent)
    var linkIcon = LinkIconHolder.link
    if (linkIcon == null) {
        val builder = ImageVectorBuilder("Rounded.Link", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
        val emptyPath = VectorPaths.emptyPath
        val black = ColorValues.black
        val fill = SolidColorBrush(black)
        val path = w_2(2)
        path.k(17.0f, 7.0f)
        path.h(-3.0f)
        path.f(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
        path.n(0.45f, 1.0f, 1.0f, 1.0f)
        path.h(3.0f)
        path.f(1.65f, 0.0f, 3.0f, 1.35f, 3.0f, 3.0f)
        path.n(-1.35f, 3.0f, -3.0f, 3.0f)
        path.h(-3.0f)
        path.f(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
        path.f(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
        path.h(3.0f)
        path.f(2.76f, 0.0f, 5.0f, -2.24f, 5.0f, -5.0f)
        path.m(19.76f, 7.0f, 17.0f, 7.0f)
        path.d()
        path.k(8.0f, 12.0f)
        path.f(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
        path.h(6.0f)
        path.f(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
        path.n(-0.45f, -1.0f, -1.0f, -1.0f)
        path.g(9.0f)
        path.e(8.45f, 11.0f, 8.0f, 11.45f, 8.0f, 12.0f)
        path.d()
        path.k(10.0f, 15.0f)
        path.g(7.0f)
        path.f(-1.65f, 0.0f, -3.0f, -1.35f, -3.0f, -3.0f)
        path.n(1.35f, -3.0f, 3.0f, -3.0f)
        path.h(3.0f)
        path.f(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
        path.n(-0.45f, -1.0f, -1.0f, -1.0f)
        path.g(7.0f)
        path.f(-2.76f, 0.0f, -5.0f, 2.24f, -5.0f, 5.0f)
        path.n(2.24f, 5.0f, 5.0f, 5.0f)
        path.h(3.0f)
        path.f(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
        path.e(11.0f, 15.45f, 10.55f, 15.0f, 10.0f, 15.0f)
        path.d()
        ImageVectorBuilder.addPath(builder, path.a, fill, null, 1.0f, 0, 2, 1.0f)
        linkIcon = builder.build()
        LinkIconHolder.link = linkIcon
    }
    val stremioTitle = LocalizedText(27, "\u0410\u0434\u0434\u043e\u043d Stremio", "Stremio addon")
    val stremioDescription = LocalizedText(27,
        "\u0421\u0441\u044b\u043b\u043a\u0430 \u043d\u0430 \u0430\u0434\u0434\u043e\u043d: Vetro \u0441\u043f\u0440\u0430\u0448\u0438\u0432\u0430\u0435\u0442 \u0435\u0433\u043e \u043f\u043e \u043f\u0440\u043e\u0442\u043e\u043a\u043e\u043b\u0443, \u043a\u043e\u0434 \u0430\u0434\u0434\u043e\u043d\u0430 \u043d\u0435 \u0437\u0430\u043f\u0443\u0441\u043a\u0430\u0435\u0442\u0441\u044f",
        "A link to an addon: Vetro asks it over the protocol, the addon's code is never run")
    val stremioCallback = OptionCallback(7)
    val stremioContent = SourceSetupComponents.stremioContent
    val stremio = SourceOption("stremio", linkIcon, stremioTitle, stremioDescription, stremioCallback, stremioContent)
    val packageIcon = IconProvider.packageIcon()
    val packageTitle = LocalizedText(27, "\u041f\u0430\u043a\u0435\u0442 Vetro", "Vetro package")
    val packageDescription = LocalizedText(27,
        "\u0424\u0430\u0439\u043b .vetro \u0438\u043b\u0438 \u0441\u0441\u044b\u043b\u043a\u0430: \u043e\u043f\u0438\u0441\u0430\u043d\u0438\u0435 \u0438\u0441\u0442\u043e\u0447\u043d\u0438\u043a\u0430, \u043a\u043e\u0442\u043e\u0440\u044b\u0439 \u043f\u0440\u043e\u0432\u0435\u0440\u044f\u0435\u0442\u0441\u044f \u043f\u0435\u0440\u0435\u0434 \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043a\u043e\u0439",
        "A .vetro file or link: a source description that is checked before installing")
    val packageCallback = OptionCallback(8)
    val vetroPackageContent = SourceSetupComponents.vetroPackageContent
    val vetroPackage = SourceOption("vetro-package", packageIcon, packageTitle, packageDescription, packageCallback, vetroPackageContent)
    // The torrent option gets its icon from a shared provider rather than building one here, so
    // this list keeps no cached holder for it.
    val torrentsIcon = b_2.l()
    val torrentsTitle = LocalizedText(27, "\u0422\u043e\u0440\u0440\u0435\u043d\u0442\u044b \u0438 TorrServer",
        "Torrents & TorrServer")
    val torrentsDescription = LocalizedText(27,
        "\u041f\u043e\u0438\u0441\u043a \u0440\u0430\u0437\u0434\u0430\u0447 (Rutor, RuTracker, Nyaa, Jallero), \u0441\u0442\u0440\u0438\u043c\u0438\u043d\u0433 \u0447\u0435\u0440\u0435\u0437 TorrServer \u0438\u043b\u0438 \u0432\u0441\u0442\u0440\u043e\u0435\u043d\u043d\u044b\u0439 \u0434\u0432\u0438\u0436\u043e\u043a",
        "Search releases (Rutor, RuTracker, Nyaa, Jallero), streaming via TorrServer or embedded engine")
    val torrentsCallback = OptionCallback(9)
    val torrentsContent = SourceSetupComponents.torrentsContent
    // The identifier here, "vft-torrents", does not follow the option's display name, so renaming
    // it would affect whatever looks options up by id.
    val torrents = SourceOption("vft-torrents", torrentsIcon, torrentsTitle, torrentsDescription, torrentsCallback, torrentsContent)
    // This fixes the order of the source options on screen: self-hosted, subtitles, Stremio,
    // package, torrents.
    listOf(selfHosted, subtitles, stremio, vetroPackage, torrents)
}

fun hintText(text: String, composer: ComposerImpl, changed: Int) {
    composer.startRestartGroup(-1387767751)
    // Compose packs three bits per parameter into the changed mask. 4 means the value differs from
    // the last composition and 2 means it is the same, so the body can be skipped only when
    // nothing differs and no forced recomposition is requested in bit 1.
    val dirty = changed or (if (composer.changed(text)) 4 else 2)
    // When every parameter reports "same" and recomposition is not forced, skipToGroupEnd reuses
    // the previous output.
    if (composer.shouldExecute(dirty and 1, (dirty and 3) != 2)) {
        val color = composer.consume(ColorSchemeKt.LocalColorScheme).hintColor
        val appFamily = AppFonts.family
        // Passing only dirty and 0xe forwards the text parameter's own change bits. Every other
        // parameter goes through the default mask, 262010.
        TextKt.Text(text, null, color, 0L, null, FontFamilies.defaultFamily, 0L, null, 0L, 0, false, 0, 0, null, null,
            composer, dirty and 0xe, 0, 262010)
    } else {
        composer.skipToGroupEnd()
    }
    val scope = composer.endRestartGroup()
    if (scope != null) {
        // The restart block lets Compose re-run just this label when it is invalidated, using the
        // original text and flags.
        scope.block = TextRestart(text, changed, 4)
    }
}

fun importedSources(state: SourceSetupState, origin: SourceOrigin, composer: ComposerImpl, changed: Int) {
    composer.startRestartGroup(1736259429)
    // If the caller already certified the state parameter (bits 1-3 set), that certainty is kept.
    // Otherwise bit 8 chooses an identity comparison (changedInstance) over an equals comparison.
    val stateDirty = if ((changed and 6) == 0) {
        (if (if ((changed and 8) == 0) composer.changed(state) else composer.changedInstance(state)) 4 else 2) or changed
    } else {
        changed
    }
    // The origin is compared by its ordinal, so two origins with the same ordinal count as
    // unchanged. The mask 0x30 covers the second parameter's three-bit slot.
    val dirty = if ((changed and 0x30) == 0) stateDirty or (if (composer.changed(origin.ordinal)) 32 else 16) else stateDirty
    // The 0x13 mask checks bit 1 plus the "same" bits of both parameters. A value of 18 (0x12)
    // means both parameters are unchanged and the body may be skipped.
    if (composer.shouldExecute(dirty and 1, (dirty and 0x13) != 18)) {
        // An empty filter result leaves the section out entirely: no spacer, no "Connected" label
        // and no column are emitted.
        val matching = state.ui.installedSources.filter { it.origin == origin }
        if (matching.isEmpty()) {
            // This early return still closes the restart group and installs a restart block, so a
            // later change to the installed sources can bring the section back.
            val scope = composer.endRestartGroup()
            if (scope != null) {
                // The restart block passes the caller's original changed flags, not the computed
                // dirty value, so a restarted call re-checks its parameters against the slot table
                // itself.
                scope.block = ImportedSourcesRestart(state, origin, changed, 0)
                return
            }
            return
        }
        val modifier = BaseModifier.instance
        Spacers.spacer(SizeModifiers.height(modifier, 4f), composer)
        sectionLabel(if (state.russian) "\u041f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u043e" else "Connected", composer, 0)
        val columnPolicy = ColumnPolicies.columnMeasurePolicy(Arrangements.spacedBy(10f), Alignments.columnAlignment, composer, 6)
        val keyHash = composer.compositeKeyHash.hashCode()
        val locals = composer.currentCompositionLocalMap()
        val materialized = ModifierMaterializer.materialize(modifier, composer)
        val factory = ComposeUiNodes.nodeFactory
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        NodeUpdates.set(columnPolicy, ComposeUiNodes.setMeasurePolicy, composer)
        NodeUpdates.set(locals, ComposeUiNodes.setCompositionLocals, composer)
        NodeUpdates.set(keyHash, ComposeUiNodes.setCompositeKeyHash, composer)
        NodeUpdates.applyBlock(composer, ComposeUiNodes.applyOnDeferred)
        NodeUpdates.set(materialized, ComposeUiNodes.setModifier, composer)
        // The loop runs inside its own replace group so that the number of rows can change without
        // disturbing the slots that follow it.
        composer.startReplaceGroup(290375770)
        for (source in matching) {
            val russian = state.russian
            val stateFlags = dirty and 0xe
            // A state slot of exactly 4 means the caller already knows the state changed.
            // Otherwise an identity check is needed when the state is passed as an unstable
            // instance (bit 8).
            val toggleChanged = (stateFlags == 4 || (dirty and 8) != 0 && composer.changedInstance(state)) or composer.changedInstance(source)
            var onToggle = composer.rememberedValue()
            val empty = Composer.Empty
            if (toggleChanged || onToggle === empty) {
                onToggle = ValueCallback(6, state, source)
                composer.updateRememberedValue(onToggle)
            }
            val toggle = onToggle as Function1<Any?, Unit>
            val primaryChanged = (stateFlags == 4 || (dirty and 8) != 0 && composer.changedInstance(state)) or composer.changedInstance(source)
            var onPrimary = composer.rememberedValue()
            if (primaryChanged || onPrimary === empty) {
                onPrimary = InstalledSourceAction(state, source, 0)
                composer.updateRememberedValue(onPrimary)
            }
            val primaryAction = onPrimary as () -> Unit
            val secondaryChanged = (stateFlags == 4 || (dirty and 8) != 0 && composer.changedInstance(state)) or composer.changedInstance(source)
            var onSecondary = composer.rememberedValue()
            if (secondaryChanged || onSecondary === empty) {
                onSecondary = InstalledSourceAction(state, source, 1)
                composer.updateRememberedValue(onSecondary)
            }
            SourceSetupComponents.installedSourceRow(source, russian, toggle, primaryAction, onSecondary as () -> Unit, composer, 0)
        }
        // The first end closes the replace group that holds the rows. The second end closes the
        // reusable column node started above, so the two must stay paired in this order.
        composer.end(false)
        composer.end(true)
    } else {
        composer.skipToGroupEnd()
    }
    val scope = composer.endRestartGroup() ?: return
    scope.block = ImportedSourcesRestart(state, origin, changed, 1)
}

fun pendingPackages(state: SourceSetupState, composer: ComposerImpl, changed: Int) {
    val viewModel = state.viewModel
    composer.startRestartGroup(-1113098428)
    // The state is always compared by identity here, with no equals check, unlike the other
    // sections that choose by bit 8.
    val dirty = changed or (if (composer.changedInstance(state)) 4 else 2)
    if (composer.shouldExecute(dirty and 1, (dirty and 3) != 2)) {
        val russian = state.russian
        val ui = state.ui
        val pending = ui.pendingPackages
        // With nothing pending, the function ends its restart group and returns before any label,
        // row or callback is composed.
        if (pending.isEmpty()) {
            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.block = PendingPackagesRestart(state, changed, 1)
                return
            }
            return
        }
        val size = pending.size
        val empty = Composer.Empty
        val previews: Iterable<PackagePreview>
        val russianText: Boolean
        // The batch row with the two shared buttons appears only when more than one package is
        // pending. A single package is handled by its own row alone.
        if (size > 1) {
            composer.startReplaceGroup(1127448527)
            // Example: three pending packages produce the label text followed by the number 3,
            // through appendNumber.
            sectionLabel(StringHelpers.appendNumber(pending.size,
                if (russian)
                    "\u041f\u0430\u043a\u0435\u0442\u043e\u0432 \u043d\u0430 \u043f\u0440\u043e\u0432\u0435\u0440\u043a\u0435: "
                else
                    "Packages to review: "), composer, 0)
            val rowPolicy = RowPolicies.rowMeasurePolicy(Arrangements.spacedBy(10f), Alignments.rowAlignment, composer, 6)
            val keyHash = composer.compositeKeyHash.hashCode()
            val locals = composer.currentCompositionLocalMap()
            val modifier = BaseModifier.instance
            val materialized = ModifierMaterializer.materialize(modifier, composer)
            val factory = ComposeUiNodes.nodeFactory
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            NodeUpdates.set(rowPolicy, ComposeUiNodes.setMeasurePolicy, composer)
            NodeUpdates.set(locals, ComposeUiNodes.setCompositionLocals, composer)
            NodeUpdates.set(keyHash, ComposeUiNodes.setCompositeKeyHash, composer)
            NodeUpdates.applyBlock(composer, ComposeUiNodes.applyOnDeferred)
            NodeUpdates.set(materialized, ComposeUiNodes.setModifier, composer)
            // The batch buttons capture only the view model, so they are rebuilt only when the
            // view model instance changes.
            val primaryChanged = composer.changedInstance(viewModel)
            var primaryReference = composer.rememberedValue()
            if (primaryChanged || primaryReference === empty) {
                primaryReference = ViewModelReference(viewModel, 28)
                composer.updateRememberedValue(primaryReference)
            }
            val primaryFunction = primaryReference as KFunction<*>
            // While the UI is busy, the primary batch button is disabled so that a second run
            // cannot start.
            val enabled = !ui.busy
            val cornerSize = 18f
            val primaryShape = RoundedShape(cornerSize)
            val primaryWeighted = RowWeights.weight(modifier, 1.0f)
            val onPrimary = primaryFunction as () -> Unit
            val primaryLabel = ComposableLambdas.rememberLambda(-2005774370, ButtonLabel(russian, 12), composer)
            // Both branches assign previews and russianText so that the row loop below runs the
            // same way whatever the pending count is.
            previews = pending
            // Each button takes weight 1 in the row, so the two batch buttons split the width
            // equally.
            UiWidgets.button(onPrimary, primaryWeighted, enabled, primaryShape, null, null, null, null, primaryLabel, composer, 805306368, 496)
            val secondaryChanged = composer.changedInstance(viewModel)
            var secondaryReference = composer.rememberedValue()
            if (secondaryChanged || secondaryReference === empty) {
                secondaryReference = ViewModelReference(viewModel, 29)
                composer.updateRememberedValue(secondaryReference)
            }
            val secondaryFunction = secondaryReference as KFunction<*>
            val secondaryShape = RoundedShape(cornerSize)
            val secondaryWeighted = RowWeights.weight(modifier, 1.0f)
            russianText = russian
            // This secondary batch button is passed false for enabled, so it is never clickable in
            // this state.
            UiWidgets.outlinedButton(secondaryFunction as () -> Unit, secondaryWeighted, false, secondaryShape, null, null, null,
                ComposableLambdas.rememberLambda(-79094756, ButtonLabel(russianText, 13), composer), composer, 805306368, 500)
            composer.end(true)
            composer.end(false)
        } else {
            russianText = russian
            previews = pending
            // The empty replace group in this branch keeps the group structure balanced against
            // the other branch, so switching between one and several pending packages swaps whole
            // groups rather than shifting slots.
            composer.startReplaceGroup(1128262494)
            composer.end(false)
        }
        // Each preview gets its own pair of remembered callbacks, rebuilt when either the state or
        // that preview instance changes. Remembered values are read back in call order, so the
        // approve and reject lambdas must stay in this order.
        for (preview in previews) {
            val stateFlags = dirty and 0xe
            val approveChanged = (stateFlags == 4 || composer.changedInstance(state)) or composer.changedInstance(preview)
            var onApprove = composer.rememberedValue()
            if (approveChanged || onApprove === empty) {
                onApprove = PendingPackageAction(state, preview, 0)
                composer.updateRememberedValue(onApprove)
            }
            val approve = onApprove as () -> Unit
            val rejectChanged = (stateFlags == 4 || composer.changedInstance(state)) or composer.changedInstance(preview)
            var onReject = composer.rememberedValue()
            if (rejectChanged || onReject === empty) {
                onReject = PendingPackageAction(state, preview, 1)
                composer.updateRememberedValue(onReject)
            }
            // The stable-flags constant from PackagePreview tells the row composable how it may
            // compare the preview parameter when deciding whether to skip.
            SourceSetupComponents.pendingPackageRow(preview, russianText, approve, onReject as () -> Unit, composer, PackagePreview.stableFlags)
        }
    } else {
        composer.skipToGroupEnd()
    }
    val scope = composer.endRestartGroup()
    if (scope != null) {
        scope.block = PendingPackagesRestart(state, changed, 0)
    }
}

fun sectionLabel(text: String, composer: ComposerImpl, changed: Int) {
    composer.startRestartGroup(1129592001)
    val dirty = changed or (if (composer.changed(text)) 4 else 2)
    if (composer.shouldExecute(dirty and 1, (dirty and 3) != 2)) {
        // The label takes its style from the theme typography and its weight from labelWeight. The
        // 0x180000 flag marks the weight argument as static for the callee.
        val style = composer.consume(TypographyKt.LocalTypography).labelStyle
        val appFamily = AppFonts.family
        TextKt.Text(text, null, 0L, 0L, FontWeights.labelWeight, FontFamilies.defaultFamily, 0L, null, 0L, 0, false, 0, 0, null, style, composer,
            (dirty and 0xe) or 0x180000, 0, 130878)
    } else {
        composer.skipToGroupEnd()
    }
    val scope = composer.endRestartGroup()
    if (scope != null) {
        scope.block = TextRestart(text, changed, 3)
    }
}

fun selfHostedSection(state: SourceSetupState, composer: ComposerImpl, changed: Int) {
    composer.startRestartGroup(845744543)
    val dirty = if ((changed and 6) == 0) {
        (if (if ((changed and 8) == 0) composer.changed(state) else composer.changedInstance(state)) 4 else 2) or changed
    } else {
        changed
    }
    if (composer.shouldExecute(dirty and 1, (dirty and 3) != 2)) {
        // The flag picks the Russian text over the English one.
        val russian = state.russian
        hintText(if (russian) "\u0412\u0438\u0434\u0435\u043e \u0438 \u0430\u0443\u0434\u0438\u043e \u0431\u0435\u0440\u0443\u0442\u0441\u044f \u043f\u0440\u044f\u043c\u043e \u0441 \u0432\u0430\u0448\u0435\u0433\u043e \u0441\u0435\u0440\u0432\u0435\u0440\u0430. \u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435, \u043a\u0430\u043a\u043e\u0439 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0438\u0442\u044c."
            else "Video and audio come straight from your server. Pick the one to connect.", composer, 0)
        sectionLabel(if (russian) "\u0412\u0438\u0434\u0435\u043e" else "Video", composer, 0)
        // The video rows are wrapped in a replace group. The audio rows that follow are not, so
        // their slots sit directly in the section group.
        composer.startReplaceGroup(1011698754)
        val iterator = mediaServerTypes.iterator()
        while (iterator.hasNext()) {
            // Passing 8 tells accountRow to compare the state by identity, together with this
            // section's own state change bits.
            accountRow(state, iterator.next(), composer, 8 or (dirty and 0xe))
        }
        composer.end(false)
        sectionLabel(if (russian) "\u0410\u0443\u0434\u0438\u043e" else "Audio", composer, 0)
        val audioIterator = audioServerTypes.iterator()
        while (audioIterator.hasNext()) {
            accountRow(state, audioIterator.next(), composer, (dirty and 0xe) or 8)
        }
    } else {
        composer.skipToGroupEnd()
    }
    val scope = composer.endRestartGroup()
    if (scope != null) {
        scope.block = SectionRestart(state, changed, 1)
    }
}

fun accountRow(state: SourceSetupState, kind: SourceKind, composer: ComposerImpl, changed: Int) {
    composer.startRestartGroup(-590707012)
    var dirty = if ((changed and 6) == 0) {
        (if (if ((changed and 8) == 0) composer.changed(state) else composer.changedInstance(state)) 4 else 2) or changed
    } else {
        changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.changed(kind.ordinal)) 32 else 16)
    }
    if (composer.shouldExecute(dirty and 1, (dirty and 0x13) != 18)) {
        // Only the first account of a given kind is shown. A kind with no account renders nothing,
        // and the function still installs a restart block.
        val account = state.ui.accounts.firstOrNull { it.kind == kind }
        if (account == null) {
            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.block = AccountRowRestart(state, kind, changed, 0)
                return
            }
            return
        }
        val russian = state.russian
        // The open callback is rebuilt when the state changed or when the kind's slot is exactly
        // 32, meaning the kind differs from the last composition.
        val invalid = ((dirty and 0xe) == 4 || (dirty and 8) != 0 && composer.changedInstance(state)) or ((dirty and 0x70) == 32)
        var onOpen = composer.rememberedValue()
        if (invalid || onOpen === Composer.Empty) {
            // The callback captures both the state and the kind, so it must be rebuilt whenever
            // either one changes.
            onOpen = ClickAction(16, state, kind)
            composer.updateRememberedValue(onOpen)
        }
        SourceSetupComponents.accountCard(account, russian, onOpen as () -> Unit, composer, 0)
    } else {
        composer.skipToGroupEnd()
    }
    val scope = composer.endRestartGroup() ?: return
    scope.block = AccountRowRestart(state, kind, changed, 1)
}

fun stremioSection(state: SourceSetupState, composer: ComposerImpl, changed: Int) {
    composer.startRestartGroup(-1815354161)
    val dirty = if ((changed and 6) == 0) {
        changed or (if (if ((changed and 8) == 0) composer.changed(state) else composer.changedInstance(state)) 4 else 2)
    } else {
        changed
    }
    if (composer.shouldExecute(dirty and 1, (dirty and 3) != 2)) {
        val russian = state.russian
        val ui = state.ui
        // An empty inputs array means the saved link is never reset by input changes. It survives
        // configuration changes and process recreation through saved instance state.
        val noInputs = arrayOfNulls<Any>(0)
        var linkInit = composer.rememberedValue()
        val empty = Composer.Empty
        // The initializer is remembered once with no keys, so rememberSaveable always receives the
        // same factory.
        if (linkInit === empty) {
            linkInit = StateFactory(25)
            composer.updateRememberedValue(linkInit)
        }
        // The cast to MutableValue<String> relies on StateFactory(25) producing a string state.
        val link = Saveables.rememberSaveable(noInputs, linkInit as () -> Any?, composer, 48) as MutableValue<String>
        hintText(if (russian) "\u0410\u0434\u0434\u043e\u043d Stremio \u2014 \u044d\u0442\u043e \u0430\u0434\u0440\u0435\u0441 \u0441 \u0444\u0430\u0439\u043b\u043e\u043c manifest.json. \u0412\u0441\u0442\u0430\u0432\u044c\u0442\u0435 \u0441\u0441\u044b\u043b\u043a\u0443 \u043d\u0430 \u0430\u0434\u0434\u043e\u043d (\u043f\u043e\u0434\u043e\u0439\u0434\u0451\u0442 \u0438 stremio://\u2026). Vetro \u0437\u0430\u043f\u0440\u0430\u0448\u0438\u0432\u0430\u0435\u0442 \u0443 \u0430\u0434\u0434\u043e\u043d\u0430 \u043f\u043e\u0442\u043e\u043a\u0438 \u043f\u043e \u043f\u0440\u043e\u0442\u043e\u043a\u043e\u043b\u0443 \u0438 \u043d\u0438\u0447\u0435\u0433\u043e \u0438\u0437 \u0435\u0433\u043e \u043a\u043e\u0434\u0430 \u043d\u0435 \u0437\u0430\u043f\u0443\u0441\u043a\u0430\u0435\u0442. \u041d\u0443\u0436\u0435\u043d https, \u0430\u0434\u0434\u043e\u043d\u044b \u0441 \u0442\u043e\u0440\u0440\u0435\u043d\u0442\u0430\u043c\u0438 \u0438 \u0441 \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u043e\u0439 \u043d\u0430 \u0441\u0432\u043e\u0451\u043c \u0441\u0430\u0439\u0442\u0435 \u043d\u0435 \u043f\u0440\u0438\u043d\u0438\u043c\u0430\u044e\u0442\u0441\u044f."
            else "A Stremio addon is an address with a manifest.json file. Paste the addon link (stremio://\u2026 works too). Vetro asks the addon for streams over the protocol and never runs its code. https is required; torrent addons and addons that need setup on their own site are refused.",
            composer, 0)
        val linkText = link.value
        // The field shows its error outline whenever the section-level UI error is set, not only
        // for link-specific errors.
        val hasError = ui.error != null
        val fullWidth = SizeModifiers.fillMaxWidth(BaseModifier.instance, 1.0f)
        val linkChanged = composer.changed(link)
        var onLinkChange = composer.rememberedValue()
        if (linkChanged || onLinkChange === empty) {
            onLinkChange = StateUpdater(link, 11)
            composer.updateRememberedValue(onLinkChange)
        }
        TextFields.outlinedField(linkText, onLinkChange as Function1<Any?, Unit>, fullWidth, false, null,
            ComposableLambdas.rememberLambda(-199243799, FieldLabel(russian, 11), composer), null, null,
            null, hasError, null, null, null, true, 0, 0, null, null, composer, 1573248, 12582912, 8249272)
        val error = ui.error
        // Empty replace groups with neighbouring keys keep the structure stable when the error
        // text appears or disappears.
        if (error == null) {
            composer.startReplaceGroup(1013528254)
            composer.end(false)
        } else {
            composer.startReplaceGroup(1013528255)
            val errorColor = composer.consume(ColorSchemeKt.LocalColorScheme).errorColor
            val appFamily = AppFonts.family
            TextKt.Text(error, null, errorColor, 0L, null, FontFamilies.defaultFamily, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262010)
            composer.end(false)
        }
        val stateFlags = dirty and 0xe
        val stateChanged = stateFlags == 4 || (dirty and 8) != 0 && composer.changedInstance(state)
        // The add callback reads the link state when it is clicked, so it is rebuilt when the link
        // state object or the section state changes, not on every keystroke.
        val addChanged = composer.changed(link) or stateChanged
        var onAdd = composer.rememberedValue()
        if (addChanged || onAdd === empty) {
            onAdd = AddLinkAction(state, link, 0)
            composer.updateRememberedValue(onAdd)
        }
        // Adding is possible only when the UI is idle and the link holds at least one
        // non-whitespace character.
        UiWidgets.button(onAdd as () -> Unit, null, !ui.busy && !link.value.isBlank(), RoundedShape(18f), null,
            null, null, null, ComposableLambdas.rememberLambda(-967048001, AddButtonLabel(ui, russian, 0), composer), composer, 805306368, 498)
        // 0x38 marks the origin parameter as static and unchanged for the callee, while the
        // state's change bits are forwarded as they are.
        importedSources(state, SourceOrigin.STREMIO, composer, 0x38 or stateFlags)
    } else {
        composer.skipToGroupEnd()
    }
    val scope = composer.endRestartGroup()
    if (scope != null) {
        scope.block = SectionRestart(state, changed, 0)
    }
}

fun subtitlesSection(state: SourceSetupState, composer: ComposerImpl, changed: Int) {
    composer.startRestartGroup(1845237547)
    val dirty = if ((changed and 6) == 0) {
        (if (if ((changed and 8) == 0) composer.changed(state) else composer.changedInstance(state)) 4 else 2) or changed
    } else {
        changed
    }
    if (composer.shouldExecute(dirty and 1, (dirty and 3) != 2)) {
        val russian = state.russian
        hintText(if (russian) "\u0421\u0443\u0431\u0442\u0438\u0442\u0440\u044b \u043c\u043e\u0436\u043d\u043e \u0441\u043a\u0430\u0447\u0438\u0432\u0430\u0442\u044c \u0441 OpenSubtitles \u0438\u043b\u0438 \u0440\u0430\u0441\u043f\u043e\u0437\u043d\u0430\u0432\u0430\u0442\u044c \u0440\u0435\u0447\u044c \u043f\u0440\u044f\u043c\u043e \u043d\u0430 \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0435."
            else "Subtitles can be downloaded from OpenSubtitles or recognized from speech on the phone.", composer, 0)
        sectionLabel(if (russian) "\u0410\u043a\u043a\u0430\u0443\u043d\u0442" else "Account", composer, 0)
        // The OpenSubtitles account card appears only when such an account exists. The speech
        // recognition section is always shown.
        val account = state.ui.accounts.firstOrNull { it.kind == SourceKind.OPENSUBTITLES }
        if (account == null) {
            composer.startReplaceGroup(185800594)
            composer.end(false)
        } else {
            composer.startReplaceGroup(185800595)
            val invalid = (dirty and 0xe) == 4 || (dirty and 8) != 0 && composer.changedInstance(state)
            var onOpen = composer.rememberedValue()
            if (invalid || onOpen === Composer.Empty) {
                onOpen = StateAction(state, 25)
                composer.updateRememberedValue(onOpen)
            }
            SourceSetupComponents.accountCard(account, russian, onOpen as () -> Unit, composer, 0)
            composer.end(false)
        }
        SourceSetupComponents.speechRecognitionSection(0, composer, russian)
    } else {
        composer.skipToGroupEnd()
    }
    val scope = composer.endRestartGroup()
    if (scope != null) {
        scope.block = SectionRestart(state, changed, 2)
    }
}

fun vetroPackageSection(state: SourceSetupState, composer: ComposerImpl, changed: Int) {
    composer.startRestartGroup(1247031664)
    val dirty = if ((changed and 6) == 0) {
        changed or (if (if ((changed and 8) == 0) composer.changed(state) else composer.changedInstance(state)) 4 else 2)
    } else {
        changed
    }
    if (composer.shouldExecute(dirty and 1, (dirty and 3) != 2)) {
        val russian = state.russian
        val ui = state.ui
        val noInputs = arrayOfNulls<Any>(0)
        var linkInit = composer.rememberedValue()
        val empty = Composer.Empty
        if (linkInit === empty) {
            linkInit = StateFactory(26)
            composer.updateRememberedValue(linkInit)
        }
        val link = Saveables.rememberSaveable(noInputs, linkInit as () -> Any?, composer, 48) as MutableValue<String>
        val context = composer.consume(LocalContext)
        // The reader is remembered with no keys, so one instance serves every recomposition of
        // this section and is also captured by the file callback.
        var rememberedReader = composer.rememberedValue()
        if (rememberedReader === empty) {
            rememberedReader = PackageFileReader()
            composer.updateRememberedValue(rememberedReader)
        }
        val reader = rememberedReader as PackageFileReader
        val errorInputs = arrayOfNulls<Any>(0)
        var errorInit = composer.rememberedValue()
        if (errorInit === empty) {
            errorInit = StateFactory(27)
            composer.updateRememberedValue(errorInit)
        }
        // The pick error is kept separate from ui.error and is saved across recreation, so a
        // failed file pick stays visible on its own line.
        val pickError = Saveables.rememberSaveable(errorInputs, errorInit as () -> Any?, composer, 48) as MutableValue<String?>
        val fileContract = ResultContract(0)
        // The file result callback captures the context, the language flag, the reader, the state
        // and the error holder. A change in any of them must rebuild it, or the old values would
        // be used.
        val inputsChanged = composer.changedInstance(context) or composer.changed(pickError) or composer.changed(russian) or composer.changedInstance(reader)
        val stateFlags = dirty and 0xe
        val pickChanged = inputsChanged or (stateFlags == 4 || (dirty and 8) != 0 && composer.changedInstance(state))
        var onPicked = composer.rememberedValue()
        if (pickChanged || onPicked === empty) {
            onPicked = PackageFileResult(context, russian, reader, state, pickError)
            composer.updateRememberedValue(onPicked)
        }
        // Launchers are remembered by position, so the file launcher must stay ahead of the
        // secondary launcher.
        val fileLauncher = UiWidgets.rememberLauncher(fileContract, onPicked as Function1<Any?, Unit>, composer, 0)
        val secondaryContract = ResultContract(0)
        val secondaryChanged = composer.changedInstance(context) or (stateFlags == 4 || (dirty and 8) != 0 && composer.changedInstance(state))
        var onSecondaryResult = composer.rememberedValue()
        if (secondaryChanged || onSecondaryResult === empty) {
            onSecondaryResult = ValueCallback(5, state, context)
            composer.updateRememberedValue(onSecondaryResult)
        }
        val secondaryLauncher = UiWidgets.rememberLauncher(secondaryContract, onSecondaryResult as Function1<Any?, Unit>, composer, 0)
        hintText(if (russian) "\u041f\u0430\u043a\u0435\u0442 \u2014 \u044d\u0442\u043e \u043e\u043f\u0438\u0441\u0430\u043d\u0438\u0435 \u0438\u0441\u0442\u043e\u0447\u043d\u0438\u043a\u0430 \u0432 \u043e\u0434\u043d\u043e\u043c \u0444\u0430\u0439\u043b\u0435. \u041f\u0435\u0440\u0435\u0434 \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043a\u043e\u0439 \u043f\u043e\u043a\u0430\u0436\u0435\u043c, \u0447\u0442\u043e \u0438\u0441\u0442\u043e\u0447\u043d\u0438\u043a \u0443\u043c\u0435\u0435\u0442 \u0438 \u043a \u043a\u0430\u043a\u0438\u043c \u0441\u0430\u0439\u0442\u0430\u043c \u043e\u0431\u0440\u0430\u0449\u0430\u0435\u0442\u0441\u044f."
            else "A package is one file describing a source. Before installing you'll see what it can do and which sites it talks to.",
            composer, 0)
        val busy = ui.busy
        val error = ui.error
        val enabled = !busy
        val cornerSize = 18f
        val pickShape = RoundedShape(cornerSize)
        val modifier = BaseModifier.instance
        val fullWidth = SizeModifiers.fillMaxWidth(modifier, 1.0f)
        // The pick click depends on both the error holder and the launcher, so a new launcher
        // instance rebuilds the click action.
        val pickButtonChanged = composer.changed(pickError) or composer.changedInstance(fileLauncher)
        var onPick = composer.rememberedValue()
        if (pickButtonChanged || onPick === empty) {
            onPick = ClickAction(15, fileLauncher, pickError)
            composer.updateRememberedValue(onPick)
        }
        // The pick button is disabled while the UI is busy, like the add and secondary buttons
        // below.
        UiWidgets.button(onPick as () -> Unit, fullWidth, enabled, pickShape, null, null, null, null,
            ComposableLambdas.rememberLambda(-1316321408, ButtonLabel(russian, 10), composer), composer, 805306416, 496)
        val pickErrorText = pickError.value
        val family = FontFamilies.defaultFamily
        if (pickErrorText == null) {
            composer.startReplaceGroup(-1143276035)
            composer.end(false)
        } else {
            composer.startReplaceGroup(-1143276034)
            val errorColor = composer.consume(ColorSchemeKt.LocalColorScheme).errorColor
            val appFamily = AppFonts.family
            TextKt.Text(pickErrorText, null, errorColor, 0L, null, family, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262010)
            composer.end(false)
        }
        // Both buttons in the first row capture the platform actions taken from the composition
        // local, and are rebuilt if that instance changes.
        val platformActions = composer.consume(PlatformLocals.localActions)
        val spacing = 10f
        val arrangement = Arrangements.spacedBy(spacing)
        val rowAlignment = Alignments.rowAlignment
        val rowPolicy = RowPolicies.rowMeasurePolicy(arrangement, rowAlignment, composer, 6)
        val keyHash = composer.compositeKeyHash.hashCode()
        val locals = composer.currentCompositionLocalMap()
        val materialized = ModifierMaterializer.materialize(modifier, composer)
        val factory = ComposeUiNodes.nodeFactory
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        val setMeasurePolicy = ComposeUiNodes.setMeasurePolicy
        NodeUpdates.set(rowPolicy, setMeasurePolicy, composer)
        val setLocals = ComposeUiNodes.setCompositionLocals
        NodeUpdates.set(locals, setLocals, composer)
        val setKeyHash = ComposeUiNodes.setCompositeKeyHash
        NodeUpdates.set(keyHash, setKeyHash, composer)
        val applyDeferred = ComposeUiNodes.applyOnDeferred
        NodeUpdates.applyBlock(composer, applyDeferred)
        val setModifier = ComposeUiNodes.setModifier
        NodeUpdates.set(materialized, setModifier, composer)
        val firstShape = RoundedShape(cornerSize)
        val firstWeighted = RowWeights.weight(modifier, 1.0f)
        val firstChanged = composer.changedInstance(platformActions)
        var onFirst = composer.rememberedValue()
        if (firstChanged || onFirst === empty) {
            onFirst = PlatformAction(platformActions, 0)
            composer.updateRememberedValue(onFirst)
        }
        // Both buttons in the platform row are passed false for enabled.
        UiWidgets.outlinedButton(onFirst as () -> Unit, firstWeighted, false, firstShape, null, null, null, SourceSetupComponents.platformButtonContent, composer, 805306368, 500)
        val secondShape = RoundedShape(cornerSize)
        val secondWeighted = RowWeights.weight(modifier, 1.0f)
        val secondChanged = composer.changedInstance(platformActions)
        var onSecond = composer.rememberedValue()
        if (secondChanged || onSecond === empty) {
            onSecond = PlatformAction(platformActions, 1)
            composer.updateRememberedValue(onSecond)
        }
        val russianLabel = russian
        UiWidgets.outlinedButton(onSecond as () -> Unit, secondWeighted, false, secondShape, null, null, null,
            ComposableLambdas.rememberLambda(-2097637181, ButtonLabel(russianLabel, 11), composer), composer, 805306368, 500)
        // This closes the first row node. The link label and field that follow sit outside the
        // row.
        composer.end(true)
        sectionLabel(if (russianLabel) "\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u043f\u043e \u0441\u0441\u044b\u043b\u043a\u0435"
            else "Add by link", composer, 0)
        val linkText = link.value
        val hasError = error != null
        val linkFieldWidth = SizeModifiers.fillMaxWidth(modifier, 1.0f)
        val linkChanged = composer.changed(link)
        var onLinkChange = composer.rememberedValue()
        if (linkChanged || onLinkChange === empty) {
            onLinkChange = StateUpdater(link, 12)
            composer.updateRememberedValue(onLinkChange)
        }
        TextFields.outlinedField(linkText, onLinkChange as Function1<Any?, Unit>, linkFieldWidth, false, null,
            ComposableLambdas.rememberLambda(-1370214762, FieldLabel(russianLabel, 12), composer), null,
            null, null, hasError, null, null, null, false, 0, 0, null, null, composer, 1573248, 12582912, 8249272)
        if (error == null) {
            composer.startReplaceGroup(-1142044963)
            composer.end(false)
        } else {
            composer.startReplaceGroup(-1142044962)
            val errorColor = composer.consume(ColorSchemeKt.LocalColorScheme).errorColor
            val appFamily = AppFonts.family
            TextKt.Text(error, null, errorColor, 0L, null, family, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262010)
            composer.end(false)
        }
        val secondRowPolicy = RowPolicies.rowMeasurePolicy(Arrangements.spacedBy(spacing), rowAlignment, composer, 6)
        val secondKeyHash = composer.compositeKeyHash.hashCode()
        val secondLocals = composer.currentCompositionLocalMap()
        val secondMaterialized = ModifierMaterializer.materialize(modifier, composer)
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        NodeUpdates.set(secondRowPolicy, setMeasurePolicy, composer)
        NodeUpdates.set(secondLocals, setLocals, composer)
        // applyKeyHash stands in for the separate key-hash set and deferred apply used in the
        // first row, with the same setters reused.
        ComposeHelpers.applyKeyHash(secondKeyHash, composer, setKeyHash, composer, applyDeferred)
        NodeUpdates.set(secondMaterialized, setModifier, composer)
        val addChanged = (stateFlags == 4 || (dirty and 8) != 0 && composer.changedInstance(state)) or composer.changed(link)
        var onAdd = composer.rememberedValue()
        if (addChanged || onAdd === empty) {
            onAdd = AddLinkAction(state, link, 1)
            composer.updateRememberedValue(onAdd)
        }
        // As in the Stremio section, adding requires an idle UI and a non-blank link.
        UiWidgets.button(onAdd as () -> Unit, null, !busy && !link.value.isBlank(), RoundedShape(cornerSize),
            null, null, null, null, ComposableLambdas.rememberLambda(-1708724027, AddButtonLabel(ui, russianLabel, 1), composer), composer, 805306368, 498)
        val launcherChanged = composer.changedInstance(secondaryLauncher)
        var onLaunch = composer.rememberedValue()
        if (launcherChanged || onLaunch === empty) {
            onLaunch = LauncherAction(secondaryLauncher, 0)
            composer.updateRememberedValue(onLaunch)
        }
        // The secondary launcher is started from this button, and its result is delivered to the
        // callback built earlier from the state and context.
        UiWidgets.outlinedButton(onLaunch as () -> Unit, null, !busy, RoundedShape(cornerSize), null, null, null,
            ComposableLambdas.rememberLambda(-162995837, ButtonLabel(russianLabel, 9), composer), composer, 805306368, 498)
        composer.end(true)
        // The list of installed sources is limited to those whose origin is VETRO.
        importedSources(state, SourceOrigin.VETRO, composer, 0x38 or stateFlags)
    } else {
        composer.skipToGroupEnd()
    }
    val scope = composer.endRestartGroup()
    if (scope != null) {
        scope.block = SectionRestart(state, changed, 3)
    }
}
