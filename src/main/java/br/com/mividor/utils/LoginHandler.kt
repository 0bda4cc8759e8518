package br.com.mividor.utils

import br.com.mividor.models.ParkingLot
import br.com.mividor.models.Street
import br.com.mividor.models.StreetBlock
import br.com.belmenex.blueparkingservice.model.CustomerLogin
import br.com.belmenex.blueparkingservice.model.CustomerLoginResponse
import br.com.belmenex.blueparkingservice.model.CustomerParameters
import br.com.belmenex.blueparkingservice.model.ParkingFee
import br.com.belmenex.blueparkingservicev2.model.ChaveValor
import br.com.belmenex.blueparkingservicev2.model.Configuracao
import br.com.belmenex.blueparkingservicev2.model.Equipamento
import br.com.belmenex.blueparkingservicev2.model.Tarifa
import br.com.belmenex.blueparkingservicev2.model.TipoEquipamento

/**
 * Runs once the device configuration arrives and turns it into a CustomerLoginResponse or one
 * failure message. An authorized device logs in directly; otherwise it is activated first, then
 * logged in and its parameters loaded.
 */
internal class LoginHandler(val api: API, val equipamento: Equipamento, private val login: CustomerLogin, val success: (CustomerLoginResponse) -> Unit, val fail: (String) -> Unit) : (Configuracao) -> Unit {
    override fun invoke(config: Configuracao) {
        if (config.autorizacao.autorizado) {
            api.apiV2.logar(equipamento, Mask.unmask(login.cpfCnpj), login.password, LoginTokenHandler(this), LoginFailHandler(this))
        } else {
            // Activation, login and parameter loading are nested so each step starts only after
            // the previous one was authorized. Any refusal or transport error ends the chain
            // through fail.
            api.apiV2.ativacao(equipamento, Mask.unmask(login.cpfCnpj), { ativacao ->
                if (ativacao.autorizacao.autorizado) {
                    api.apiV2.logar(equipamento, Mask.unmask(login.cpfCnpj), login.password, { token ->
                        if (token.autorizacao.autorizado) {
                            // The session key replaces the device key and the type becomes Token
                            // before listaParametro, so the parameter request is made with the new
                            // credentials.
                            equipamento.chave = token.autorizacao.chave
                            equipamento.tipo = TipoEquipamento.Token

                            api.apiV2.listaParametro(null, equipamento, { parametro ->
                                if (parametro.autorizacao.autorizado) {
                                    var response = CustomerLoginResponse()
                                    response.accessToken = token.autorizacao.chave!!
                                    response.user.email = token.email ?: ""
                                    response.parameters = CustomerParameters()
                                    response.parameters!!.vehicleTypeRequiredParking = parametro.categoriaObrigatorio
                                    response.parameters!!.streetRequiredParking = parametro.ruaObrigatorio
                                    // A block counts as required when either the sale flag or the
                                    // lookup flag is set. The same rule applies to parking lots
                                    // below.
                                    response.parameters!!.blockRequiredParking = parametro.quadraObrigatorioVenda || parametro.quadraObrigatorioConsulta
                                    response.parameters!!.parkingLotRequiredParking = parametro.vagaObrigatorioVenda || parametro.vagaObrigatorioConsulta
                                    response.parameters!!.allowGratuity = parametro.allowLetOff
                                    response.parameters!!.allowLeaveParkingLot = parametro.cancelWhenRemovedFromSpot
                                    response.parameters!!.allowAutomaticDebit = parametro.allowAutomaticDebit
                                    response.parameters!!.allowPanicSituation = parametro.usaPanico
                                    response.parameters!!.automaticDebitTerms = parametro.automaticDebitMessage ?: ""
                                    // The escaped "\\n" stays a literal backslash-n in the text,
                                    // not a line break.
                                    response.parameters!!.registerCardTerms = "Ao utilizar esse serviço você concorda que os dados do seu cartão de crédito sejam criptografados e armazenados localmente, ou seja, no aparelho onde está sendo cadastrado, assumindo, portanto, a responsabilidade em relação a segurança desses dados.\\nAsseguramos que não armazenamos dados dos cartões de crédito dos clientes em nossos servidores, esses dados são enviados ao nosso servidor apenas na realização de operações de compra de crédito e em nenhum outro momento."
                                    response.parameters!!.panicSituationTerms = "Ao utilizar esse serviço você garante que essa é uma situação em que a intervenção da operadora de zona azul se faz necessária, e assume as possíveis implicações legais que possam vir a ocorrer caso essa solicitação seja falsa."

                                    var fees = ArrayList<ParkingFee>()
                                    // Fee ids are assigned in sequence from 1 in server order.
                                    // Three tariffs get ids 1, 2 and 3.
                                    var id = 1L

                                    // A null tariff list gives an empty fee list, never null.
                                    for (tarifa in parametro.tarifasCompleta ?: emptyArray<Tarifa>()) {
                                        // tempo.totalMinutes is narrowed to Int, so a tariff of 90
                                        // minutes becomes 90.
                                        fees.add(ParkingFee(id, tarifa.tarifa.toDouble(), tarifa.tempo.totalMinutes.toInt(), tarifa.regiao, tarifa.categoria))

                                        id++
                                    }

                                    response.parameters!!.parkingFees = fees

                                    // Streets are filled only when the street is required.
                                    // Otherwise response.parameters.streets is left unset.
                                    if (parametro.ruaObrigatorio) {
                                        var streets = ArrayList<Street>()

                                        for (valor in parametro.ruas ?: emptyArray<ChaveValor>()) {
                                            // Each entry needs a descricao; a null one throws here
                                            // instead of reaching fail.
                                            streets.add(Street(valor.codigo.toLong(), valor.descricao!!))
                                        }

                                        response.parameters!!.streets = streets
                                    }

                                    if (parametro.quadraObrigatorioVenda || parametro.quadraObrigatorioConsulta) {
                                        var streetBlocks = ArrayList<StreetBlock>()

                                        for (valor in parametro.quadras ?: emptyArray<ChaveValor>()) {
                                            // Street blocks get an empty string as their last
                                            // field.
                                            streetBlocks.add(StreetBlock(valor.codigo.toLong(), valor.descricao!!, valor.regiao.toLong(), ""))
                                        }

                                        response.parameters!!.streetBlocks = streetBlocks
                                    }

                                    if (parametro.vagaObrigatorioVenda || parametro.vagaObrigatorioConsulta) {
                                        var parkingLots = ArrayList<ParkingLot>()

                                        for (valor in parametro.vagas ?: emptyArray<ChaveValor>()) {
                                            parkingLots.add(ParkingLot(valor.codigo.toLong(), valor.descricao!!))
                                        }

                                        response.parameters!!.parkingLots = parkingLots
                                    }

                                    success(response)
                                } else {
                                    fail(parametro.autorizacao.motivo!!)
                                }
                            }, { error ->
                                fail(error)
                            })
                        } else {
                            fail(token.autorizacao.motivo!!)
                        }
                    }, { error ->
                        fail(error)
                    })
                } else {
                    fail(ativacao.autorizacao.motivo!!)
                }
            }, { error ->
                fail(error)
            })
        }
    }
}
