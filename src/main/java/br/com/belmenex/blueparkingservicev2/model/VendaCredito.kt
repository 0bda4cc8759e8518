/*
 * Credit-sale payload holding a Veiculo, an Equipamento and an amount under Valor, which stays
 * BigDecimal.ZERO unless set.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class VendaCredito(
    @SerializedName("Veiculo")
    var veiculo: Veiculo? = null,
    @SerializedName("Equipamento")
    var equipamento: Equipamento? = null,
    @SerializedName("Valor")
    var valor: BigDecimal = BigDecimal.ZERO
)
