// Stand-in for the parking backend (see StubServer): the older v2 protocol, a JSON request posted
// to /v2/Consulta/<city>/Json/<Operation>/ and its answer wrapped in <Operation>Result.
package stubserver

import br.com.belmenex.blueparkingservicev2.Serializer
import br.com.belmenex.blueparkingservicev2.model.Cidade
import br.com.belmenex.blueparkingservicev2.model.ListagemCidade
import com.sun.net.httpserver.HttpExchange

class V2(private val store: Store) {

    fun handle(exchange: HttpExchange, cityName: String, operation: String): Reply = Reply(404, null)

    companion object {
        fun cityList(store: Store): String = Serializer.toJsonString(ListagemCidade(
            store.cities.filter { !it.v3 }.map { Cidade(it.city.id.toInt(), it.city.fullName, it.city.name) }.toTypedArray()))
    }
}
