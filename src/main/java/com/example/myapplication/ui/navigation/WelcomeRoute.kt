/*
 * Argument-free serializable navigation destination; as a data object it has a single instance.
 */
package com.example.myapplication.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
internal data object WelcomeRoute
