/*
 * Signals email success; the nullable JSON body is not read at all.
 */
package br.com.mividor.utils

import com.google.gson.JsonObject

class SendEmailSuccessHandler(
    private val success: () -> Unit
) : (JsonObject?) -> Unit {
    override fun invoke(json: JsonObject?) {
        success.invoke()
    }

}
