/*
 * Builds a Customer from an account holder query, or passes the refusal reason to fail. Only the
 * holder's personal data is taken from the answer.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.Customer
import br.com.belmenex.blueparkingservicev2.model.ConsultaTitularR

import org.joda.time.DateTime

class GetCustomerContaCallback(
    private val success: (Customer) -> Unit,
    private val fail: (String) -> Unit
) : (ConsultaTitularR) -> Unit {
    override fun invoke(conta: ConsultaTitularR) {
        // On an authorised answer titular and every copied field except dataNascimento must be
        // non-null, or a !! throws before success runs.
        if (conta.autorizacao.autorizado) {
            // Ids, password, Facebook id and balance are not returned here and start at zero or
            // empty.
            val customer = Customer(
                id = 0,
                cpfCnpj = conta.titular!!.cnpjCpf!!,
                rgIe = conta.titular!!.rg!!,
                name = conta.titular!!.nome!!,
                birthDate = if (conta.titular!!.dataNascimento != null) DateTime(conta.titular!!.dataNascimento!!.millis) else null,
                phone = conta.titular!!.telefone!!,
                email = conta.titular!!.email!!,
                password = "",
                facebookId = "",
                balance = 0.0
            )
            // birthDate is null whenever dataNascimento was absent, so callers must allow that.
            success(customer)
        } else {
            // Reached on refusal only, and motivo must then be set.
            fail(conta.autorizacao.motivo!!)
        }
    }
}
