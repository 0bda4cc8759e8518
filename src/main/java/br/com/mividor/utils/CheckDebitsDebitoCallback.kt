/*
 * Converts a Debito answer into a list of FineDebit entries, one per DebitoRow, for the success
 * handler, or passes the refusal reason to fail. Each row's plate, date, amount and due date are
 * copied over, with the dates rebuilt from their millisecond values.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.FineDebit
import br.com.belmenex.blueparkingservicev2.model.Debito
import br.com.belmenex.blueparkingservicev2.model.DebitoRow

import java.util.ArrayList

import org.joda.time.DateTime

class CheckDebitsDebitoCallback(
    private val success: (ArrayList<FineDebit>) -> Unit,
    private val fail: (String) -> Unit
) : (Debito) -> Unit {
    override fun invoke(debito: Debito) {
        if (debito.autorizacao.autorizado) {
            val fineDebits = ArrayList<FineDebit>()
            // A null debitos array is read as empty, so an authorised answer with no rows still
            // calls success, with an empty list.
            for (debitoRow in debito.debitos ?: emptyArray<DebitoRow>()) {
                // Each row must carry a plate, or the !! throws and ends the whole conversion.
                fineDebits.add(
                    FineDebit(
                        debitoRow.placa!!,
                        DateTime(debitoRow.dataHora.millis),
                        debitoRow.valor.toDouble(),
                        DateTime(debitoRow.vencimento.millis)
                    )
                )
            }
            success(fineDebits)
        } else {
            // Only reached when not authorised, and motivo must then be present.
            fail(debito.autorizacao.motivo!!)
        }
    }
}
