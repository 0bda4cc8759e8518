/*
 * Card-paid credit sale that adds a Card object and a captcha string to the Veiculo, Equipamento
 * and Valor fields also found in VendaCredito.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class VendaCreditoByCard(
    @SerializedName("Veiculo")
    var veiculo: Veiculo? = null,
    @SerializedName("Equipamento")
    var equipamento: Equipamento? = null,
    @SerializedName("Card")
    var card: Card? = null,
    @SerializedName("Valor")
    var valor: BigDecimal = BigDecimal.ZERO,
    // captcha token, serialized as "Captcha"
    @SerializedName("Captcha")
    var token: String? = null
)
