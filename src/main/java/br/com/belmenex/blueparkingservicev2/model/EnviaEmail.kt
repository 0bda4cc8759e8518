/*
 * Holds an email request whose fields Gson maps to capitalized JSON keys, with the sending
 * Equipamento nested inside.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class EnviaEmail(@SerializedName("Equipamento")
                      var equipamento: Equipamento? = null,
                      @SerializedName("Email")
                      var email: String = "",
                      @SerializedName("Assunto")
                      var assunto: String = "",
                      @SerializedName("Conteudo")
                      var conteudo: String = "")
