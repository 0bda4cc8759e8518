/*
 * Checks Mask on CPF, CNPJ, phone and plate text: unmask strips punctuation except a plate's
 * hyphen, and plate removes accents and adds the hyphen.
 */
package br.com.mividor.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class MaskTest {
    @Test
    fun unmaskDropsPunctuationButKeepsThePlateHyphen() {
        // The en dash counts as punctuation and is dropped.
        assertEquals("12345678901", Mask.unmask("123.456.789–01"))
        assertEquals("12345678000190", Mask.unmask("12.345.678/0001–90"))
        assertEquals("31999998888", Mask.unmask("(31) 99999–8888"))
        assertEquals("ABC-1234", Mask.unmask("ABC-1234"))
    }

    @Test
    fun platesAreSplitAfterTheLettersAndLoseTheirAccents() {
        assertEquals("ABC-1234", Mask.plate("ABC1234"))
        // Á and Ç become A and C before the hyphen goes in after the three letters.
        assertEquals("ACA-1D23", Mask.plate("ÁÇA1D23"))
        assertEquals("1198", Mask.onlyNumbers("(11) 9-8?"))
    }
}
