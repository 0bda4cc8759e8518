/*
 * Passes a step three error string to the fail callback of the outer handler.
 */
package br.com.mividor.utils

internal class RegisterStep3Failure(

		private val outer: RegisterVerificationHandler

) : (String) -> Unit {

	override fun invoke(error: String) = outer.fail.invoke(error)
}
