/*
 * Deserialises a raw JSON credit purchase answer with Gson and hands the result to success. It has
 * no fail path.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.CreditPurchaseInfo

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

class CreditPurchaseJsonCallback(private val success: (CreditPurchaseInfo) -> Unit) :
    (JsonObject) -> Unit {
    override fun invoke(json: JsonObject) {
        // Gson maps JSON members onto CreditPurchaseInfo fields by name, and a new default Gson is
        // built on each call.
        val creditPurchase =
            GsonBuilder().create().fromJson(
                json,
                CreditPurchaseInfo::class.java
            )
        success(creditPurchase)
    }
}
