/*
 * Writes a Joda DateTime as a JSON string shaped yyyy-MM-ddTHH:mm:ss after moving it back by a
 * fixed number of hours, the reverse of the shift the deserializer adds.
 */
package br.com.belmenex.blueparkingservice.serializer

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

import org.joda.time.DateTime

class DateTimeSerializer(val timeZone: Int) : JsonSerializer<DateTime> {
    override fun serialize(src: DateTime?,
                           typeOfSrc: Type?,
                           context: JsonSerializationContext?): JsonElement {

        // shift back by the configured offset before formatting
        var value = src?.minusHours(timeZone);

        // The pattern drops any zone and milliseconds; a null src is still null here, so the !!
        // throws.
        val dateTimeString = value!!.toString("yyyy-MM-dd HH:mm:ss");

        val gson = GsonBuilder().create()
        // Swapping the space for T turns "2020-05-01 10:00:00" into the JSON primitive
        // "2020-05-01T10:00:00".
        return gson.toJsonTree(dateTimeString.replace(" ", "T"))
    }
}
