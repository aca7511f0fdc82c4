/*
 * A function object with two behaviours, chosen by kind. Kind 0 registers the given context as a
 * singleton definition in a module and returns Unit. Any other kind builds a navigation controller
 * for the context, restores its state from a saved Bundle and returns the controller. The restore
 * reads keys under the "android-support-nav:controller:" prefix and fills the controller's
 * navState: the navigator state, the back stack, the id maps and the saved back stacks.
 * Definitions use SingleDefinitionFunction with the matching kind to hand back the context.
 */
package startup

import android.app.Application
import android.content.Context
import android.os.Bundle
import definitions.ModuleDefinition
import definitions.ScopeKind
import errors.BundleErrors
import extensions.NavControllerFactory
import factories.ModuleRegistrar
import modules.ModuleAccess
import navigation.BackStackEntry
import qualifiers.KoinQualifier
import reflection.TypeNames
import registry.RootQualifier
import support.BundleUtils

class ModuleOrNavStateFunction(
    val context: Context,
    val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val module = p1 as ModuleAccess
            val ctx = context
            if (ctx is Application) {
                // Kind 0 returns the context cast to Application when the definition is resolved.
                val definitionFunction = SingleDefinitionFunction(ctx, 0)
                val scopeKind = ScopeKind.Singleton
                val rootQualifier: KoinQualifier = RootQualifier.rootScopeQualifier
                val definition = ModuleDefinition(
                    rootQualifier, Application::class, null, definitionFunction, scopeKind, emptyList()
                )
                val factory = ModuleRegistrar(definition, 0)
                module.addFactory(factory)
                // Also bind the application instance as a plain Context
                val contextClass = Context::class
                // The factory is already registered under Application. Context is then added as a
                // secondary type and mapped by hand to the same factory, under a
                // "fullName::qualifier" key, so resolving Context returns the same singleton.
                definition.secondaryTypes = definition.secondaryTypes + contextClass
                val mapping = TypeNames.fullName(contextClass) + "::" + rootQualifier
                module.mappings[mapping] = factory
            } else {
                // Kind 1 returns the context unchanged, and it is registered only under Context.
                val definitionFunction = SingleDefinitionFunction(ctx, 1)
                val definition = ModuleDefinition(
                    RootQualifier.rootScopeQualifier, Context::class, null, definitionFunction,
                    ScopeKind.Singleton, emptyList()
                )
                module.addFactory(ModuleRegistrar(definition, 0))
            }
            Unit
        }

        else -> {
            // A null Bundle means there is no saved state: the fresh controller is returned, and
            // deepLinkHandled is left as it is.
            val state = p1 as Bundle?
            val httpClient = NavControllerFactory.create(context)

            // The app's class loader lets Parcelables inside the bundle be read back.
            state?.classLoader = httpClient.hostContext.classLoader

            val backStacks = httpClient.navState.backStacks

            if (state != null) {
                httpClient.navState.navigatorState =
                    if (state.containsKey("android-support-nav:controller:navigatorState"))
                        BundleUtils.readBundle(state, "android-support-nav:controller:navigatorState")
                    else null
                httpClient.navState.backStackArray =
                    if (state.containsKey("android-support-nav:controller:backStack"))
                        BundleUtils.readBundleList(state, "android-support-nav:controller:backStack").toTypedArray()
                    else null

                // The map is cleared only when a bundle is given, so a restore replaces the saved
                // back stacks instead of merging into them.
                backStacks.clear()

                if (state.containsKey("android-support-nav:controller:backStackDestIds") &&
                    state.containsKey("android-support-nav:controller:backStackIds")
                ) {
                    // The two lists are read in step: destination id i pairs with back stack id i,
                    // and an empty string becomes null. For example, [5, 9] with ["a", ""] gives 5
                    // → "a" and 9 → null.
                    val backStackDestIds =
                        state.getIntArray("android-support-nav:controller:backStackDestIds")
                            ?: run {
                                // If a key is present but its value is null, keyNotFound is called
                                // and then the NPE ends the restore.
                                BundleErrors.keyNotFound("android-support-nav:controller:backStackDestIds")
                                throw NullPointerException()
                            }
                    val backStackIds =
                        state.getStringArrayList("android-support-nav:controller:backStackIds")
                            ?: run {
                                BundleErrors.keyNotFound("android-support-nav:controller:backStackIds")
                                throw NullPointerException()
                            }

                    var i = 0
                    backStackDestIds.forEach {
                        httpClient.navState.backStackIds[it] =
                            backStackIds[i++].let { id -> if (id != "") id else null }
                    }
                }

                if (state.containsKey("android-support-nav:controller:backStackStates")) {
                    val ids =
                        state.getStringArrayList("android-support-nav:controller:backStackStates")
                            ?: run {
                                BundleErrors.keyNotFound("android-support-nav:controller:backStackStates")
                                throw NullPointerException()
                            }

                    ids.forEach { id ->
                        if (state.containsKey("android-support-nav:controller:backStackStates:$id")) {
                            val bundles = BundleUtils.readBundleList(
                                state, "android-support-nav:controller:backStackStates:$id"
                            )
                            // The deque is sized to the list and keeps the entries in saved order.
                            backStacks[id] = bundles.mapTo(ArrayDeque(bundles.size)) { BackStackEntry(it) }
                        }
                    }
                }
            }

            if (state != null) {
                val handled = state.getBoolean("android-support-nav:controller:deepLinkHandled", false)
                // If the key is absent, both reads return their defaults, giving null and then
                // false. For example, a stored true gives true, while a stored false or a missing
                // key gives false.
                val deepLinkHandled: Boolean? =
                    if (!handled && state.getBoolean("android-support-nav:controller:deepLinkHandled", true)) null
                    else handled
                httpClient.deepLinkHandled = deepLinkHandled ?: false
            }

            httpClient
        }
    }
}
