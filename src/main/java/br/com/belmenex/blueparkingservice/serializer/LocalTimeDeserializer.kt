/*
 * Parses the start of a JSON string as an HH:mm:ss Joda LocalTime for Gson.
 */
package br.com.belmenex.blueparkingservice.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat

class LocalTimeDeserializer : JsonDeserializer<LocalTime> {
    override fun deserialize(json: JsonElement,
                             type: Type,
                             jsonDeserializationContext: JsonDeserializationContext): LocalTime {

        val formatter = DateTimeFormat.forPattern("HH:mm:ss");

        // Only the first eight characters count, so "08:30:00.000" gives 08:30:00; a shorter
        // string throws from substring.
        return formatter.parseLocalTime(json.asString.substring(0,8).replace("T", " "));
    }

}
