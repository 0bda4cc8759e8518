/*
 * Turns an authorized parameter response into a new list of points of sale for success, or sends
 * an unauthorized one to fail with its reason. A null pontoVendas array gives an empty list, not
 * an error.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.GeoLocation
import br.com.belmenex.blueparkingservice.model.PointOfSale
import br.com.belmenex.blueparkingservicev2.model.Parametro
import br.com.belmenex.blueparkingservicev2.model.PontoVenda

import java.util.ArrayList

internal class PointsOfSaleParameters(

		private val success: (ArrayList<PointOfSale>) -> Unit,

		private val fail: (String) -> Unit

) : (Parametro) -> Unit {

	override fun invoke(parametro: Parametro) {
		if (parametro.autorizacao.autorizado) {
			success.invoke(ArrayList<PointOfSale>().also { arrayList ->
				for (pontoVenda: PontoVenda in parametro.pontoVendas ?: arrayOf())
					// Every entry must have a non-null name, and its latitude and longitude are
					// wrapped together as one GeoLocation.
					arrayList.add(PointOfSale(
							pontoVenda.id, pontoVenda.name!!,
							GeoLocation(pontoVenda.latitude, pontoVenda.longitude)
					))
			})
		} else
			fail.invoke(parametro.autorizacao.motivo!!)
	}
}
