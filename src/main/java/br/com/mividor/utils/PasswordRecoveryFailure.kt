/*
 * Passes a password recovery error string unchanged to the fail callback.
 */
package br.com.mividor.utils

internal class PasswordRecoveryFailure(

		private val fail: (String) -> Unit

) : (String) -> Unit {

	override fun invoke(error: String) = fail.invoke(error)
}
