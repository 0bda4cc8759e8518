package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.PointOfSale

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

/**
 * Parses the "items" array of the response into points of sale.
 */
internal class PointsOfSaleSuccess(

		private val success: (ArrayList<PointOfSale>) -> Unit

) : (JsonObject?) -> Unit {

	override fun invoke(response: JsonObject?) {
		// With a null response or no "items" array, Gson yields null, and the list is empty.
		val pointsOfSale = GsonBuilder().create()
				.fromJson<ArrayList<PointOfSale>>(response?.getAsJsonArray("items"), object : TypeToken<ArrayList<PointOfSale>>() {}.type) ?: ArrayList()
		success.invoke(pointsOfSale)
	}
}
