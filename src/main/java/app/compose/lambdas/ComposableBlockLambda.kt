/*
 * Emits one layout node measured with a top-start box policy and composes content inside it, or
 * skips the whole group when the composer reports nothing to do. The node is created on insertion
 * and reused otherwise before its properties are set. Everything composed between startNode and
 * endNode attaches to that node, so the content call must stay between them.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalComposeApi::class)

package app.compose.lambdas

import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode

/**
 * Lays out the given composable block inside a box node.
 */
class ComposableBlockLambda(
    val content: ComposableLambda,
    val kind: Int,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
            val composer = p1 as Composer
            val intValue = (p2 as Number).toInt()
        // The first argument is false only when the two low mask bits equal 2 (for example masks 2
        // or 6); masks 0, 1 and 3 give true.
        if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
            val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
            val keyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalMap
            val modifier = composer.materialize(Modifier)
            composer.startNode()
            if (composer.inserting) composer.createNode(ComposeUiNode.Constructor) else composer.useNode()
            Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            // The key hash is kept in the slot table and pushed to the node only on first
            // insertion or when it differs from the stored one, so an unchanged hash triggers no
            // node update.
            if (composer.inserting || composer.rememberedValue() != keyHash) {
                composer.updateRememberedValue(keyHash)
                composer.apply(keyHash, ComposeUiNode.SetCompositeKeyHash)
            }
            Updater<ComposeUiNode>(composer).set(modifier, ComposeUiNode.SetModifier)
            content.invoke(composer, 0)
            composer.endNode()
        } else composer.skipToGroupEnd()
    }
}
