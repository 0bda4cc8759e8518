/*
 * Builds parking info from the JSON result with a new default Gson instance, which fills fields by
 * name, and hands it to success.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.ParkingInfo

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

internal class RecoverSuccess(

		private val success: (ParkingInfo) -> Unit

) : (JsonObject?) -> Unit {

	override fun invoke(result: JsonObject?) {
		val info = GsonBuilder().create().fromJson(result, ParkingInfo::class.java)
		success.invoke(info)
	}
}
