/*
 * Draws one of a fixed set of small UI blocks, chosen by the id given at construction, each time
 * the object is invoked as a three-argument function. Each call casts the untyped arguments to a
 * receiver scope, a composer and an Int of change flags, then asks the composer whether to run. If
 * it should run, the branch emits its text, icon or column; if not, it skips to the end of its
 * group. Each branch picks its text from the isRussian flag. Both fields are vals, so one instance
 * always shows the same block in the same language. Most colors come from the palette read through
 * LocalColors at draw time; branch 6 and the final branch use fixed colors instead.
 */
package actions

import com.phnem.vetro.R
import drawing.EmptyState
import app.drawing.EmptyStateKind
import graphics.Color2
import icons.AppIcons
import layout.Arrangements
import layout.ColumnPolicies
import layout.RowContentScope
import layout.Sizes
import layout.Spacing
import layout.TileScope
import lazylist.ItemScope
import material.IconComposables
import app.compose.lambdas.LocalColors
import material.Palette
import material.TextComposables
import modifiers.Materializer
import node.NodeOps
import runtime.GroupComposer
import runtime.Updater
import text.FontWeights
import text.Typefaces
import theme.AppColors
import theme.AppFonts
import ui.Alignments
import ui.ModifierCompanion
import units.Units
import widgets.DrawableIcon

/**
 * Composable content blocks (list items and button labels) that switch between
 * Russian and English text; [id] picks the block to draw.
 */
