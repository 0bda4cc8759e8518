package br.com.mividor.utils

import java.util.concurrent.atomic.AtomicInteger

/**
 * Discards the error text, but counts the failed query as answered, so the poller still reports.
 */
class CheckDebitsIgnoreString(private val count: AtomicInteger) : (String) -> Unit {
    override fun invoke(error: String) { count.incrementAndGet() }
}
