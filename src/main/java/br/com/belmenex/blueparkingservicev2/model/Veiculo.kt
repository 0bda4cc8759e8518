/*
 * Vehicle record whose fields Gson maps to keys such as Placa, Rua and Senha. Its constructors
 * fill the plate alone, the plate with location and category, or an account and password pair.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

class Veiculo {
    /**
     * The Int fields start at 0, so a key missing from the JSON, or one the chosen constructor
     * skips, reads as 0 rather than null.
     */
    @SerializedName("NumeroRua")
    var numeroRua = 0
    @SerializedName("Placa")
    var placa: String? = null
    @SerializedName("Rua")
    var rua = 0
    @SerializedName("Quadra")
    var quadra = 0
    @SerializedName("Vaga")
    var vaga = 0
    @SerializedName("Categoria")
    var categoria = 0
    @SerializedName("Conta")
    var conta: String? = null
    @SerializedName("Senha")
    var senha: String? = null

    constructor() {}
    constructor(placa: String?) {
        this.placa = placa
    }

    /**
     * This constructor does not set numeroRua, so it stays 0.
     */
    constructor(placa: String?, rua: Int, quadra: Int, vaga: Int, categoria: Int) {
        this.placa = placa
        this.rua = rua
        this.quadra = quadra
        this.vaga = vaga
        this.categoria = categoria
    }

    /**
     * Passing two String arguments picks this form, which leaves placa null and every Int field at
     * 0.
     */
    constructor(conta: String?, senha: String?) {
        this.conta = conta
        this.senha = senha
    }
}
