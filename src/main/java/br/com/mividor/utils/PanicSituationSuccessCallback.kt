/*
 * Ignores the JSON response body and only signals success without arguments.
 */
package br.com.mividor.utils

import com.google.gson.JsonObject

internal class PanicSituationSuccessCallback(private val success: () -> Unit) : (JsonObject) -> Unit {
    override fun invoke(json: JsonObject) {
        success()
    }
}
