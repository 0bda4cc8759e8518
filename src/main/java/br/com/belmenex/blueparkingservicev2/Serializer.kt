/*
 * Holds one shared Gson that knows the package's DateTime and TimeSpan converters, plus thin
 * reified helpers that turn objects into JSON trees or strings and back.
 */
package br.com.belmenex.blueparkingservicev2

import br.com.belmenex.blueparkingservicev2.serializer.DateTime
import br.com.belmenex.blueparkingservicev2.serializer.DateTimeTypeConverter
import br.com.belmenex.blueparkingservicev2.serializer.TimeSpan
import br.com.belmenex.blueparkingservicev2.serializer.TimeSpanTypeConverter

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement

class Serializer {
    companion object {

        /**
         * Built once when the companion is first used, and shared by every helper below.
         */
        val json = createGson()

        private fun createGson(): Gson {
            return GsonBuilder()
                    .registerTypeAdapter(DateTime::class.java, DateTimeTypeConverter())
                    .registerTypeAdapter(TimeSpan::class.java, TimeSpanTypeConverter())
                    .create()
        }

        /**
         * The operation that a request is posted to is named by the request's class, such as
         * ConsultaCredito.
         */
        fun <T> getContractName(type: Class<T>, o: T): String = type.simpleName

        inline fun <reified T>nameOf(o : T) :String {
            // The name comes from the static type T at the call site, not from the runtime class
            // of o, so a subclass passed as its parent type is named after the parent.
            return T::class.java.simpleName ?: o.toString()
        }

        inline fun <reified T> toJson(o : T): JsonElement
        {
            return json.toJsonTree(o)
        }

        inline fun <reified T> fromJson(o : JsonElement): T {
            return json.fromJson<T>(o, T::class.java)
        }

        inline fun <reified T>toJsonString(o : T): String
        {
            return json.toJsonTree(o).toString()
        }

        inline fun <reified T> fromJson(o : String): T {
            return json.fromJson<T>(o, T::class.java)
        }

    }
}
