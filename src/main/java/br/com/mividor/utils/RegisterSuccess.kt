/*
 * Reports registration as successful and ignores the JSON body, even when it is null.
 */
package br.com.mividor.utils

import com.google.gson.JsonObject

internal class RegisterSuccess(

		private val success: () -> Unit

) : (JsonObject?) -> Unit {

	override fun invoke(result: JsonObject?) = success.invoke()
}