class ComposableLabels(@JvmField val isRussian: Boolean, @JvmField val id: Int) :
    Function3<Any?, Any?, Any?, Any?> {

    /**
     * Takes the receiver scope, the composer and an Int of change flags, in that order. Each
     * branch casts them to the types it needs, so a wrong receiver type, a different composer or a
     * null flag value throws a cast exception before anything is drawn. The id picks the branch,
     * and any id without its own case, such as 23 or -1, falls to the final branch.
     */
    override fun invoke(o: Any?, o2: Any?, o3: Any?): Any? {
        val selected = id
        // Built on every call but read only by branches 18 and 21. Both show this same escaped
        // text when isRussian is true, even though their English labels differ.
        val deleteLabel = "\u0423\u0434\u0430\u043b\u0438\u0442\u044c"
        // Shared base modifier that the padded and sized branches chain onto; the row-content text
        // calls pass null in its place instead.
        val modifier = ModifierCompanion.instance
        val russian = isRussian
        // Branches 0, 1, 2 and 5 and the else branch expect an ItemScope receiver, branch 8
        // expects a TileScope and all the others a RowContentScope. The caller must therefore pair
        // each id with the matching scope or the first cast fails.
        when (selected) {
            0 -> {
                // The cast result is not stored; it only checks that the receiver has the scope
                // type this branch expects.
                o as ItemScope
                val composer = o2 as GroupComposer
                // Worked check used by every branch below. With changed = 16, changed and 0x11 is
                // 16, so the second argument is false and changed and 1 is 0. With changed = 17
                // the masked value is 17, so the second argument is true and the first is 1. When
                // shouldExecute returns false, the branch calls skipToGroupEnd and emits nothing.
                val changed = o3 as Int
                // Skip drawing when the inputs did not change.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // The language choice sits inside the draw path, so no text is picked when the
                    // group is skipped.
                    val label = if (russian)
                        "\u0420\u0430\u0441\u0448\u0438\u0440\u0435\u043d\u0438\u044f \u2014 \u0441\u0442\u043e\u0440\u043e\u043d\u043d\u0438\u0435 \u0441\u0430\u0439\u0442\u044b. Vetro \u043d\u0435 \u043f\u0440\u043e\u0432\u0435\u0440\u044f\u0435\u0442 \u0438\u0445 \u0441\u043e\u0434\u0435\u0440\u0436\u0438\u043c\u043e\u0435 \u0438 \u043f\u0440\u0430\u0432\u0430 \u043d\u0430 \u043f\u0443\u0431\u043b\u0438\u043a\u0430\u0446\u0438\u044e; \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u044b \u043e\u0442\u043a\u0440\u044b\u0432\u0430\u044e\u0442\u0441\u044f \u0442\u0430\u043a \u0436\u0435, \u043a\u0430\u043a \u0432 \u0431\u0440\u0430\u0443\u0437\u0435\u0440\u0435."
                    else
                        "Extensions are third-party sites. Vetro doesn't vet their content or publishing rights; pages load just like in a browser."
                    // Reads secondaryText from the palette provided under LocalColors and sets its
                    // alpha to 0.7, so this notice follows the theme color at reduced opacity.
                    val color = Color2.withAlpha((composer.consume(LocalColors.key) as Palette).secondaryText, 0.7f)
                    val family = AppFonts.family
                    val fontSize = Units.sp(11)
                    // A 15 sp line height on 11 sp text leaves 4 sp of extra leading per line,
                    // which spaces out this long notice when it wraps.
                    val lineHeight = Units.sp(15)
                    // Unlike the bare row labels further down, this call sets a padding of 4 and 8
                    // on the base modifier, a color, a size, a typeface and a line height.
                    TextComposables.text(label, Spacing.padding(modifier, 4f, 8f), color, fontSize, null, Typefaces.standard,
                        0L, null, lineHeight, 0, false, 0, 0, null, null, composer, 24624, 48, 259944)
                } else {
                    // Jumps past this group so that whatever it emitted before is left as it was.
                    // Every branch pairs its draw path with this call.
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                o as ItemScope
                val composer = o2 as GroupComposer
                val changed = o3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // This single value of 4 is both the first padding argument of the column and
                    // the height of the spacer between title and description. Changing it moves
                    // both.
                    val gap = 4f
                    val padded = Spacing.paddingWithDefaults(modifier, gap, 0.0f, 2)
                    // Builds the column policy from top arrangement and start alignment. It is
                    // computed before the node exists because it is written onto the node right
                    // after creation.
                    val policy = ColumnPolicies.columnPolicy(Arrangements.top, Alignments.start, composer, 0)
                    // The key hash, the current locals and the materialized modifier are all read
                    // before startReusableNode. They describe the surrounding composition and are
                    // written onto the node below.
                    val keyHash = composer.compoundKeyHash.hashCode()
                    val locals = composer.currentLocals()
                    val materialized = Materializer.materialize(padded, composer)
                    val factory = NodeOps.factory
                    // Opens a node that the endNode call at the end of this branch closes. The two
                    // texts and the spacer emitted in between come after it and before that call.
                    composer.startReusableNode()
                    // While the composer is inserting, a fresh node is built from the factory;
                    // otherwise the existing node is reused through useNode.
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    // Each Updater call applies to the node just created or reused, so all of them
                    // come after createNode or useNode and before endNode. They apply the policy,
                    // locals, key hash, update hook and modifier in this order.
                    Updater.set(policy, NodeOps.setMeasurePolicy, composer)
                    Updater.set(locals, NodeOps.setLocals, composer)
                    Updater.set(keyHash, NodeOps.setKeyHash, composer)
                    Updater.update(composer, NodeOps.onUpdate)
                    Updater.set(materialized, NodeOps.setModifier, composer)
                    val title = if (russian) "\u0420\u0430\u0441\u0448\u0438\u0440\u0435\u043d\u0438\u044f Mihon"
                    else "Mihon extensions"
                    val colorsKey = LocalColors.key
                    // The title uses primaryText at 28 sp bold. The description below uses
                    // secondaryText at 13 sp with an 18 sp line height, so the column shows a
                    // heading over a smaller body block.
                    val titleColor = (composer.consume(colorsKey) as Palette).primaryText
                    val family = AppFonts.family
                    val weight = FontWeights.bold
                    val titleSize = Units.sp(28)
                    val typeface = Typefaces.standard
                    TextComposables.text(title, null, titleColor, titleSize, weight, typeface, 0L, null, 0L, 0, false, 0, 0,
                        null, null, composer, 1597440, 0, 261930)
                    // A spacer of height gap, which is 4, separates the title from the description
                    // inside the column.
                    Spacing.spacer(Sizes.height(modifier, gap), composer)
                    TextComposables.text(
                        if (russian)
                            "\u0418\u0441\u0442\u043e\u0447\u043d\u0438\u043a\u0438 \u043c\u0430\u043d\u0433\u0438 \u0438\u0437 \u043a\u0430\u0442\u0430\u043b\u043e\u0433\u0430 Keiyoushi. \u0421\u0442\u0430\u0432\u044f\u0442\u0441\u044f \u0432\u043d\u0443\u0442\u0440\u044c Vetro \u2014 \u0432 \u0441\u0438\u0441\u0442\u0435\u043c\u0443 \u043d\u0438\u0447\u0435\u0433\u043e \u043d\u0435 \u0443\u0441\u0442\u0430\u043d\u0430\u0432\u043b\u0438\u0432\u0430\u0435\u0442\u0441\u044f, \u043f\u043e\u0434\u043f\u0438\u0441\u044c \u043a\u0430\u0436\u0434\u043e\u0433\u043e \u0440\u0430\u0441\u0448\u0438\u0440\u0435\u043d\u0438\u044f \u043f\u0440\u043e\u0432\u0435\u0440\u044f\u0435\u0442\u0441\u044f."
                        else
                            "Manga sources from the Keiyoushi catalog. They live inside Vetro \u2014 nothing is installed system-wide, and every extension's signature is checked.",
                        null, (composer.consume(colorsKey) as Palette).secondaryText, Units.sp(13), null, typeface, 0L, null,
                        Units.sp(18), 0, false, 0, 0, null, null, composer, 24576, 48, 259946)
                    // Pairs with startReusableNode above; the draw path that opens the node always
                    // reaches this call.
                    composer.endNode(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                o as ItemScope
                val composer = o2 as GroupComposer
                val changed = o3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val label = if (russian)
                        "\u041d\u0438\u0447\u0435\u0433\u043e \u043d\u0435 \u043d\u0430\u0448\u043b\u043e\u0441\u044c"
                    else
                        "Nothing found"
                    // Plain secondaryText with no alpha change, unlike branch 0.
                    val color = (composer.consume(LocalColors.key) as Palette).secondaryText
                    val family = AppFonts.family
                    val fontSize = Units.sp(13)
                    // The English text is the same as branch 5's title, but here it is drawn as a
                    // single 13 sp line instead of through EmptyState.
                    TextComposables.text(label, Spacing.paddingWithDefaults(modifier, 4f, 0.0f, 2), color, fontSize, null,
                        Typefaces.standard, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 24624, 0, 261992)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            3 -> {
                o as RowContentScope
                val composer = o2 as GroupComposer
                val changed = o3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // Every styling argument is left at its empty value (0L, null, 0, false), so
                    // this call sets no color, size, weight or typeface of its own.
                    TextComposables.text(
                        if (russian)
                            "\u041f\u0440\u043e\u0432\u0435\u0440\u0438\u0442\u044c \u0441\u0442\u0430\u0442\u0443\u0441"
                        else
                            "Test Connection", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null,
                        composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            4 -> {
                o as RowContentScope
                val composer = o2 as GroupComposer
                val changed = o3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // The same bare text call as branch 3; only the label differs.
                    TextComposables.text(if (russian) "\u041f\u0440\u043e\u0432\u0435\u0440\u0438\u0442\u044c Jallero" else "Test Jallero",
                        null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            5 -> {
                o as ItemScope
                val composer = o2 as GroupComposer
                val changed = o3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // The Search kind, the literal 150 and both texts go to EmptyState. The caller
                    // draws no separate title or hint of its own.
                    val kind = EmptyStateKind.Search
                    val title = if (russian)
                        "\u041d\u0438\u0447\u0435\u0433\u043e \u043d\u0435 \u043d\u0430\u0448\u043b\u043e\u0441\u044c"
                    else
                        "Nothing found"
                    val hint = if (russian)
                        "\u0423\u0442\u043e\u0447\u043d\u0438\u0442\u0435 \u0437\u0430\u043f\u0440\u043e\u0441 \u0438\u043b\u0438 \u0432\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u00ab\u041d\u0438 \u043e\u0434\u0438\u043d \u0438\u0437 \u043d\u0438\u0445\u00bb."
                    else
                        "Refine the query or choose \"None of these\"."
                    val colorsKey = LocalColors.key
                    val titleColor = (composer.consume(colorsKey) as Palette).primaryText
                    // The palette is consumed twice from the same key, once for the title color
                    // and once for the hint color.
                    val hintColor = (composer.consume(colorsKey) as Palette).secondaryText
                    // Width is filled at fraction 1.0 first and the padding is added on top of
                    // that. The two float arguments given are 0 and 12.
                    EmptyState.show(kind, title, Spacing.paddingWithDefaults(Sizes.fillWidth(modifier, 1.0f), 0.0f, 12f, 1),
                        hint, 150, null, null, titleColor, hintColor, false, composer, 24966, 608)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            6 -> {
                o as RowContentScope
                val composer = o2 as GroupComposer
                val changed = o3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // The color is the fixed AppColors.accent rather than a palette entry, so this
                    // label does not follow the color set provided under LocalColors.
                    TextComposables.text(
                        if (russian)
                            "\u0415\u0449\u0451 \u0441\u043c\u043e\u0442\u0440\u044e \u2014 \u0443\u0431\u0440\u0430\u0442\u044c \u043e\u043a\u043e\u043d\u0447\u0430\u043d\u0438\u0435"
                        else
                            "Still watching \u2014 clear finish", null, AppColors.accent, 0L, null, null, 0L, null, 0L, 0,
                        false, 0, 0, null, null, composer, 0, 0, 262138)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            7 -> {
                o as RowContentScope
                val composer = o2 as GroupComposer
                val changed = o3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val label = if (russian) "\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c" else "Save"
                    val family = AppFonts.family
                    // The semi-bold weight is the only styling that sets this apart from branch
                    // 14, which shows the same two texts with no weight.
                    TextComposables.text(label, null, 0L, 0L, FontWeights.semiBold, Typefaces.standard, 0L, null, 0L, 0,
                        false, 0, 0, null, null, composer, 1572864, 0, 261950)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            8 -> {
                o as TileScope
                val composer = o2 as GroupComposer
                val changed = o3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // Draws a drawable resource through the tile scope at a fixed size of 24 and
                    // has no text label, unlike every other branch.
                    DrawableIcon.show(R.drawable.ic_google, Sizes.size(modifier, 24f), false, isRussian, composer, 48)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            9 -> {
                o as RowContentScope
                val composer = o2 as GroupComposer
                val changed = o3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val label = if (russian) "\u0412\u044b\u0431\u0440\u0430\u0442\u044c \u0444\u0430\u0439\u043b"
                    else "Pick a file"
                    val family = AppFonts.family
                    // Branches 9, 10, 12, 13, 14, 16, 17, 19 and 22 all make this same call with
                    // only the typeface set and differ only in their label.
                    TextComposables.text(label, null, 0L, 0L, null, Typefaces.standard, 0L, null, 0L, 0, false, 0, 0, null,
                        null, composer, 0, 0, 262014)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            10 -> {
                o as RowContentScope
                val composer = o2 as GroupComposer
                val changed = o3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val label = if (russian)
                        "\u0418\u043c\u043f\u043e\u0440\u0442\u0438\u0440\u043e\u0432\u0430\u0442\u044c .vetro"
                    else
                        "Import .vetro"
                    val family = AppFonts.family
                    TextComposables.text(label, null, 0L, 0L, null, Typefaces.standard, 0L, null, 0L, 0, false, 0, 0, null,
                        null, composer, 0, 0, 262014)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            11 -> {
                o as RowContentScope
                val composer = o2 as GroupComposer
                val changed = o3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val label = if (russian)
                        "\u041f\u0440\u0435\u0434\u043b\u043e\u0436\u0438\u0442\u044c \u0438\u0441\u0442\u043e\u0447\u043d\u0438\u043a"
                    else
                        "Submit a source"
                    val family = AppFonts.family
                    // Unlike the otherwise identical labels in branches 9, 10 and 12, this call
                    // passes 1 in the integer slot after false, along with a different pair of
                    // trailing values.
                    TextComposables.text(label, null, 0L, 0L, null, Typefaces.standard, 0L, null, 0L, 0, false, 1, 0, null,
                        null, composer, 0, 24576, 245630)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            12 -> {
                o as RowContentScope
                val composer = o2 as GroupComposer
                val changed = o3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val label = if (russian)
                        "\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c \u0432\u0441\u0435"
                    else
                        "Install all"
                    val family = AppFonts.family
                    TextComposables.text(label, null, 0L, 0L, null, Typefaces.standard, 0L, null, 0L, 0, false, 0, 0, null,
                        null, composer, 0, 0, 262014)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            13 -> {
                o as RowContentScope
                val composer = o2 as GroupComposer
                val changed = o3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val label = if (russian) "\u041e\u0442\u043c\u0435\u043d\u0438\u0442\u044c \u0432\u0441\u0435"
                    else "Dismiss all"
                    val family = AppFonts.family
                    TextComposables.text(label, null, 0L, 0L, null, Typefaces.standard, 0L, null, 0L, 0, false, 0, 0, null,
                        null, composer, 0, 0, 262014)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            14 -> {
                o as RowContentScope
                val composer = o2 as GroupComposer
                val changed = o3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val label = if (russian) "\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c" else "Save"
                    val family = AppFonts.family
                    TextComposables.text(label, null, 0L, 0L, null, Typefaces.standard, 0L, null, 0L, 0, false, 0, 0, null,
                        null, composer, 0, 0, 262014)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            15 -> {
                o as RowContentScope
                val composer = o2 as GroupComposer
                val changed = o3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val label = if (russian)
                        "\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435"
                    else
                        "Remove connection"
                    // Branches 15, 18 and 21 are the three that read the palette's error color.
                    val color = (composer.consume(LocalColors.key) as Palette).error
                    val family = AppFonts.family
                    TextComposables.text(label, null, color, 0L, null, Typefaces.standard, 0L, null, 0L, 0, false, 0, 0,
                        null, null, composer, 0, 0, 262010)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            16 -> {
                o as RowContentScope
                val composer = o2 as GroupComposer
                val changed = o3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val label = if (russian) "\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c" else "Install"
                    val family = AppFonts.family
                    TextComposables.text(label, null, 0L, 0L, null, Typefaces.standard, 0L, null, 0L, 0, false, 0, 0, null,
                        null, composer, 0, 0, 262014)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            17 -> {
                o as RowContentScope
                val composer = o2 as GroupComposer
                val changed = o3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val label = if (russian) "\u041e\u0442\u043c\u0435\u043d\u0430" else "Cancel"
                    val family = AppFonts.family
                    TextComposables.text(label, null, 0L, 0L, null, Typefaces.standard, 0L, null, 0L, 0, false, 0, 0, null,
                        null, composer, 0, 0, 262014)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            18 -> {
                o as RowContentScope
                val composer = o2 as GroupComposer
                val changed = o3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // The condition is written inverted compared with the other branches, but the
                    // result matches: English when isRussian is false, the shared escaped label
                    // otherwise.
                    val label = if (!russian) "Delete" else deleteLabel
                    val color = (composer.consume(LocalColors.key) as Palette).error
                    val family = AppFonts.family
                    TextComposables.text(label, null, color, 0L, null, Typefaces.standard, 0L, null, 0L, 0, false, 0, 0,
                        null, null, composer, 0, 0, 262010)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            19 -> {
                o as RowContentScope
                val composer = o2 as GroupComposer
                val changed = o3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val label = if (russian) "\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c" else "Refresh"
                    val family = AppFonts.family
                    TextComposables.text(label, null, 0L, 0L, null, Typefaces.standard, 0L, null, 0L, 0, false, 0, 0, null,
                        null, composer, 0, 0, 262014)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            20 -> {
                o as RowContentScope
                val composer = o2 as GroupComposer
                val changed = o3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // The icon is emitted before the text, so within the row content it comes
                    // ahead of the label.
                    IconComposables.icon(AppIcons.back(), null, null, 0L, composer, 48, 12)
                    val label = if (russian) "\u041d\u0430\u0437\u0430\u0434" else "Back"
                    val family = AppFonts.family
                    TextComposables.text(label, null, 0L, 0L, null, Typefaces.standard, 0L, null, 0L, 0, false, 0, 0, null,
                        null, composer, 0, 0, 262014)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            21 -> {
                o as RowContentScope
                val composer = o2 as GroupComposer
                val changed = o3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // The English text differs from branch 18's, but the non-English text is the
                    // same shared string.
                    val label = if (!russian) "Remove" else deleteLabel
                    val color = (composer.consume(LocalColors.key) as Palette).error
                    val family = AppFonts.family
                    TextComposables.text(label, null, color, 0L, null, Typefaces.standard, 0L, null, 0L, 0, false, 0, 0,
                        null, null, composer, 0, 0, 262010)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            22 -> {
                o as RowContentScope
                val composer = o2 as GroupComposer
                val changed = o3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val label = if (russian) "\u0413\u043e\u0442\u043e\u0432\u043e" else "Done"
                    val family = AppFonts.family
                    TextComposables.text(label, null, 0L, 0L, null, Typefaces.standard, 0L, null, 0L, 0, false, 0, 0, null,
                        null, composer, 0, 0, 262014)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Any id outside 0 to 22 lands here, including negatives, so an unexpected id
                // still draws this message. It fails only if the receiver is not an ItemScope.
                o as ItemScope
                val composer = o2 as GroupComposer
                val changed = o3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val label = if (russian)
                        "\u041e\u0437\u0432\u0443\u0447\u043a\u0438 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u043d\u044b"
                    else
                        "No audio tracks available"
                    // White at alpha 0.6 rather than a palette entry, so this message does not
                    // change with LocalColors.
                    val color = Color2.withAlpha(Color2.white, 0.6f)
                    val family = AppFonts.family
                    TextComposables.text(label, null, color, Units.sp(13), null, Typefaces.standard, 0L, null, 0L, 0, false,
                        0, 0, null, null, composer, 24960, 0, 261994)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        // Unit is returned only to satisfy Function3; no branch produces a value for the caller.
        return Unit
    }
}
