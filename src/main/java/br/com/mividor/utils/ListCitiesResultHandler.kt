/*
 * First stage of the city listing: parses the JSON array, appends each city flagged true to
 * cities, then reports success at once. When the urlv2 resource is non-empty it instead chains a
 * second request, and its CitiesCallback appends more cities before reporting.
 */
package br.com.mividor.utils

import br.com.mividor.R
import br.com.mividor.models.City
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.koushikdutta.ion.Ion

internal class ListCitiesResultHandler(
    private val api: API,
    val cities: ArrayList<City>,
    private val success: (result: ArrayList<City>) -> Unit,
    val fail: () -> Unit
) : (JsonArray) -> Unit {

    override fun invoke(result: JsonArray) {

        val cityList = GsonBuilder().create().fromJson<ArrayList<br.com.belmenex.blueparkingservice.model.City>>(result, CityListType().type)

        for (city in cityList)
            cities.add(City(city.id, city.fullName, city.name, true))

        val urlV2 = api.context.getString(R.string.urlv2)

        if (urlV2.isNotEmpty()) {
            val service = api.apiV2
            Ion.with(service.context).load(service.citiesUrl).setTimeout(150000).asJsonObject().setCallback(CitiesCallback(this, success))
        }
        else
            success(cities)
    }
}
