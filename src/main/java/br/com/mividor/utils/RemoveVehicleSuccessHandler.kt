/*
 * Reports vehicle removal success and ignores the JSON body, which may be null.
 */
package br.com.mividor.utils

import com.google.gson.JsonObject

class RemoveVehicleSuccessHandler(
    private val success: () -> Unit
) : (JsonObject?) -> Unit {
    override fun invoke(json: JsonObject?) {
        success.invoke()
    }
}
