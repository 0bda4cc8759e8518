/*
 * Forwards a debit query's error text unchanged to the fail handler.
 */
package br.com.mividor.utils

class CheckDebitsErrorCallback(private val fail: (String) -> Unit) : (String) -> Unit {
    override fun invoke(error: String) {
        fail(error)
    }
}
