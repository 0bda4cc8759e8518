/*
 * Checks the JSON forms of DateTime and TimeSpan and their round trip through Serializer. Dates
 * travel as milliseconds between Date markers, and durations travel as ISO-8601 text under the
 * JSON name Tempo.
 */
package br.com.belmenex.blueparkingservicev2

import br.com.belmenex.blueparkingservicev2.model.Autorizacao
import br.com.belmenex.blueparkingservicev2.model.UtilizaCredito
import br.com.belmenex.blueparkingservicev2.serializer.DateTime
import br.com.belmenex.blueparkingservicev2.serializer.TimeSpan
import org.junit.Assert.assertEquals
import org.junit.Test

class SerializerTest {
    @Test
    fun dateTimesTravelAsMillisInsideDateMarkers() {
        // Written millis are zero-padded to thirteen digits.
        assertEquals("/Date(0000000000005)/", DateTime(5L).getStringValue())
        // The offset suffix does not change the millis: "-123+0300" reads as -123.
        assertEquals(-123L, DateTime("/Date(-123+0300)/").millis)
        // The slashes around the marker may be missing.
        assertEquals(1_600_000_000_000L, DateTime("Date(1600000000000)").millis)
        val json = Serializer.toJsonString(Autorizacao(dataHora = DateTime(42L), autorizado = true))
        val back = Serializer.fromJson<Autorizacao>(json)
        assertEquals(42L to true, back.dataHora.millis to back.autorizado)
    }

    @Test
    fun timeSpansTravelAsIsoDurations() {
        assertEquals(5_400_000L, TimeSpan(1, 30, 0).millis)
        assertEquals("PT1H30M", TimeSpan(5_400_000L).stringValue)
        // Text that is not a duration reads as zero rather than failing.
        assertEquals(TimeSpan.zero, TimeSpan("noventa minutos"))
        assertEquals("{\"Tempo\":\"PT2H\"}", Serializer.toJsonString(UtilizaCredito(tempo = TimeSpan(2, 0, 0))))
        // PT1H30M is 60 + 30 = 90 minutes.
        assertEquals(90L, Serializer.fromJson<UtilizaCredito>("{\"Tempo\":\"PT1H30M\"}").tempo.totalMinutes)
    }
}
