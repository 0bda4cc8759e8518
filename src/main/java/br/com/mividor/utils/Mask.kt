/*
 * Builds TextWatcher objects and string helpers for masked Android input fields. Each factory
 * returns a new anonymous TextWatcher that the caller attaches to a MaskedEditText. Most of them
 * act in onTextChanged: they work out the new length from start, before and count, then either
 * swap the field's mask or write a preview into a TextView padded with asterisks. The two plate
 * watchers act in afterTextChanged instead, moving focus or switching the input type. The CPF/CNPJ
 * and phone watchers each keep their own last-seen length, so their mask logic runs only when that
 * length changes.
 */
package br.com.mividor.utils

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.TextView
import br.com.mividor.R
import com.github.reinaldoarrosi.maskededittext.MaskedEditText
import java.text.Normalizer

class Mask {

    /**
     * Every member lives in the companion, so callers use Mask.maskDate(...) and similar without
     * creating an instance.
     */
    companion object {
        // Switches between the CPF and CNPJ masks depending on the typed length
        fun maskCpfCnpj(
            context: Context,
            edittext: MaskedEditText
        ) = object : TextWatcher {
            // Holds the last start + count handled, so later callbacks that report the same end
            // position skip the mask logic.
            var countCPF: Int = 0
            override fun afterTextChanged(editable: Editable) {}

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Edits that begin at position 0 never change the mask.
                if (start != 0 && countCPF != start + count) {
                    countCPF = start + count

                    when {
                        // Typing at start 13 with count 1 gives 14 and selects the CPF mask, while
                        // 15 selects CNPJ; any other length keeps the current mask.
                        countCPF == 14 -> edittext.mask = context.getString(R.string.mask_cpf)
                        countCPF == 15 -> edittext.mask = context.getString(R.string.mask_cnpj)
                    }
                    // Puts the cursor at the computed end position after a possible mask swap.
                    edittext.setSelection(countCPF)
                }
            }
        }

