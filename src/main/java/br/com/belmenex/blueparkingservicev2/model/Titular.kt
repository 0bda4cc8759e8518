/*
 * Holds a holder's identity and contact data, each property bound to its JSON key by Gson's
 * SerializedName.
 */
package br.com.belmenex.blueparkingservicev2.model

import br.com.belmenex.blueparkingservicev2.serializer.DateTime

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, including the DateTime birth date.
 */
data class Titular(
    @SerializedName("Nome")
    var nome: String? = null,

    @SerializedName("CNPJCPF")
    var cnpjCpf: String? = null,

    @SerializedName("RG")
    var rg: String? = null,

    @SerializedName("Telefone")
    var telefone: String? = null,

    @SerializedName("Email")
    var email: String? = null,

    @SerializedName("DataNascimento")
    var dataNascimento: DateTime? = null
)
