/*
 * Records one vehicle's debit state and counts the answer, so CheckDebitsPoller can see when all
 * vehicles have replied.
 */
package br.com.mividor.utils

import br.com.mividor.models.Vehicle
import br.com.belmenex.blueparkingservicev2.model.Debito

import java.util.concurrent.atomic.AtomicInteger

class CheckDebitsVehicleCallback(
    private val vehicle: Vehicle,
    private val count: AtomicInteger
) : (Debito) -> Unit {
    override fun invoke(debito: Debito) {
        if (debito.autorizacao.autorizado) {
            // An authorised total above zero sets the flag, for example 12.5 gives true and 0
            // gives false; a refusal leaves hasDebit as it was.
            vehicle.hasDebit = debito.total.toDouble() > 0.0
        }
        // Counted even when refused, or the poller would wait forever for count to reach
        // vehicles.size.
        count.incrementAndGet()
    }
}
