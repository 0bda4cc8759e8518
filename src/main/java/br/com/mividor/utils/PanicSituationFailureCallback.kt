/*
 * Passes each failure string to fail without changing it.
 */
package br.com.mividor.utils

internal class PanicSituationFailureCallback(private val fail: (String) -> Unit) : (String) -> Unit {
    override fun invoke(error: String) {
        fail(error)
    }
}
