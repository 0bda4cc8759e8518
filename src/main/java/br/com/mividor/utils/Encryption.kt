/*
 * Converts strings to and from Base64 of their UTF-8 bytes with no line breaks, and returns an
 * empty string when either direction throws.
 */
package br.com.mividor.utils

import android.util.Base64

import java.nio.charset.Charset

class Encryption {
    companion object {
        fun encrypt(numero: String): String {
            return try {
                Base64.encodeToString(numero.toByteArray(Charset.forName("UTF-8")), Base64.NO_WRAP)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }.trim()
        }

        fun decrypt(numero: String): String {
            return try {
                // Invalid Base64 makes decode throw, which is caught below. The result is trimmed,
                // so outer whitespace in the decoded text is lost.
                String(Base64.decode(numero, Base64.NO_WRAP), Charset.forName("UTF-8"))
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }.trim()
        }
    }

}
