/*
 * Card kinds that Gson reads and writes as "0" and "1".
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

enum class CardType(val id: Int){
    @SerializedName("0")
    Credit(0),
    @SerializedName("1")
    Debit(1);
}