        fun maskPlate(edittext: MaskedEditText, nextEditText: MaskedEditText) = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // When getText(true) holds three characters, focus jumps to nextEditText.
                if (edittext.getText(true).length == 3) {
                    nextEditText.requestFocus()
                }
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        }

        fun maskMercosulPlate(edittext: MaskedEditText) = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // With exactly one character the field takes upper-case text; at every other
                // length, including empty, it takes numbers only.
                if (edittext.getText(true).length == 1) {
                    edittext.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                } else {
                    edittext.inputType = InputType.TYPE_CLASS_NUMBER
                }
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        }

        fun maskDate(
            edittext: MaskedEditText,
            textview: TextView
        ) = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                var size: Int = 0

                // A deletion measures with start - before and an insertion with start + count;
                // when neither is positive, size stays 0.
                if (before > 0) {
                    size = start - before
                } else if (count > 0) {
                    size = start + count
                }

                var asteriscos: StringBuilder = StringBuilder()
                // The loop adds 4 - size asterisks, so the shorter the text, the more padding.
                // Size 0 gives four, typing the first digit (start 0, count 1) gives three, and
                // size 4 gives none because 3 - 4 downTo 0 is empty.
                if (size >= -1)
                    for (i in (3 - size) downTo 0)
                        asteriscos.append("*")


                // The preview drops the mask's slashes before appending the asterisks.
                textview.text = "${edittext.text.toString()
                    .replace("/","")
                    .trim()}${asteriscos}"
            }
        }

        fun maskName(
            context: Context,
            edittext: MaskedEditText,
            textview: TextView
        ) = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Shows the card_name string whenever the field is empty.
                textview.text = if (edittext.text.isEmpty()) context.getString(R.string.card_name) else edittext.text.toString()
            }
        }

        fun maskSecurityCode(
            edittext: MaskedEditText,
            textview: TextView
        ) = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Edits whose start + count goes past 4 leave the preview unchanged.
                if (edittext.text.toString().isEmpty()) textview.text = "***"
                else if (start + count <= 4) {
                    // The default of -1 adds no asterisks. Typing the first digit (start 0, count
                    // 1) gives 2 - 1 = 1, so "1 downTo 0" adds two asterisks to make three
                    // characters. Deleting at start 2 with before 1 gives 1 - 1 = 0, which adds
                    // one.
                    var size: Int = -1

                    if (count > 0) {
                        size = start + count
                        size = 2 - size
                    } else if (before > 0) {
                        size = start - before
                        size = 1 - size
                    }

                    val asteriscos = StringBuilder()
                    for (i in size downTo 0)
                        asteriscos.append("*")

                    textview.text = "${edittext.getText(true).toString().trim()}${asteriscos}"
                }
            }
        }

        fun maskCreditCardNumber(
            edittext: MaskedEditText,
            textview: TextView,
            identificaOperadora: (String) -> Unit
        ) = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // identificaOperadora receives the trimmed text each time an edit begins at
                // position 6.
                if (start == 6)
                    identificaOperadora.invoke(edittext.getText(true).toString().trim())

                if ((start + count) <= 19) {
                    // The loop adds size + 1 asterisks. Typing the first digit gives 17 - 1 = 16,
                    // so seventeen asterisks follow it. At start 18 with count 1 the size is -2
                    // and none are added.
                    var size = 17

                    if (before > 0) {
                        size = start - before
                        size = 17 - size
                    } else if (count > 0) {
                        size = start + count
                        size = 17 - size
                    }

                    val asteriscos = StringBuilder()
                    for (i in size downTo 0)
                        asteriscos.append("*")

                    textview.text = "${edittext.getText(true).toString().trim()}${asteriscos}"
                }
            }
        }

        /**
         * Needs at least 16 characters, otherwise substring throws. It groups the first 16 into
         * four blocks of four and ignores the rest, so "1234567812345678" becomes "1234 5678 1234
         * 5678".
         */
        fun maskCreditCardPreview(cartao: String): String {
            val cartao1 = cartao.substring(0,4)
            val cartao2 = cartao.substring(4,8)
            val cartao3 = cartao.substring(8,12)
            val cartao4 = cartao.substring(12,16)

            return "$cartao1 $cartao2 $cartao3 $cartao4"
        }

        fun maskValue(edittext: MaskedEditText) = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Reacts only when exactly one of count == 1 and before == 1 holds, such as a
                // single typed or deleted character; other edits are ignored.
                if ((count == 1) xor (before == 1)) {
                    // Removing separators and passing through toInt drops leading zeros: "0,05"
                    // plus a typed 3 becomes "0053", then 53. toInt throws if nothing but digits
                    // is not left.
                    var valor = s.toString().replace(" ", "").replace(",", "")
                        .replace(".", "").toInt().toString()

                    // Short values are zero-padded to three digits, so 53 becomes "053". A value
                    // of six or more digits keeps characters 1 to 5, so "123456" becomes "23456".
                    valor = if (valor.length <= 3) "0".repeat(3 - valor.length) + valor
                    else if (valor.length >= 6)
                        valor.substring(1, 6) else valor

                    // The digit count picks the mask, so "053" under "9,99" reads 0,53. A length
                    // outside 3 to 5 keeps the previous mask.
                    when (valor.length) {
                        3 -> edittext.mask = "9,99"
                        4 -> edittext.mask = "99,99"
                        5 -> edittext.mask = "999,99"
                    }

                    edittext.setText(valor)
                    // The +1 leaves room for the comma that the mask inserts.
                    edittext.setSelection(valor.length+1)
                }
            }
        }

        fun maskPhone(
            context: Context,
            edittext: MaskedEditText
        ) = object : TextWatcher {
            // Works like the CPF/CNPJ counter: a new end position of 14 selects mask_phone and 15
            // selects mask_cell_phone.
            var countTelefone: Int = 0
            override fun afterTextChanged(editable: Editable) {}

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (start != 0 && countTelefone != start + count) {
                    countTelefone = start + count
                    when {
                        countTelefone == 14 -> edittext.mask = context.getString(R.string.mask_phone)
                        countTelefone == 15 -> edittext.mask = context.getString(R.string.mask_cell_phone)
                    }
                    edittext.setSelection(countTelefone)
                }
            }
        }

        /**
         * NFD splits each accented letter into its base letter plus a combining mark, and the
         * regex then removes every non-ASCII character, so "ção" becomes "cao".
         */
        fun unaccent(src: String) = "[^\\p{ASCII}]".toRegex().replace(Normalizer.normalize(src, Normalizer.Form.NFD), "")

        /**
         * Needs at least seven characters after unaccent. It joins the first three to the next
         * four with a hyphen, so "ABC1234" becomes "ABC-1234".
         */
        fun plate(src: String) = "${unaccent(src).substring(0,3)}-${unaccent(src).substring(3,7)}"

        /**
         * Removes dots, commas, en dashes, slashes, parentheses and spaces but keeps ASCII
         * hyphens, so "(11) 9876.5" becomes "1198765".
         */
        fun unmask(src: String) = src.replace(".", "").replace(",", "").replace("\u2013","").replace("/","")
            .replace("(","").replace(")","").replace(" ", "")

        /**
         * Keeps the digits alone, so "(11) 9-8?" becomes "1198".
         */
        fun onlyNumbers(src: String) = src.replace("[^0-9]+".toRegex(),"")
    }
}
