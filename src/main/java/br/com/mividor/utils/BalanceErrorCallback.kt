/*
 * Forwards a balance query's error text unchanged to the wrapped fail handler.
 */
package br.com.mividor.utils

class BalanceErrorCallback(private val fail: (String) -> Unit) : (String) -> Unit {
    override fun invoke(error: String) {
        fail(error)
    }
}
