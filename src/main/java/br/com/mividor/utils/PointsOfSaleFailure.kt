/*
 * Passes a point-of-sale error string unchanged to the fail callback.
 */
package br.com.mividor.utils

internal class PointsOfSaleFailure(

		private val fail: (String) -> Unit

) : (String) -> Unit {

	override fun invoke(error: String) = fail.invoke(error)
}
