package br.com.belmenex.blueparkingservicev2

import br.com.belmenex.blueparkingservicev2.model.Autorizacao
import br.com.belmenex.blueparkingservicev2.model.ConsultaCredito
import br.com.belmenex.blueparkingservicev2.model.Saldo
import br.com.belmenex.blueparkingservicev2.model.UtilizaCredito
import br.com.belmenex.blueparkingservicev2.serializer.DateTime
import br.com.belmenex.blueparkingservicev2.serializer.TimeSpan
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test

class SerializerTest {
    @Test
    fun dateTimesTravelAsMillisInsideDateMarkers() {
        assertEquals("/Date(0000000000005)/", DateTime(5L).getStringValue())
        assertEquals(-123L, DateTime("/Date(-123+0300)/").millis)
        assertEquals(1_600_000_000_000L, DateTime("Date(1600000000000)").millis)
        val json = Serializer.toJsonString(Autorizacao(dataHora = DateTime(42L), autorizado = true))
        val back = Serializer.fromJson<Autorizacao>(json)
        assertEquals(42L to true, back.dataHora.millis to back.autorizado)
    }

    @Test
    fun timeSpansTravelAsIsoDurations() {
        assertEquals(5_400_000L, TimeSpan(1, 30, 0).millis)
        assertEquals("PT1H30M", TimeSpan(5_400_000L).stringValue)
        assertEquals(TimeSpan.zero, TimeSpan("noventa minutos"))
        assertEquals("{\"Tempo\":\"PT2H\"}", Serializer.toJsonString(UtilizaCredito(tempo = TimeSpan(2, 0, 0))))
        assertEquals(90L, Serializer.fromJson<UtilizaCredito>("{\"Tempo\":\"PT1H30M\"}").tempo.totalMinutes)
    }

    @Test
    fun anOperationIsNamedByItsRequestClass() {
        assertEquals("ConsultaCredito", Serializer.getContractName(ConsultaCredito::class.java, ConsultaCredito()))
    }

    @Test
    fun anAnswerIsReadFromTheResultMemberOfItsOperation() {
        val answers = mutableListOf<String>()
        val callback = CallServiceCallback<Saldo>("ConsultaCredito", { answers.add("valor ${it.valor} ${it.autorizacao.motivo}") }, { answers.add("fail") })
        callback.onCompleted(null, JsonParser.parseString("""{"ConsultaCreditoResult":{"Valor":12.5,"Autorizacao":{"Motivo":"ok"}}}""").asJsonObject)
        callback.onCompleted(null, JsonParser.parseString("""{"OutraResult":{}}""").asJsonObject)
        callback.onCompleted(java.io.IOException("offline"), null)
        assertEquals(listOf("valor 12.5 ok", "fail", "fail"), answers)
    }
}
