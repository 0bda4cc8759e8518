/*
 * Reads city parameters from raw JSON and passes on only their service use terms text.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.CityParameters

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

class ServiceUseTermsJsonCallback(private val success: (String) -> Unit) : (JsonObject) -> Unit {
    override fun invoke(json: JsonObject) {
        // The type token's type drives Gson's mapping, with fields matched by name; every other
        // parameter is dropped once serviceUseTerms is read.
        val cityParameters: CityParameters =
            GsonBuilder().create().fromJson(json, GetServiceUseTermsCityParametersType().type)
        success(cityParameters.serviceUseTerms)
    }
}
