/*
 * Converts an authorized Extrato into a list of CustomerStatement entries for success, or sends
 * the refusal reason to fail. Each item becomes one entry. Only "Liberação" items carry a
 * ParkingStatement with the masked plate and the start and end times.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.CustomerStatement
import br.com.belmenex.blueparkingservice.model.ParkingStatement
import br.com.belmenex.blueparkingservicev2.model.Extrato

import org.joda.time.DateTime

class StatementExtratoHandler(
    private val success: (ArrayList<CustomerStatement>) -> Unit,
    private val fail: (String) -> Unit
) : (Extrato) -> Unit {
    override fun invoke(extrato: Extrato) {
        if (extrato.autorizacao.autorizado) {
            val items = ArrayList<CustomerStatement>()

            // A null extrato list still yields success, with an empty list.
            if (extrato.extrato != null) {
                for (statementItem in extrato.extrato!!) {
                    var statement: ParkingStatement? = null

                    if (statementItem.tipo == "Liberação") {
                        val placa = Mask.plate(statementItem.placa!!)

                        val inicio = DateTime(statementItem.inicio.millis)
                        val termino = DateTime(statementItem.termino.millis)

                        statement = ParkingStatement(placa, inicio, termino, null)
                    }

                    // exibe operações de venda como compra
                    if (statementItem.tipo == "Venda") {
                        // The rename changes the source item itself, not only the entry built from
                        // it.
                        statementItem.tipo = "Compra"
                    }

                    // Each entry keeps the item's order, takes its time from dataHora and holds
                    // valor converted to a Double.
                    items.add(CustomerStatement(DateTime(statementItem.dataHora.millis), statementItem.tipo!!, statement, statementItem.valor.toDouble()))
                }
            }

            success.invoke(items)
        } else {
            fail.invoke(extrato.autorizacao.motivo!!)
        }
    }

}
