/*
 * Turns remote service operations into asynchronous Kotlin calls. Each public method copies its
 * arguments into a fresh request object from the model package and converts it to a JSON object
 * with Serializer.json. Ion then sends that object as the JSON body to the serviceUrl in scope,
 * extended by a per-request contract name and a trailing slash. The method returns as soon as the
 * request is started, and the outcome arrives later through a CallServiceCallback built from the
 * same contract name and the caller's success and fail lambdas. Apart from the context and
 * serviceUrl members these methods read, no state is kept between calls, so this code imposes no
 * order on them and several requests can be pending at once.
 */
package br.com.belmenex.blueparkingservicev2

import android.content.Context

import br.com.belmenex.blueparkingservicev2.model.AlteraConta
import br.com.belmenex.blueparkingservicev2.model.AlteraDebitoAutomatico
import br.com.belmenex.blueparkingservicev2.model.Ativacao
import br.com.belmenex.blueparkingservicev2.model.CadastraConta
import br.com.belmenex.blueparkingservicev2.model.CancelaOperacao
import br.com.belmenex.blueparkingservicev2.model.Cancelamento
import br.com.belmenex.blueparkingservicev2.model.Card
import br.com.belmenex.blueparkingservicev2.model.Configuracao
import br.com.belmenex.blueparkingservicev2.model.ConsultaConta
import br.com.belmenex.blueparkingservicev2.model.ConsultaCredito
import br.com.belmenex.blueparkingservicev2.model.ConsultaDebito
import br.com.belmenex.blueparkingservicev2.model.ConsultaPlaca
import br.com.belmenex.blueparkingservicev2.model.ConsultaRecuperaCredito
import br.com.belmenex.blueparkingservicev2.model.ConsultaTitular
import br.com.belmenex.blueparkingservicev2.model.ConsultaTitularR
import br.com.belmenex.blueparkingservicev2.model.ConsultarUtilizaTempoOffline
import br.com.belmenex.blueparkingservicev2.model.Conta
import br.com.belmenex.blueparkingservicev2.model.Credito
import br.com.belmenex.blueparkingservicev2.model.Debito
import br.com.belmenex.blueparkingservicev2.model.EnviaEmail
import br.com.belmenex.blueparkingservicev2.model.Equipamento
import br.com.belmenex.blueparkingservicev2.model.Extrato
import br.com.belmenex.blueparkingservicev2.model.Fotografia
import br.com.belmenex.blueparkingservicev2.model.Liberacao
import br.com.belmenex.blueparkingservicev2.model.LiberacaoOffline
import br.com.belmenex.blueparkingservicev2.model.ListaParametro
import br.com.belmenex.blueparkingservicev2.model.ListaParametroOffline
import br.com.belmenex.blueparkingservicev2.model.ListaTabela
import br.com.belmenex.blueparkingservicev2.model.Listagem
import br.com.belmenex.blueparkingservicev2.model.Logar
import br.com.belmenex.blueparkingservicev2.model.Ocorrencia
import br.com.belmenex.blueparkingservicev2.model.Parametro
import br.com.belmenex.blueparkingservicev2.model.ParametroOffline
import br.com.belmenex.blueparkingservicev2.model.Ping
import br.com.belmenex.blueparkingservicev2.model.Recebimento
import br.com.belmenex.blueparkingservicev2.model.RecebimentoDebito
import br.com.belmenex.blueparkingservicev2.model.RecebimentoDebitoByCard
import br.com.belmenex.blueparkingservicev2.model.RecebimentoDebitoCredito
import br.com.belmenex.blueparkingservicev2.model.RecuperaCredito
import br.com.belmenex.blueparkingservicev2.model.RecuperaSenha
import br.com.belmenex.blueparkingservicev2.model.Recuperacao
import br.com.belmenex.blueparkingservicev2.model.RegistraOcorrencia
import br.com.belmenex.blueparkingservicev2.model.RegistraPanico
import br.com.belmenex.blueparkingservicev2.model.Reimpressao
import br.com.belmenex.blueparkingservicev2.model.ReimprimeOperacao
import br.com.belmenex.blueparkingservicev2.model.Resumo
import br.com.belmenex.blueparkingservicev2.model.ResumoOperacao
import br.com.belmenex.blueparkingservicev2.model.ResumoOperacaoData
import br.com.belmenex.blueparkingservicev2.model.SaidaIsenta
import br.com.belmenex.blueparkingservicev2.model.Saldo
import br.com.belmenex.blueparkingservicev2.model.SalvarFotografia
import br.com.belmenex.blueparkingservicev2.model.Situacao
import br.com.belmenex.blueparkingservicev2.model.StatusFotografia
import br.com.belmenex.blueparkingservicev2.model.StatusLiberacaoOffline
import br.com.belmenex.blueparkingservicev2.model.TipoListagem
import br.com.belmenex.blueparkingservicev2.model.Titular
import br.com.belmenex.blueparkingservicev2.model.Token
import br.com.belmenex.blueparkingservicev2.model.TrocaPlaca
import br.com.belmenex.blueparkingservicev2.model.UtilizaCredito
import br.com.belmenex.blueparkingservicev2.model.UtilizaCreditoUnidade
import br.com.belmenex.blueparkingservicev2.model.UtilizaTempo
import br.com.belmenex.blueparkingservicev2.model.UtilizaTempoByCard
import br.com.belmenex.blueparkingservicev2.model.UtilizaTempoOffline
import br.com.belmenex.blueparkingservicev2.model.Veiculo
import br.com.belmenex.blueparkingservicev2.model.VendaCredito
import br.com.belmenex.blueparkingservicev2.model.VendaCreditoByCard
import br.com.belmenex.blueparkingservicev2.model.Verifica
import br.com.belmenex.blueparkingservicev2.serializer.DateTime
import br.com.belmenex.blueparkingservicev2.serializer.TimeSpan

