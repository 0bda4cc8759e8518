/*
 * Signals automatic debit success; the nullable JSON body is ignored.
 */
package br.com.mividor.utils

import com.google.gson.JsonObject

class SetAutomaticDebitSuccessHandler(
    private val success: () -> Unit
) : (JsonObject?) -> Unit {
    override fun invoke(json: JsonObject?) {
        success.invoke()
    }

}
