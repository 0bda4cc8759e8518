package br.com.mividor.utils

import kotlin.jvm.internal.Ref

/**
 * Discards the error text, but counts the failed query as answered, so the poller still reports.
 */
class CheckDebitsIgnoreString(private val i: Ref.IntRef) : (String) -> Unit {
    override fun invoke(it: String) { i.element += 1 }
}
