/*
 * Gson serializer and deserializer that write a TimeSpan as its ISO 8601 period string and read it
 * back through the String constructor.
 */
package br.com.belmenex.blueparkingservicev2.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class TimeSpanTypeConverter : JsonSerializer<TimeSpan>, JsonDeserializer<TimeSpan> {

    override fun serialize(src: TimeSpan, srcType: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(src.stringValue)
    }

    /**
     * Text that cannot be parsed comes back as a zero TimeSpan rather than raising a
     * JsonParseException.
     */
    @Throws(JsonParseException::class)
    override fun deserialize(
            json: JsonElement,
            type: Type,
            context: JsonDeserializationContext
    ): TimeSpan = TimeSpan(json.asString)
}
