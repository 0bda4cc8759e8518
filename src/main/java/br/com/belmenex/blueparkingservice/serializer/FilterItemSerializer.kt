/*
 * Builds a plain JSON object for a FilterItem from its name and value, adding the comparer only
 * when it holds text.
 */
package br.com.belmenex.blueparkingservice.serializer

import br.com.belmenex.blueparkingservice.model.FilterItem

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class FilterItemSerializer : JsonSerializer<FilterItem> {
    override fun serialize(filterItem: FilterItem, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement? {
        val jsonObject = JsonObject()
        jsonObject.addProperty("name", filterItem.name)
        jsonObject.addProperty("value", filterItem.value)
        // An empty comparer leaves the key out entirely instead of sending an empty string, so the
        // object then carries only name and value.
        if (filterItem.comparer.length > 0)
            jsonObject.addProperty("comparer", filterItem.comparer)
        return jsonObject
    }
}
