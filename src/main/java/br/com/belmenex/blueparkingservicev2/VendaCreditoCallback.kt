/*
 * Turns an asynchronous JSON reply into exactly one callback. A Credito deserialized from the
 * result member goes to success, and a transport or parsing error goes to fail as its string form.
 */
package br.com.belmenex.blueparkingservicev2

import br.com.belmenex.blueparkingservicev2.model.Credito

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback

/**
 * Unwraps the "<function>Result" member of the reply into a Credito.
 */
class VendaCreditoCallback(
    private val function: String,
    private val success: (Credito) -> Unit,
    private val fail: (String) -> Unit
) : FutureCallback<JsonObject> {
    override fun onCompleted(e: Exception?, result: JsonObject?) {
        try {
            if (e == null) {
                // The key is the function name plus "Result", so "VendaCredito" reads
                // "VendaCreditoResult"; a null result throws here.
                val resp: JsonElement = result!!["${function}Result"]
                success(
                    Serializer.json.fromJson(
                        resp,
                        Credito::class.java
                    )
                )
            } else {
                fail("$e")
            }
        } catch (e: Exception) {
            // This also catches exceptions thrown by success, which are then reported through
            // fail.
            fail("$e")
        }
    }
}
