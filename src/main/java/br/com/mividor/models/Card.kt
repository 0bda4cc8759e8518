/*
 * Stores payment cards through SugarRecord and converts them to and from the service's Card model.
 * add builds a row from a service card, encrypting the number and security code, formatting the
 * expiration as dd/MM/yyyy, deriving the preview and taking the id from nextId; asServiceCard goes
 * back the other way, decrypting and parsing the date at noon. Lookups go by cpfCnpj, by preview
 * or over all rows, and every companion method turns exceptions into false, an empty list or null.
 */
package br.com.mividor.models

import br.com.mividor.utils.Encryption

import com.orm.SugarRecord
import com.orm.dsl.Table

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

@Table
class Card {

    var cpfCnpj: String = ""
    var number: String = ""
    var name: String = ""
    var expirationString: String = ""
    var securityCode: String = ""
    var acquirer: String = ""
    var preview: String = ""
    var id: Long = 0

    constructor()
    constructor(id: Long, cpfCnpj: String, number: String, name: String, expiration: DateTime?, securityCode: String, acquirer: String, preview: String) {
        this.id = id
        this.cpfCnpj = cpfCnpj
        this.number = number
        this.name = name
        // The !! throws when expiration is null; add catches this and returns false, so no row is
        // saved.
        this.expirationString = expiration!!.toString("dd/MM/yyyy")
        this.securityCode = securityCode
        this.acquirer = acquirer
        this.preview = preview
    }

    fun asServiceCard(): br.com.belmenex.blueparkingservice.model.Card {
        val dateTimeFormatter: DateTimeFormatter = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm")
        var expiration: DateTime? = null
        try {
            // Noon is appended so the stored dd/MM/yyyy text fits the pattern; if parsing fails
            // the exception is dropped and the service card gets a null expiration.
            expiration = dateTimeFormatter.parseDateTime("$expirationString 12:00")
        } catch (e:Exception) {
        }

        // Cards saved before the security code was stored encrypted still hold it as plain text
        val securityCode = try {
            Encryption.decrypt(this.securityCode)
        } catch (e: Exception) {
            this.securityCode
        }

        // Unlike the security code, the number has no plain-text fallback, so a decrypt failure
        // here reaches the caller.
        return br.com.belmenex.blueparkingservice.model.Card(Encryption.decrypt(this.number), this.name, expiration, securityCode, this.acquirer)
    }

    companion object {
        /**
         * Returns false on any failure. For example, "4111111111111111" gets the preview
         * "4111********1111", and the 15 digits "378282246310005" get "3782********0005".
         */
        fun add(card: br.com.belmenex.blueparkingservice.model.Card, cpfCnpj: String): Boolean {
            return try {
                // nextId reads every saved card to find the last id, so each add scans the whole
                // table.
                val nextId: Long = nextId()
                // The preview is built from the plain number, before encryption, so get must be
                // called with preview(plainNumber).
                SugarRecord.save(Card(nextId, cpfCnpj, Encryption.encrypt(card.number), card.name, card.expiration, Encryption.encrypt(card.securityCode), card.acquirer, preview(card.number)))
                true
            } catch (e: Exception) {
                false
            }
        }

        /**
         * The preview keeps only the first and last four digits of the number; a saved card is
         * looked up by it.
         */
        fun preview(number: String): String = number.take(4) + "********" + number.takeLast(4)

        fun delete(id: Long): Boolean {
            return try {
                // Returns true only when neither the lookup nor the delete throws.
                SugarRecord.delete(SugarRecord.findById(Card::class.java, id))
                true
            } catch (e: Exception) {
                false
            }
        }

        /**
         * Keeps findAll's order; nextId depends on the last element of this list.
         */
        fun list(): ArrayList<Card> {
            return try {
                val cards: ArrayList<Card> = ArrayList()
                for (card in SugarRecord.findAll(Card::class.java)) {
                    cards.add(card)
                }
                cards
            } catch (e: Exception) {
                ArrayList()
            }
        }

        fun list(cpfCnpj: String): ArrayList<Card> {
            return try {
                val cards: ArrayList<Card> = ArrayList()
                for (card in SugarRecord.find(Card::class.java, " cpf_cnpj = ?", cpfCnpj)) {
                    cards.add(card)
                }
                cards
            } catch (e: Exception) {
                ArrayList()
            }
        }

        /**
         * When several cards share a preview, the last one find returns is chosen; no match or an
         * error gives null.
         */
        fun get(preview: String): Card? {
            return try {
                val cards: ArrayList<Card> = ArrayList()
                for (card in SugarRecord.find(Card::class.java, " preview = ?", preview)) {
                    cards.add(card)
                }
                if (cards.isNotEmpty()) cards.last() else null
            } catch (e: Exception) {
                null
            }
        }

        /**
         * One more than the id of the last listed card, so an empty table yields 1, and cards with
         * ids 1, 2, 5 listed in that order yield 6.
         */
        fun nextId(): Long {
            val cards: ArrayList<Card> = list()
            return (if (cards.isEmpty()) 0L else cards.last().id) + 1L
        }
    }
}
