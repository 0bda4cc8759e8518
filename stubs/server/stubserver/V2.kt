// Stand-in for the parking backend (see StubServer): the older v2 protocol, a JSON request posted
// to /v2/Consulta/<city>/Json/<Operation>/ and its answer wrapped in <Operation>Result. A device
// gets its key through Verifica/Ativacao, a login (Logar) gets a session key that the later
// operations send, and a refusal is an answer whose Autorizacao is not authorised, with its reason.
package stubserver

import br.com.belmenex.blueparkingservice.model.Customer
import br.com.belmenex.blueparkingservice.model.CustomerVehicle
import br.com.belmenex.blueparkingservice.model.MailRequest
import br.com.belmenex.blueparkingservice.model.Parking
import br.com.belmenex.blueparkingservice.model.PasswordRecovery
import br.com.belmenex.blueparkingservicev2.Serializer
import br.com.belmenex.blueparkingservicev2.model.AlteraConta
import br.com.belmenex.blueparkingservicev2.model.AlteraDebitoAutomatico
import br.com.belmenex.blueparkingservicev2.model.Autorizacao
import br.com.belmenex.blueparkingservicev2.model.CadastraConta
import br.com.belmenex.blueparkingservicev2.model.Cancelamento
import br.com.belmenex.blueparkingservicev2.model.ChaveValor
import br.com.belmenex.blueparkingservicev2.model.Cidade
import br.com.belmenex.blueparkingservicev2.model.Configuracao
import br.com.belmenex.blueparkingservicev2.model.ConsultaConta
import br.com.belmenex.blueparkingservicev2.model.ConsultaDebito
import br.com.belmenex.blueparkingservicev2.model.ConsultaTitularR
import br.com.belmenex.blueparkingservicev2.model.Conta
import br.com.belmenex.blueparkingservicev2.model.Credito
import br.com.belmenex.blueparkingservicev2.model.Debito
import br.com.belmenex.blueparkingservicev2.model.DebitoRow
import br.com.belmenex.blueparkingservicev2.model.EnviaEmail
import br.com.belmenex.blueparkingservicev2.model.Equipamento
import br.com.belmenex.blueparkingservicev2.model.Extrato
import br.com.belmenex.blueparkingservicev2.model.ExtratoRow
import br.com.belmenex.blueparkingservicev2.model.Liberacao
import br.com.belmenex.blueparkingservicev2.model.ListagemCidade
import br.com.belmenex.blueparkingservicev2.model.Logar
import br.com.belmenex.blueparkingservicev2.model.Parametro
import br.com.belmenex.blueparkingservicev2.model.PontoVenda
import br.com.belmenex.blueparkingservicev2.model.Recebimento
import br.com.belmenex.blueparkingservicev2.model.RecebimentoDebitoCredito
import br.com.belmenex.blueparkingservicev2.model.RecuperaCredito
import br.com.belmenex.blueparkingservicev2.model.RecuperaSenha
import br.com.belmenex.blueparkingservicev2.model.RegistraPanico
import br.com.belmenex.blueparkingservicev2.model.SaidaIsenta
import br.com.belmenex.blueparkingservicev2.model.Saldo
import br.com.belmenex.blueparkingservicev2.model.StatusFotografia
import br.com.belmenex.blueparkingservicev2.model.Tarifa
import br.com.belmenex.blueparkingservicev2.model.TipoEquipamento
import br.com.belmenex.blueparkingservicev2.model.Titular
import br.com.belmenex.blueparkingservicev2.model.Token
import br.com.belmenex.blueparkingservicev2.model.UtilizaCredito
import br.com.belmenex.blueparkingservicev2.model.Veiculo
import br.com.belmenex.blueparkingservicev2.model.VendaCreditoByCard
import br.com.belmenex.blueparkingservicev2.serializer.DateTime
import br.com.belmenex.blueparkingservicev2.serializer.TimeSpan
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import java.math.BigDecimal
import java.util.Base64

class V2(private val store: Store) {

    /** Each operation with the answer that it gives. */
    private val answers = mapOf(
        "Verifica" to Configuracao::class.java, "Ativacao" to Configuracao::class.java, "Logar" to Token::class.java,
        "ListaParametro" to Parametro::class.java, "CadastraConta" to Conta::class.java, "RecuperaSenha" to Conta::class.java,
        "ConsultaTitular" to ConsultaTitularR::class.java, "AlteraConta" to Conta::class.java, "ConsultaCredito" to Saldo::class.java,
        "UtilizaCredito" to Liberacao::class.java, "RecuperaCredito" to Cancelamento::class.java, "ConsultaDebito" to Debito::class.java,
        "RecebimentoDebitoCredito" to Recebimento::class.java, "ConsultaConta" to Extrato::class.java, "SaidaIsenta" to Liberacao::class.java,
        "VendaCreditoByCard" to Credito::class.java, "RegistraPanico" to StatusFotografia::class.java,
        "AlteraDebitoAutomatico" to Conta::class.java, "EnviaEmail" to Conta::class.java
    )

    private fun ok() = Autorizacao(dataHora = DateTime(store.now().millis), autorizado = true)

