/*
 * Forwards a login error string to the owning LoginHandler's fail callback.
 */
package br.com.mividor.utils

internal class LoginFailHandler(private val owner: LoginHandler) : (String) -> Unit {
    override fun invoke(error: String) {
        owner.fail(error)
    }
}
