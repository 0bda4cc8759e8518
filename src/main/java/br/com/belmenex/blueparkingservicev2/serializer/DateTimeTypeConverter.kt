/*
 * Gson serializer and deserializer that store a DateTime as the string from getStringValue and
 * rebuild it through the String constructor.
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

class DateTimeTypeConverter : JsonSerializer<DateTime>, JsonDeserializer<DateTime> {
    override fun serialize(src: DateTime, srcType: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(src.getStringValue())
    }

    /**
     * A string that the DateTime pattern does not match makes the constructor throw instead of
     * returning a value.
     */
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext): DateTime = DateTime(json.asString)
}
