package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.StreetParkingLots

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

class StreetsSuccessHandler(
    private val success: (ArrayList<StreetParkingLots>) -> Unit
) : (JsonObject?) -> Unit {
    override fun invoke(json: JsonObject?) {
        // A null json or missing items array makes Gson return null, and the list is empty.
        val streetItems = GsonBuilder().create().fromJson<ArrayList<StreetParkingLots>>(json?.getAsJsonArray("items"), StreetsTypeToken().type) ?: ArrayList()

        success.invoke(streetItems)
    }

}