    private fun time(value: org.joda.time.DateTime?) = DateTime(value?.millis ?: 0L)

    fun handle(exchange: HttpExchange, cityName: String, operation: String): Reply {
        val type = answers[operation] ?: return Reply(404, null)
        val request = Serializer.json.fromJson(exchange.requestBody.reader(Charsets.UTF_8), JsonObject::class.java)
        val answer = try {
            answer(store.city(cityName), operation, request)
        } catch (e: Refusal) {
            type.getDeclaredConstructor().newInstance().also {
                type.getMethod("setAutorizacao", Autorizacao::class.java).invoke(it, Autorizacao(dataHora = DateTime(store.now().millis), motivo = e.message))
            }
        }
        return Reply(200, "{\"${operation}Result\":${Serializer.json.toJson(answer)}}")
    }

    private inline fun <reified T> JsonObject.read(): T = Serializer.json.fromJson(this, T::class.java)

    private fun device(city: CitySeed, request: JsonObject): Equipamento {
        val device = request.read<Verificacao>().equipamento ?: throw Refusal("Aparelho não identificado.")
        if (device.chave.isNullOrBlank()) throw Refusal("Aparelho não identificado.")
        return device
    }

    /** The account of the session key that a logged-in device sends. */
    private fun session(request: JsonObject): Account {
        val device = request.read<Verificacao>().equipamento
        return store.account(device?.chave).takeIf { device?.tipo == TipoEquipamento.Token } ?: throw Refusal("Sessão expirada. Faça login novamente.")
    }

    private fun answer(city: CitySeed, operation: String, request: JsonObject): Any = when (operation) {
        "Verifica" -> Configuracao(ok().apply { autorizado = store.activated(city, device(city, request).chave!!); if (!autorizado) motivo = "Aparelho não ativado." })
        "Ativacao" -> Configuracao(ok().apply { chave = store.activate(city, device(city, request).chave!!) })
        "Logar" -> request.read<Logar>().let { logar ->
            if (!store.activated(city, device(city, request).chave!!)) throw Refusal("Aparelho não ativado.")
            val account = store.login(city, logar.usuario.orEmpty(), logar.senha.orEmpty())
            Token(ok().apply { chave = store.token(account) }, codOperador = account.customer.id, nomeOperador = account.customer.name,
                email = account.customer.email, placasDebitoAutomatico = account.vehicles.values.filter { it.automaticDebit }.map { it.plate }.toTypedArray())
        }
        "ListaParametro" -> session(request).let { parameters(city) }
        "CadastraConta" -> request.read<CadastraConta>().let {
            if (!store.activated(city, device(city, request).chave!!)) throw Refusal("Aparelho não ativado.")
            store.register(customer(it.conta, it.veiculo?.senha).apply { cityId = city.city.id })
            Conta(ok())
        }
        "RecuperaSenha" -> request.read<RecuperaSenha>().let {
            store.recoverPassword(PasswordRecovery(it.conta?.email.orEmpty(), it.conta?.cnpjCpf ?: it.veiculo?.conta.orEmpty(), city.city.id))
            Conta(ok())
        }
        "ConsultaTitular" -> session(request).customer.let {
            ConsultaTitularR(ok(), Titular(it.name, it.cpfCnpj, it.rgIe, it.phone, it.email, it.birthDate?.let { date -> time(date) }))
        }
        "AlteraConta" -> request.read<AlteraConta>().let {
            store.update(session(request), customer(it.conta, it.veiculo?.senha))
            Conta(ok())
        }
        "ConsultaCredito" -> Saldo(ok(), BigDecimal.valueOf(session(request).customer.balance))
        "UtilizaCredito" -> request.read<UtilizaCredito>().let { use ->
            val vehicle = use.veiculo ?: Veiculo()
            val info = store.park(session(request), Parking().apply {
                plate = vehicle.placa.orEmpty()
                minutes = use.tempo.totalMinutes.toInt()
                vehicleTypeId = vehicle.categoria.toLong()
                streetId = vehicle.rua.toLong().takeIf { it != 0L }
                streetBlockId = vehicle.quadra.toLong().takeIf { it != 0L }
                parkingLotId = vehicle.vaga.toLong().takeIf { it != 0L }
            })
            Liberacao(ok().apply { cupom = info.coupon.split("\n").toTypedArray() }, Store.plate(vehicle.placa.orEmpty()),
                time(info.validFrom), time(info.validUntil), use.tempo, BigDecimal.valueOf(info.value))
        }
        "RecuperaCredito" -> Cancelamento(ok(), BigDecimal.valueOf(store.recover(session(request), request.read<RecuperaCredito>().veiculo?.placa.orEmpty())))
        "ConsultaDebito" -> session(request).let { store.fines(city, request.read<ConsultaDebito>().veiculo?.placa.orEmpty()) }.let { fines ->
            Debito(ok(), fines.map { DebitoRow(it.id.toInt(), time(it.createdAt), time(it.due), it.plate, BigDecimal.valueOf(it.value)) }.toTypedArray(),
                BigDecimal.valueOf(fines.sumOf { it.value }), fines.size)
        }
        "RecebimentoDebitoCredito" -> session(request).let { account ->
            val plate = request.read<RecebimentoDebitoCredito>().veiculo?.placa.orEmpty()
            val fines = store.fines(city, plate)
            store.payFines(account, plate, fines.map { it.id })
            Recebimento(ok(), BigDecimal.valueOf(fines.sumOf { it.value }))
        }
        "ConsultaConta" -> request.read<ConsultaConta>().let { query ->
            val entries = session(request).statement.filter { it.createdAt!!.millis in query.dataInicial.millis..query.dataFinal.millis }
            Extrato(ok(), entries.map {
                val parking = it.parking
                ExtratoRow(dataHora = time(it.createdAt), inicio = time(parking?.validFrom), termino = time(parking?.validUntil), placa = parking?.plate,
                    valor = BigDecimal.valueOf(it.value), tipo = mapOf("Estacionamento" to "Liberação", "Compra" to "Venda")[it.statementType] ?: it.statementType)
            }.toTypedArray())
        }
        "SaidaIsenta" -> session(request).let { store.gratuity(city, request.read<SaidaIsenta>().codAutorizacaoConsulta.toString()) }.let {
            Liberacao(ok(), it.plate, time(it.validFrom), time(it.validUntil))
        }
        "VendaCreditoByCard" -> request.read<VendaCreditoByCard>().let { sale ->
            store.buyCredit(session(request), sale.valor.toDouble(), sale.veiculo?.senha.orEmpty(), sale.token.orEmpty(),
                sale.card?.expiry?.let { org.joda.time.DateTime(it.millis) })
            Credito(ok(), sale.valor)
        }
        "RegistraPanico" -> request.read<RegistraPanico>().let { report ->
            val device = report.equipamento ?: Equipamento()
            store.panics.add(Panic(session(request), report.descricao, device.latitude, device.longitude,
                listOfNotNull(report.imagemBase64?.takeIf { it.isNotEmpty() }?.let { Base64.getMimeDecoder().decode(it) })))
            StatusFotografia(ok())
        }
        "AlteraDebitoAutomatico" -> request.read<AlteraDebitoAutomatico>().let { change ->
            val account = session(request)
            val plate = Store.plate(change.veiculo?.placa.orEmpty())
            store.saveVehicle(account, (account.vehicles[plate] ?: CustomerVehicle().apply { this.plate = plate }).apply { automaticDebit = change.ativado })
            Conta(ok())
        }
        "EnviaEmail" -> request.read<EnviaEmail>().let {
            session(request)
            store.mails.add(MailRequest(it.email, it.conteudo))
            Conta(ok())
        }
        else -> throw Refusal("Operação desconhecida.")
    }

