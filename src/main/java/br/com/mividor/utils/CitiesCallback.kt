/*
 * Second stage of the city listing: parses the response as ListagemCidade, appends each entry to
 * the owner's shared cities list flagged false, then passes that list to success. A request error
 * or any exception inside the try, including one thrown by success, calls owner.fail; entries
 * appended before the failure stay in the list.
 */
package br.com.mividor.utils

import br.com.mividor.models.City
import br.com.belmenex.blueparkingservicev2.Serializer
import br.com.belmenex.blueparkingservicev2.model.ListagemCidade
import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback

internal class CitiesCallback(private val owner: ListCitiesResultHandler,
                              private val success: (result: ArrayList<City>) -> Unit) : FutureCallback<JsonObject> {
    override fun onCompleted(e: Exception?, result: JsonObject?) {
        try {
            if (e == null) {
                val listagemCidades = Serializer.json.fromJson(result, ListagemCidade::class.java)!!
                for (cidade in listagemCidades.list!!){
                    owner.cities.add(City(cidade.codigo.toLong(), cidade.cidade!!, cidade.url!!, false))
                }
                success(owner.cities)
            }
            else{
                owner.fail()
            }
        }
        catch (ex: Exception){
            owner.fail()
        }
    }
}
