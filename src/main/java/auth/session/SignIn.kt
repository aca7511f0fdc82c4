/*
 * An ApiClient case that carries the SignInProvider to use.
 */
package auth.session

import app.remote.SignInProvider

internal data class SignIn(val provider: SignInProvider) : ApiClient
