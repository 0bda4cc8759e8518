/*
 * Turns a JSON date-time string into a Joda DateTime for Gson, reading it in a fixed hour offset
 * and then adding that offset once more.
 */
package br.com.belmenex.blueparkingservice.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

class DateTimeDeserializer(val timeZone: Int) : JsonDeserializer<DateTime> {
    override fun deserialize(json: JsonElement,
                             type: Type,
                             jsonDeserializationContext: JsonDeserializationContext): DateTime {

        val formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZone(DateTimeZone.forOffsetHours(timeZone));

        // For "2020-05-01T10:00:00.000" with timeZone -3, the text becomes "2020-05-01 10:00:00",
        // is parsed at -03:00, and plusHours gives 07:00; input under 19 characters throws.
        return formatter.parseDateTime(json.asString.substring(0,19).replace("T", " ")).plusHours(timeZone);
    }

}
