package br.com.mividor.utils

import android.os.Handler

import br.com.mividor.models.Vehicle

import java.util.ArrayList

import java.util.concurrent.atomic.AtomicInteger

// Re-checks every second until every vehicle's debit query has answered.
class CheckDebitsPoller(
    private val count: AtomicInteger,
    private val vehicles: ArrayList<Vehicle>,
    private val success: (ArrayList<Vehicle>) -> Unit,
    private val handler: Handler
) : Runnable {
    override fun run() {
        // Every answer is counted, a failed query's too, so this ends once all have answered.
        if (count.get() == vehicles.size) {
            success(vehicles)
        } else {
            // Re-posts itself, checking once per second on the handler's thread.
            handler.postDelayed(this, 1000)
        }
    }
}