import com.koushikdutta.ion.Ion

import java.math.BigDecimal

/**
 * Declares no fields of its own and hands context, cityName and url straight to BaseService.
 * Inside the methods, context refers to a member in scope, not to this constructor parameter,
 * because a plain constructor parameter is visible only in initializers.
 */
class Service(context: Context, cityName:String, url:String): BaseService (
    context,
    cityName,
    url,
)
{
    /**
     * Sends the vehicle, the equipment and the ativado flag, and delivers the reply as a Conta.
     * That result type is shared with cadastraConta, alteraConta, recuperaSenha and enviaEmail.
     * Both true and false are sent exactly as given, and nothing here checks whether veiculo or
     * equipamento is null.
     */
    fun alteraDebitoAutomatico(
        veiculo: Veiculo?,
        equipamento: Equipamento?,
        ativado: Boolean,
        success: (Conta) -> Unit,
        fail: (String) -> Unit) {

        // The left sides need the this. qualifier. Inside apply, an unqualified veiculo resolves
        // to the function parameter before the receiver's property, so dropping this. would try to
        // reassign a read-only parameter and the code would not compile.
        val alteraDebitoAutomatico = AlteraDebitoAutomatico().apply {
            this.veiculo = veiculo
            this.equipamento = equipamento
            this.ativado = ativado
        }

        // toJsonTree builds an in-memory JSON element, and asJsonObject requires that element to
        // be a JSON object. The body is whatever Serializer.json produces for the request type,
        // including how it handles null fields and types such as TimeSpan, BigDecimal and DateTime
        // used elsewhere in this class.
        val postData = Serializer.json.toJsonTree(alteraDebitoAutomatico).asJsonObject

        // Both the class and the built instance are passed, so the endpoint name comes from
        // getContractName and not from the Kotlin method name. The same string later labels the
        // callback.
        val contractName = Serializer.getContractName(AlteraDebitoAutomatico::class.java, alteraDebitoAutomatico)
        // The URL is plain concatenation. With a serviceUrl of base/ and a contract name X, the
        // request goes to base/X/, so any separator between the two must already be part of
        // serviceUrl. The timeout is in milliseconds, so 150000 allows 150 seconds, and
        // asJsonObject expects the reply body to parse as a JSON object.
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        // Registering the callback is the last step, and the method returns right after it.
        // CallServiceCallback takes its result type from the success lambda, here Conta, while
        // fail receives a String. An exception thrown earlier, while building or serializing the
        // request, reaches the caller directly instead of going to fail.
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * Wraps a LiberacaoOffline as the operacao field. The reply is a StatusLiberacaoOffline, the
     * same type consultarUtilizaTempoOffline returns when given a codigo.
     */
    fun utilizaTempoOffline(
        veiculo: Veiculo?,
        equipamento: Equipamento?,
        operacao: LiberacaoOffline?,
        success: (StatusLiberacaoOffline) -> Unit,
        fail: (String) -> Unit) {

        val utilizaTempoOffline = UtilizaTempoOffline().apply {
            this.veiculo = veiculo
            this.equipamento = equipamento
            this.operacao = operacao
        }

        // The operacao object is serialized as a nested value inside the request, so its shape in
        // the body depends on how Serializer.json handles LiberacaoOffline.
        val postData = Serializer.json.toJsonTree(utilizaTempoOffline).asJsonObject

        val contractName = Serializer.getContractName(UtilizaTempoOffline::class.java, utilizaTempoOffline)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * tempo is a non-null TimeSpan, so a caller cannot leave it out, unlike veiculo and
     * equipamento, which may be null. The reply is a Liberacao, shared with utilizaTempoByCard,
     * utilizaCredito, utilizaCreditoUnidade and saidaIsenta.
     */
    fun utilizaTempo(
        veiculo: Veiculo?,
        equipamento: Equipamento?,
        tempo: TimeSpan,
        success: (Liberacao) -> Unit,
        fail: (String) -> Unit) {

        val utilizaTempo = UtilizaTempo().apply {
            this.veiculo = veiculo
            this.equipamento = equipamento
            this.tempo = tempo
        }

        val postData = Serializer.json.toJsonTree(utilizaTempo).asJsonObject

        // Because the contract name is derived from UtilizaTempo, this call reaches a different
        // endpoint from utilizaCredito even though both take the same arguments.
        val contractName = Serializer.getContractName(UtilizaTempo::class.java, utilizaTempo)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * Works like utilizaTempo but also sets a card, which may be null and is sent as given. Its
     * request class is UtilizaTempoByCard, so getContractName can route it separately from
     * utilizaTempo.
     */
    fun utilizaTempoByCard(
        veiculo: Veiculo?,
        equipamento: Equipamento?,
        card: Card?,
        tempo: TimeSpan,
        success: (Liberacao) -> Unit,
        fail: (String) -> Unit) {

        val utilizaTempoByCard = UtilizaTempoByCard().apply {
            this.veiculo = veiculo
            this.equipamento = equipamento
            this.card = card
            this.tempo = tempo
        }

        val postData = Serializer.json.toJsonTree(utilizaTempoByCard).asJsonObject

        val contractName = Serializer.getContractName(UtilizaTempoByCard::class.java, utilizaTempoByCard)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * valor is a BigDecimal passed through unchanged. Its scale and precision are whatever the
     * caller supplies and whatever Serializer.json writes, and zero or negative amounts are not
     * rejected here. The reply is a Credito, the same type vendaCreditoByCard returns.
     */
    fun vendaCredito(
        veiculo: Veiculo?,
        equipamento: Equipamento?,
        valor: BigDecimal,
        success: (Credito) -> Unit,
        fail: (String) -> Unit) {

        val vendaCredito = VendaCredito().apply {
            this.veiculo = veiculo
            this.equipamento = equipamento
            this.valor = valor
        }

        val postData = Serializer.json.toJsonTree(vendaCredito).asJsonObject

        val contractName = Serializer.getContractName(VendaCredito::class.java, vendaCredito)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * The only method in this class with a token argument. token is a non-null String copied into
     * the request next to card and valor, and the order of assignments inside apply has no effect
     * on the resulting body.
     */
    fun vendaCreditoByCard(
        veiculo: Veiculo?,
        equipamento: Equipamento?,
        card: Card?,
        valor: BigDecimal,
        token: String,
        success: (Credito) -> Unit,
        fail: (String) -> Unit) {

        val vendaCreditoByCard = VendaCreditoByCard().apply {
            this.veiculo = veiculo
            this.equipamento = equipamento
            this.card = card
            this.valor = valor
            this.token = token
        }

        val postData = Serializer.json.toJsonTree(vendaCreditoByCard).asJsonObject

        val contractName = Serializer.getContractName(VendaCreditoByCard::class.java, vendaCreditoByCard)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        // token travels inside the JSON body. No header besides Content-Type is added here, so
        // nothing in this method puts the token anywhere else.
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * Has exactly the same parameters and result type as utilizaTempo but uses a different request
     * class. Swapping one call for the other therefore compiles without complaint, and only the
     * contract name tells the two apart.
     */
    fun utilizaCredito(
        veiculo: Veiculo?,
        equipamento: Equipamento?,
        tempo: TimeSpan,
        success: (Liberacao) -> Unit,
        fail: (String) -> Unit) {

        val utilizaCredito = UtilizaCredito().apply {
            this.veiculo = veiculo
            this.equipamento = equipamento
            this.tempo = tempo
        }

        val postData = Serializer.json.toJsonTree(utilizaCredito).asJsonObject

        val contractName = Serializer.getContractName(UtilizaCredito::class.java, utilizaCredito)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * quantidade is an Int sent as given. No range check happens here, so 0 or a negative count
     * goes to the service unchanged and any rejection comes back through fail.
     */
    fun utilizaCreditoUnidade(
        veiculo: Veiculo?,
        equipamento: Equipamento?,
        quantidade: Int,
        success: (Liberacao) -> Unit,
        fail: (String) -> Unit) {

        val utilizaCreditoUnidade = UtilizaCreditoUnidade().apply {
            this.veiculo = veiculo
            this.equipamento = equipamento
            this.quantidade = quantidade
        }

        val postData = Serializer.json.toJsonTree(utilizaCreditoUnidade).asJsonObject

        val contractName = Serializer.getContractName(UtilizaCreditoUnidade::class.java, utilizaCreditoUnidade)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * Takes only veiculo and equipamento and replies with a Cancelamento, the type cancelaOperacao
     * also returns.
     */
    fun recuperaCredito(
        veiculo: Veiculo?,
        equipamento: Equipamento?,
        success: (Cancelamento) -> Unit,
        fail: (String) -> Unit) {

        val recuperaCredito = RecuperaCredito().apply {
            this.veiculo = veiculo
            this.equipamento = equipamento
        }

        val postData = Serializer.json.toJsonTree(recuperaCredito).asJsonObject

        val contractName = Serializer.getContractName(RecuperaCredito::class.java, recuperaCredito)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * Takes the same two arguments as recuperaCredito but replies with a Recuperacao instead of a
     * Cancelamento.
     */
    fun consultaRecuperaCredito(
        veiculo: Veiculo?,
        equipamento: Equipamento?,
        success: (Recuperacao) -> Unit,
        fail: (String) -> Unit) {

        val consultaRecuperaCredito = ConsultaRecuperaCredito().apply {
            this.veiculo = veiculo
            this.equipamento = equipamento
        }

        val postData = Serializer.json.toJsonTree(consultaRecuperaCredito).asJsonObject

        val contractName = Serializer.getContractName(ConsultaRecuperaCredito::class.java, consultaRecuperaCredito)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * Sends only vehicle and equipment and delivers the reply as a Saldo.
     */
    fun consultaCredito(
        veiculo: Veiculo?,
        equipamento: Equipamento?,
        success: (Saldo) -> Unit,
        fail: (String) -> Unit) {

        val consultaCredito = ConsultaCredito().apply {
            this.veiculo = veiculo
            this.equipamento = equipamento
        }

        val postData = Serializer.json.toJsonTree(consultaCredito).asJsonObject

        val contractName = Serializer.getContractName(ConsultaCredito::class.java, consultaCredito)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * The conta argument is a Titular, while the reply is a Conta, so the type passed in differs
     * from the type returned. cadastraConta, alteraConta and recuperaSenha have identical
     * signatures and differ only in their request class.
     */
    fun cadastraConta(
        veiculo: Veiculo?,
        equipamento: Equipamento?,
        conta: Titular?,
        success: (Conta) -> Unit,
        fail: (String) -> Unit) {

        val cadastraConta = CadastraConta().apply {
            this.veiculo = veiculo
            this.equipamento = equipamento
            this.conta = conta
        }

        val postData = Serializer.json.toJsonTree(cadastraConta).asJsonObject

        val contractName = Serializer.getContractName(CadastraConta::class.java, cadastraConta)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * The reply type is ConsultaTitularR, not Titular, even though the account methods in this
     * class send a Titular.
     */
    fun consultaTitular(
        veiculo: Veiculo?,
        equipamento: Equipamento?,
        success: (ConsultaTitularR) -> Unit,
        fail: (String) -> Unit) {

        val consultaTitular = ConsultaTitular().apply {
            this.veiculo = veiculo
            this.equipamento = equipamento
        }

        val postData = Serializer.json.toJsonTree(consultaTitular).asJsonObject

        val contractName = Serializer.getContractName(ConsultaTitular::class.java, consultaTitular)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * Same inputs as cadastraConta, with a nullable Titular. The distinct AlteraConta request
     * class gives it its own contract name.
     */
    fun alteraConta(
        veiculo: Veiculo?,
        equipamento: Equipamento?,
        conta: Titular?,
        success: (Conta) -> Unit,
        fail: (String) -> Unit) {

        val alteraConta = AlteraConta().apply {
            this.veiculo = veiculo
            this.equipamento = equipamento
            this.conta = conta
        }

        val postData = Serializer.json.toJsonTree(alteraConta).asJsonObject

        val contractName = Serializer.getContractName(AlteraConta::class.java, alteraConta)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * Sends a full Titular, not just an identifier, and replies with a Conta like the other
     * account methods.
     */
    fun recuperaSenha(
        veiculo: Veiculo?,
        equipamento: Equipamento?,
        conta: Titular?,
        success: (Conta) -> Unit,
        fail: (String) -> Unit) {

        val recuperaSenha = RecuperaSenha().apply {
            this.veiculo = veiculo
            this.equipamento = equipamento
            this.conta = conta
        }

        val postData = Serializer.json.toJsonTree(recuperaSenha).asJsonObject

        val contractName = Serializer.getContractName(RecuperaSenha::class.java, recuperaSenha)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * Takes no vehicle. codigo is a non-null Int while autorizacao may be null, and both are
     * copied into the request unchanged.
     */
    fun cancelaOperacao(
        equipamento: Equipamento?,
        codigo: Int,
        autorizacao: String?,
        success: (Cancelamento) -> Unit,
        fail: (String) -> Unit) {

        val cancelaOperacao = CancelaOperacao().apply {
            this.equipamento = equipamento
            this.codigo = codigo
            this.autorizacao = autorizacao
        }

        val postData = Serializer.json.toJsonTree(cancelaOperacao).asJsonObject

        val contractName = Serializer.getContractName(CancelaOperacao::class.java, cancelaOperacao)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * The smallest request in this class: only the equipment is set. The reply is a Resumo, shared
     * with resumoOperacaoData and trocaPlaca.
     */
    fun resumoOperacao(
        equipamento: Equipamento?,
        success: (Resumo) -> Unit,
        fail: (String) -> Unit) {

        val resumoOperacao = ResumoOperacao().apply {
            this.equipamento = equipamento
        }

        val postData = Serializer.json.toJsonTree(resumoOperacao).asJsonObject

        val contractName = Serializer.getContractName(ResumoOperacao::class.java, resumoOperacao)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * Same as resumoOperacao plus a non-null data of the project's own DateTime type. How that
     * value appears in the body depends on Serializer.json.
     */
    fun resumoOperacaoData(
        equipamento: Equipamento?,
        data: DateTime,
        success: (Resumo) -> Unit,
        fail: (String) -> Unit) {

        val resumoOperacaoData = ResumoOperacaoData().apply {
            this.equipamento = equipamento
            this.data = data
        }

        val postData = Serializer.json.toJsonTree(resumoOperacaoData).asJsonObject

        val contractName = Serializer.getContractName(ResumoOperacaoData::class.java, resumoOperacaoData)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * Sends only the equipment and replies with a Configuracao, the same type ativacao returns.
     */
    fun verifica(
        equipamento: Equipamento?,
        success: (Configuracao) -> Unit,
        fail: (String) -> Unit) {

        val verifica = Verifica().apply {
            this.equipamento = equipamento
        }

        val postData = Serializer.json.toJsonTree(verifica).asJsonObject

        val contractName = Serializer.getContractName(Verifica::class.java, verifica)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * chave may be null and is sent as given. The reply is a Configuracao, as in verifica.
     */
    fun ativacao(
        equipamento: Equipamento?,
        chave: String?,
        success: (Configuracao) -> Unit,
        fail: (String) -> Unit) {

        val ativacao = Ativacao().apply {
            this.equipamento = equipamento
            this.chave = chave
        }

        val postData = Serializer.json.toJsonTree(ativacao).asJsonObject

        val contractName = Serializer.getContractName(Ativacao::class.java, ativacao)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * usuario and senha are nullable Strings written into the JSON body. The Token reply is handed
     * only to the success lambda and is not stored by this class, so the caller must keep it if it
     * is needed later.
     */
    fun logar(
        equipamento: Equipamento?,
        usuario: String?,
        senha: String?,
        success: (Token) -> Unit,
        fail: (String) -> Unit) {

        val logar = Logar().apply {
            this.equipamento = equipamento
            this.usuario = usuario
            this.senha = senha
        }

        val postData = Serializer.json.toJsonTree(logar).asJsonObject

        val contractName = Serializer.getContractName(Logar::class.java, logar)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * success receives a Boolean. A false value still arrives through success, while fail is
     * reserved for whatever CallServiceCallback treats as a failure.
     */
    fun ping(
        equipamento: Equipamento?,
        success: (Boolean) -> Unit,
        fail: (String) -> Unit) {

        val ping = Ping().apply {
            this.equipamento = equipamento
        }

        val postData = Serializer.json.toJsonTree(ping).asJsonObject

        val contractName = Serializer.getContractName(Ping::class.java, ping)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        // A ping waits up to the same 150-second timeout as every other call here; no shorter
        // limit is set for it.
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * codigo is a non-null Int identifying what to reprint, and the reply is a Reimpressao.
     */
    fun reimprimeOperacao(
        equipamento: Equipamento?,
        codigo: Int,
        success: (Reimpressao) -> Unit,
        fail: (String) -> Unit) {

        val reimprimeOperacao = ReimprimeOperacao().apply {
            this.equipamento = equipamento
            this.codigo = codigo
        }

        val postData = Serializer.json.toJsonTree(reimprimeOperacao).asJsonObject

        val contractName = Serializer.getContractName(ReimprimeOperacao::class.java, reimprimeOperacao)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * Sends the vehicle and equipment and replies with a Situacao.
     */
    fun consultaPlaca(
        veiculo: Veiculo?,
        equipamento: Equipamento?,
        success: (Situacao) -> Unit,
        fail: (String) -> Unit) {

        val consultaPlaca = ConsultaPlaca().apply {
            this.veiculo = veiculo
            this.equipamento = equipamento
        }

        val postData = Serializer.json.toJsonTree(consultaPlaca).asJsonObject

        val contractName = Serializer.getContractName(ConsultaPlaca::class.java, consultaPlaca)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * codAutorizacao is a non-null Int. Unlike resumoOperacao, which returns the same Resumo type,
     * this request also carries a vehicle.
     */
    fun trocaPlaca(
        veiculo: Veiculo?,
        equipamento: Equipamento?,
        codAutorizacao: Int,
        success: (Resumo) -> Unit,
        fail: (String) -> Unit) {

        val trocaPlaca = TrocaPlaca().apply {
            this.veiculo = veiculo
            this.equipamento = equipamento
            this.codAutorizacao = codAutorizacao
        }

        val postData = Serializer.json.toJsonTree(trocaPlaca).asJsonObject

        val contractName = Serializer.getContractName(TrocaPlaca::class.java, trocaPlaca)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * comentario is a non-null String and codSituacao an Int. An empty comentario is not rejected
     * here, and the reply is an Ocorrencia.
     */
    fun registraOcorrencia(
        veiculo: Veiculo?,
        equipamento: Equipamento?,
        comentario: String,
        codSituacao: Int,
        success: (Ocorrencia) -> Unit,
        fail: (String) -> Unit) {

        val registraOcorrencia = RegistraOcorrencia().apply {
            this.veiculo = veiculo
            this.equipamento = equipamento
            this.comentario = comentario
            this.codSituacao = codSituacao
        }

        val postData = Serializer.json.toJsonTree(registraOcorrencia).asJsonObject

        val contractName = Serializer.getContractName(RegistraOcorrencia::class.java, registraOcorrencia)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * Sends only vehicle and equipment. The reply is a Recebimento, shared with
     * recebimentoDebitoCredito and recebimentoDebitoByCard.
     */
    fun recebimentoDebito(
        veiculo: Veiculo?,
        equipamento: Equipamento?,
        success: (Recebimento) -> Unit,
        fail: (String) -> Unit) {

        val recebimentoDebito = RecebimentoDebito().apply {
            this.veiculo = veiculo
            this.equipamento = equipamento
        }

        val postData = Serializer.json.toJsonTree(recebimentoDebito).asJsonObject

        val contractName = Serializer.getContractName(RecebimentoDebito::class.java, recebimentoDebito)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * Same arguments and result type as recebimentoDebito. Only the RecebimentoDebitoCredito
     * class, and so its contract name, makes it a different request.
     */
    fun recebimentoDebitoCredito(
        veiculo: Veiculo?,
        equipamento: Equipamento?,
        success: (Recebimento) -> Unit,
        fail: (String) -> Unit) {

        val recebimentoDebitoCredito = RecebimentoDebitoCredito().apply {
            this.veiculo = veiculo
            this.equipamento = equipamento
        }

        val postData = Serializer.json.toJsonTree(recebimentoDebitoCredito).asJsonObject

        val contractName = Serializer.getContractName(RecebimentoDebitoCredito::class.java, recebimentoDebitoCredito)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * Adds a nullable card to the recebimentoDebito inputs and returns the same Recebimento type.
     */
    fun recebimentoDebitoByCard(
        veiculo: Veiculo?,
        equipamento: Equipamento?,
        card: Card?,
        success: (Recebimento) -> Unit,
        fail: (String) -> Unit) {

        val recebimentoDebitoByCard = RecebimentoDebitoByCard().apply {
            this.veiculo = veiculo
            this.equipamento = equipamento
            this.card = card
        }

        val postData = Serializer.json.toJsonTree(recebimentoDebitoByCard).asJsonObject

        val contractName = Serializer.getContractName(RecebimentoDebitoByCard::class.java, recebimentoDebitoByCard)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * dataInicial and dataFinal are both required, but nothing here checks that the first comes
     * before the second. A reversed range is sent as given, and the reply is an Extrato.
     */
    fun consultaConta(
        veiculo: Veiculo?,
        equipamento: Equipamento?,
        dataInicial: DateTime,
        dataFinal: DateTime,
        success: (Extrato) -> Unit,
        fail: (String) -> Unit) {

        val consultaConta = ConsultaConta().apply {
            this.veiculo = veiculo
            this.equipamento = equipamento
            this.dataInicial = dataInicial
            this.dataFinal = dataFinal
        }

        val postData = Serializer.json.toJsonTree(consultaConta).asJsonObject

        val contractName = Serializer.getContractName(ConsultaConta::class.java, consultaConta)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * Sends vehicle and equipment and replies with a Debito.
     */
    fun consultaDebito(
        veiculo: Veiculo?,
        equipamento: Equipamento?,
        success: (Debito) -> Unit,
        fail: (String) -> Unit) {

        val consultaDebito = ConsultaDebito().apply {
            this.veiculo = veiculo
            this.equipamento = equipamento
        }

        val postData = Serializer.json.toJsonTree(consultaDebito).asJsonObject

        val contractName = Serializer.getContractName(ConsultaDebito::class.java, consultaDebito)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * tipo is a non-null TipoListagem selecting what to list. The reply is a Listagem.
     */
    fun listaTabela(
        equipamento: Equipamento?,
        tipo: TipoListagem,
        success: (Listagem) -> Unit,
        fail: (String) -> Unit) {

        val listaTabela = ListaTabela().apply {
            this.equipamento = equipamento
            this.tipo = tipo
        }

        val postData = Serializer.json.toJsonTree(listaTabela).asJsonObject

        val contractName = Serializer.getContractName(ListaTabela::class.java, listaTabela)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * The Fotografia object is nested whole inside the request body. The reply is a
     * StatusFotografia, the same type registraPanico returns.
     */
    fun salvarFotografia(
        equipamento: Equipamento?,
        fotografia: Fotografia?,
        success: (StatusFotografia) -> Unit,
        fail: (String) -> Unit) {

        val salvarFotografia = SalvarFotografia().apply {
            this.equipamento = equipamento
            this.fotografia = fotografia
        }

        val postData = Serializer.json.toJsonTree(salvarFotografia).asJsonObject

        val contractName = Serializer.getContractName(SalvarFotografia::class.java, salvarFotografia)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * Unlike every other method here that takes both, this one expects equipamento before veiculo,
     * so positional callers must keep that order. imagemBase64 may be null, and when present it is
     * sent as a string inside the same JSON body.
     */
    fun registraPanico(
        equipamento: Equipamento?,
        veiculo: Veiculo?,
        descricao: String,
        imagemBase64: String?,
        success: (StatusFotografia) -> Unit,
        fail: (String) -> Unit) {

        val registraPanico = RegistraPanico().apply {
            this.equipamento = equipamento
            this.veiculo = veiculo
            this.descricao = descricao
            this.imagemBase64 = imagemBase64
        }

        val postData = Serializer.json.toJsonTree(registraPanico).asJsonObject

        val contractName = Serializer.getContractName(RegistraPanico::class.java, registraPanico)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        // Large images enlarge the single JSON body, which still has the 150-second timeout set
        // above.
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * Sends vehicle and equipment and replies with a Parametro. listaParametroOffline takes the
     * same arguments but returns a ParametroOffline.
     */
    fun listaParametro(
        veiculo: Veiculo?,
        equipamento: Equipamento?,
        success: (Parametro) -> Unit,
        fail: (String) -> Unit) {

        val listaParametro = ListaParametro().apply {
            this.veiculo = veiculo
            this.equipamento = equipamento
        }

        val postData = Serializer.json.toJsonTree(listaParametro).asJsonObject

        val contractName = Serializer.getContractName(ListaParametro::class.java, listaParametro)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * Distinct from listaParametro only in its request class and its ParametroOffline reply type.
     */
    fun listaParametroOffline(
        veiculo: Veiculo?,
        equipamento: Equipamento?,
        success: (ParametroOffline) -> Unit,
        fail: (String) -> Unit) {

        val listaParametroOffline = ListaParametroOffline().apply {
            this.veiculo = veiculo
            this.equipamento = equipamento
        }

        val postData = Serializer.json.toJsonTree(listaParametroOffline).asJsonObject

        val contractName = Serializer.getContractName(ListaParametroOffline::class.java, listaParametroOffline)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * Queries by a non-null codigo plus equipment and replies with the StatusLiberacaoOffline type
     * that utilizaTempoOffline also returns.
     */
    fun consultarUtilizaTempoOffline(
        equipamento: Equipamento?,
        codigo: Int,
        success: (StatusLiberacaoOffline) -> Unit,
        fail: (String) -> Unit) {

        val consultarUtilizaTempoOffline = ConsultarUtilizaTempoOffline().apply {
            this.equipamento = equipamento
            this.codigo = codigo
        }

        val postData = Serializer.json.toJsonTree(consultarUtilizaTempoOffline).asJsonObject

        val contractName = Serializer.getContractName(ConsultarUtilizaTempoOffline::class.java, consultarUtilizaTempoOffline)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * Takes no vehicle, only the equipment and the codAutorizacaoConsulta Int, and replies with a
     * Liberacao.
     */
    fun saidaIsenta(
        equipamento: Equipamento?,
        codAutorizacaoConsulta: Int,
        success: (Liberacao) -> Unit,
        fail: (String) -> Unit) {

        val saidaIsenta = SaidaIsenta().apply {
            this.equipamento = equipamento
            this.codAutorizacaoConsulta = codAutorizacaoConsulta
        }

        val postData = Serializer.json.toJsonTree(saidaIsenta).asJsonObject

        val contractName = Serializer.getContractName(SaidaIsenta::class.java, saidaIsenta)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }

    /**
     * email, assunto and conteudo are non-null Strings copied as given, with no format check on
     * email in this method. The reply is delivered as a Conta.
     */
    fun enviaEmail(
        equipamento: Equipamento?,
        email: String,
        assunto: String,
        conteudo: String,
        success: (Conta) -> Unit,
        fail: (String) -> Unit) {

        val enviaEmail = EnviaEmail().apply {
            this.equipamento = equipamento
            this.email = email
            this.assunto = assunto
            this.conteudo = conteudo
        }

        val postData = Serializer.json.toJsonTree(enviaEmail).asJsonObject

        val contractName = Serializer.getContractName(EnviaEmail::class.java, enviaEmail)
        val ion = Ion.with(context)
            .load("${serviceUrl}$contractName/")
            .setTimeout(150000)
            .setHeader("Content-Type", "application/json")
            .setJsonObjectBody(postData)
            .asJsonObject()
        // As in the other methods, success and fail run later from the callback. The caller gets
        // no handle back, so this code offers no way to cancel a pending request.
        ion.setCallback(CallServiceCallback(contractName, success, fail))
    }
}
