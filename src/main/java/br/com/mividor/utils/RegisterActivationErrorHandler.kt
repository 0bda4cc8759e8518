/*
 * Forwards an activation error message unchanged to the verification handler's fail callback.
 */
package br.com.mividor.utils

class RegisterActivationErrorHandler(
    private val verificationHandler: RegisterVerificationHandler
): (String) -> Unit{
    override fun invoke(error: String) {
        verificationHandler.fail.invoke(error)
    }
}
