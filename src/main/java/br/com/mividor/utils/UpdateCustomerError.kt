/*
 * Function object that passes an error message unchanged to the fail callback.
 */
package br.com.mividor.utils

internal class UpdateCustomerError(private val fail: (String) -> Unit) : (String) -> Unit {

    override fun invoke(error: String) {
        fail.invoke(error)
    }

}
