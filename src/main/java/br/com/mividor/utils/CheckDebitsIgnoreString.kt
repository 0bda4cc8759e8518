package br.com.mividor.utils

/**
 * Discards the error text, so a failed query adds nothing to the counter.
 */
object CheckDebitsIgnoreString : (String) -> Unit {
    override fun invoke(it: String) { }
}
