/*
 * Turns a token authorization into a CustomerLoginResponse for the login flow. An authorized
 * token's key is stored on owner.equipamento with type Token, and that equipamento is then sent to
 * apiV2.listaParametro. An authorized parameter reply is mapped field by field into
 * CustomerParameters and passed to owner.success. A refused token or parameter reply calls
 * owner.fail with its motivo, and a failed parameter request goes straight to owner.fail.
 */
package br.com.mividor.utils

import br.com.mividor.models.ParkingLot
import br.com.mividor.models.Street
import br.com.mividor.models.StreetBlock
import br.com.belmenex.blueparkingservice.model.CustomerLoginResponse
import br.com.belmenex.blueparkingservice.model.CustomerParameters
import br.com.belmenex.blueparkingservice.model.ParkingFee
import br.com.belmenex.blueparkingservice.model.User
import br.com.belmenex.blueparkingservicev2.model.Parametro
import br.com.belmenex.blueparkingservicev2.model.TipoEquipamento
import br.com.belmenex.blueparkingservicev2.model.Token

internal class LoginTokenHandler (private val owner: LoginHandler): (Token) -> Unit {

    override fun invoke(token: Token){
        if (token.autorizacao.autorizado){
            owner.equipamento.chave = token.autorizacao.chave
            owner.equipamento.tipo = TipoEquipamento.Token

            // The first argument is passed as null; the lambda handles the parameter reply, and
            // owner.fail is reused as the request's error handler.
            owner.api.apiV2.listaParametro(null, owner.equipamento, {parametro: Parametro ->
                if (parametro.autorizacao.autorizado){

                    val loginResponse = CustomerLoginResponse()

                    // The access token is the same key stored on equipamento; the !! throws if an
                    // authorized token carries no key.
                    loginResponse.accessToken = token.autorizacao.chave!!
                    loginResponse.user = User()
                    // A missing email becomes an empty string rather than null.
                    loginResponse.user.email = token.email ?: ""

                    loginResponse.parameters = CustomerParameters()

                    loginResponse.parameters!!.vehicleTypeRequiredParking = parametro.categoriaObrigatorio
                    loginResponse.parameters!!.streetRequiredParking = parametro.ruaObrigatorio
                    // A block counts as required if the server requires it for either sale or
                    // lookup; parking lots on the next line follow the same either-or rule.
                    loginResponse.parameters!!.blockRequiredParking = parametro.quadraObrigatorioVenda || parametro.quadraObrigatorioConsulta
                    loginResponse.parameters!!.parkingLotRequiredParking = parametro.vagaObrigatorioVenda || parametro.vagaObrigatorioConsulta
                    loginResponse.parameters!!.allowGratuity = parametro.allowLetOff
                    loginResponse.parameters!!.allowLeaveParkingLot = parametro.cancelWhenRemovedFromSpot
                    loginResponse.parameters!!.allowAutomaticDebit = parametro.allowAutomaticDebit
                    loginResponse.parameters!!.allowPanicSituation = parametro.usaPanico
                    loginResponse.parameters!!.automaticDebitTerms = parametro.automaticDebitMessage ?: ""
                    // Both terms texts are fixed strings, not server values; this one contains a
                    // literal backslash followed by n, not a newline character.
                    loginResponse.parameters!!.registerCardTerms = "Ao utilizar esse serviço você concorda que os dados do seu cartão de crédito sejam criptografados e armazenados localmente, ou seja, no aparelho onde está sendo cadastrado, assumindo, portanto, a responsabilidade em relação a segurança desses dados.\\nAsseguramos que não armazenamos dados dos cartões de crédito dos clientes em nossos servidores, esses dados são enviados ao nosso servidor apenas na realização de operações de compra de crédito e em nenhum outro momento."
                    loginResponse.parameters!!.panicSituationTerms = "Ao utilizar esse serviço você garante que essa é uma situação em que a intervenção da operadora de zona azul se faz necessária, e assume as possíveis implicações legais que possam vir a ocorrer caso essa solicitação seja falsa."

                    val parkingFees = ArrayList<ParkingFee>()
                    // Fee ids are generated here, numbered 1, 2, 3 in tarifasCompleta order; a
                    // null array yields an empty fee list.
                    var i = 1L
                    for (tarifa in parametro.tarifasCompleta ?: emptyArray())
                        // Duration becomes an Int minute count, so a tempo of 1 h 30 min gives 90.
                        parkingFees.add(ParkingFee(i++, tarifa.tarifa.toDouble(), tarifa.tempo.totalMinutes.toInt(), tarifa.regiao, tarifa.categoria))

                    loginResponse.parameters!!.parkingFees = parkingFees

                    // Street, block and parking-lot lists are filled only under the same
                    // conditions as their required flags above; otherwise those fields are left
                    // unassigned here.
                    if (parametro.ruaObrigatorio){
                        val streets = ArrayList<Street>()
                        for (rua in parametro.ruas ?: emptyArray())
                            streets.add(Street(rua.codigo.toLong(), rua.descricao!!))
                        loginResponse.parameters!!.streets = streets
                    }
                    if (parametro.quadraObrigatorioVenda || parametro.quadraObrigatorioConsulta){
                        val blocks = ArrayList<StreetBlock>()
                        for (quadra in parametro.quadras ?: emptyArray())
                            // Block region comes from quadra.regiao, and the fourth StreetBlock
                            // argument is always an empty string.
                            blocks.add(StreetBlock(quadra.codigo.toLong(), quadra.descricao!!, quadra.regiao.toLong(), ""))
                        loginResponse.parameters!!.streetBlocks = blocks
                    }
                    if (parametro.vagaObrigatorioVenda || parametro.vagaObrigatorioConsulta){
                        val parkingLots = ArrayList<ParkingLot>()
                        for (vaga in parametro.vagas ?: emptyArray())
                            // A lot without a description makes !! throw, so owner.success is
                            // never reached.
                            parkingLots.add(ParkingLot(vaga.codigo.toLong(), vaga.descricao!!))
                        loginResponse.parameters!!.parkingLots = parkingLots
                    }

                    // Reached only after every list has been mapped without an exception.
                    owner.success(loginResponse)
                }
                else
                    owner.fail(parametro.autorizacao.motivo!!)
            }, owner.fail)
        }
        else owner.fail(token.autorizacao.motivo!!)
    }
}
