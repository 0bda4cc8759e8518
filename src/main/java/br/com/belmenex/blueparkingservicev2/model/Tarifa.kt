/*
 * Holds a tariff for one category and region, giving a duration and its price; unset fields
 * default to zero.
 */
package br.com.belmenex.blueparkingservicev2.model

import br.com.belmenex.blueparkingservicev2.serializer.TimeSpan

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

data class Tarifa(

    @SerializedName("Categoria")
    var categoria: Int = 0,

    @SerializedName("Regiao")
    var regiao: Int = 0,

    @SerializedName("Tempo")
    var tempo: TimeSpan = TimeSpan.zero,

    @SerializedName("Tarifa")
    var tarifa: BigDecimal = BigDecimal.ZERO

)