    private fun customer(titular: Titular?, password: String?) = Customer().apply {
        cpfCnpj = titular?.cnpjCpf.orEmpty()
        name = titular?.nome.orEmpty()
        rgIe = titular?.rg.orEmpty()
        phone = titular?.telefone.orEmpty()
        email = titular?.email.orEmpty()
        birthDate = titular?.dataNascimento?.let { org.joda.time.DateTime(it.millis, org.joda.time.DateTimeZone.UTC) }
        this.password = password.orEmpty()
    }

    private fun parameters(city: CitySeed) = city.parameters.let { p ->
        Parametro(ok(),
            tarifasCompleta = p.parkingFees.orEmpty().map { Tarifa(it.vehicleTypeId ?: 0, it.regionId ?: 0, TimeSpan(it.minutes / 60, it.minutes % 60, 0), BigDecimal.valueOf(it.value)) }.toTypedArray(),
            pontoVendas = city.pointsOfSale.map { PontoVenda(it.id, it.businessName, it.geoLocation?.lat ?: 0.0, it.geoLocation?.lng ?: 0.0) }.toTypedArray(),
            ruas = p.streets.orEmpty().map { ChaveValor(it.id.toInt(), it.name) }.toTypedArray(),
            quadras = p.streetBlocks.orEmpty().map { ChaveValor(it.id.toInt(), it.name, it.regionId.toInt()) }.toTypedArray(),
            vagas = p.parkingLots.orEmpty().map { ChaveValor(it.id.toInt(), it.name) }.toTypedArray(),
            categoriaObrigatorio = p.vehicleTypeRequiredParking, ruaObrigatorio = p.streetRequiredParking,
            quadraObrigatorioVenda = p.blockRequiredParking, vagaObrigatorioVenda = p.parkingLotRequiredParking,
            allowLetOff = p.allowGratuity, usaPanico = p.allowPanicSituation, allowAutomaticDebit = p.allowAutomaticDebit,
            cancelWhenRemovedFromSpot = p.allowLeaveParkingLot, automaticDebitMessage = p.automaticDebitTerms)
    }

    /** Just the device that every request carries. */
    private class Verificacao(@com.google.gson.annotations.SerializedName("Equipamento") var equipamento: Equipamento? = null)

    companion object {
        fun cityList(store: Store): String = Serializer.toJsonString(ListagemCidade(
            store.cities.filter { !it.v3 }.map { Cidade(it.city.id.toInt(), it.city.fullName, it.city.name) }.toTypedArray()))
    }
}
