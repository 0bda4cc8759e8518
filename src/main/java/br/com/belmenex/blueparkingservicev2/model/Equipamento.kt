/*
 * Describes a device for Gson, mapping each property to a capitalized JSON key; the second
 * constructor fills only key, type and version.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

class Equipamento {

    @SerializedName("Latitude")
    var latitude: Double = 0.0
    @SerializedName("Longitude")
    var longitude: Double = 0.0
    @SerializedName("Telefone")
    var telefone: String? = null
    @SerializedName("Tipo")
    var tipo: TipoEquipamento = TipoEquipamento.SmartPhonePos
    @SerializedName("Chave")
    var chave: String? = null
    @SerializedName("Versao")
    var versao: String? = null

    constructor()

    /**
     * Leaves the coordinates at 0.0 and telefone null.
     */
    constructor(chave: String?, tipo: TipoEquipamento, versao: String?) {
        this.chave = chave
        this.tipo = tipo
        this.versao = versao
    }
}
