package br.com.belmenex.blueparkingservicev2

import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback

/**
 * Unwraps the "<function>Result" member of the reply into the type that success takes, as
 * VerificaCallback does for Configuracao. A transport error, a missing member or an exception
 * thrown by success is reported through fail.
 */
inline fun <reified T> CallServiceCallback(
    function: String,
    noinline success: (T) -> Unit,
    noinline fail: (String) -> Unit
): FutureCallback<JsonObject> = FutureCallback { e, result ->
    try {
        if (e == null) {
            // For a call of "logar" the value sits under the member "logarResult"; result is only
            // read when e is null.
            success(Serializer.json.fromJson(result!!["${function}Result"], T::class.java))
        } else {
            fail("$e")
        }
    } catch (ex: Exception) {
        // This also catches what success itself throws, so a failing handler ends in fail instead
        // of escaping the callback.
        fail("$ex")
    }
}
