/*
 * Passes a statement error string unchanged to the wrapped fail callback.
 */
package br.com.mividor.utils

class StatementFailHandler(
    private val fail: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(error: String) {
        fail.invoke(error)
    }
}
