/*
 * Posts request objects as JSON to a city-specific endpoint with Ion and hands decoded answers or
 * error text to callbacks, and also fetches the city list. Subclasses call callService, which
 * names the operation after the request's type, appends that name to serviceUrl, and unwraps the
 * reply through Serializer. Both calls are asynchronous, and each exception, from the network or
 * from decoding, ends in fail as its toString text.
 */
package br.com.belmenex.blueparkingservicev2

import android.content.Context

import br.com.belmenex.blueparkingservicev2.model.ListagemCidade

import com.google.gson.JsonElement
import com.koushikdutta.ion.Ion

open class BaseService constructor(val context: Context, private val cityName: String, private val url: String) {


    /**
     * For url base and cityName X this yields base/Consulta/X/Json/, to which callService appends
     * the operation name and a slash.
     */
    protected val serviceUrl: String
        get() = "%s/Consulta/%s/Json/".format(url, cityName)

    val citiesUrl: String
        get() = "%s/Consulta/city_list.json".format(url)

    /**
     * Inline with reified types so O is still known inside the callback for Serializer.fromJson;
     * crossinline because the lambdas run inside Ion's callback.
     */
    protected inline fun <reified I, reified O> callService(parameter: I, crossinline success: (O) -> Unit, crossinline fail: (String) -> Unit) {
        val jsonTree = Serializer.toJson(parameter).asJsonObject

        val serviceName = Serializer.nameOf(parameter)

        Ion.with(context)
                .load("$serviceUrl$serviceName/")
                .setTimeout(150000)
                .setHeader("Content-Type", "application/json")
                .setJsonObjectBody(jsonTree)
                .asJsonObject()
                .setCallback { exception, result ->
                    try {
                        if (exception == null) {
                            // the service wraps its answer in a "<name>Result" field
                            val resp = result.get(serviceName + "Result")
                            val response = Serializer.fromJson<O>(resp)
                            success(response)
                        } else {
                            fail(exception.toString())
                        }
                    } catch (ex: Exception) {
                        fail(ex.toString())
                    }
                }
    }

    fun listaCidade(success: (ListagemCidade) -> Unit, fail: (String) -> Unit) {

        Ion.with(context)
                .load(citiesUrl)
                .setTimeout(150000)
                .asJsonObject()
                .setCallback { exception, result ->
                    try {
                        if (exception == null) {
                            // The whole reply object is decoded here, with no Result wrapper to
                            // unwrap.
                            val resp = result as JsonElement
                            val response = Serializer.fromJson<ListagemCidade>(resp)
                            success(response)
                        } else {
                            fail(exception.toString())
                        }
                    } catch (ex: Exception) {
                        fail(ex.toString())
                    }
                }
    }
}
