/*
 * Passes a debit payment error string unchanged to the fail callback.
 */
package br.com.mividor.utils

internal class PayDebitsFailure(

		private val fail: (String) -> Unit

) : (String) -> Unit {

	override fun invoke(error: String) = fail.invoke(error)
}
