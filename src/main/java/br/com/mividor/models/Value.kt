/*
 * Persists credit purchase amounts in a local SugarRecord table and shows them as currency text.
 * add copies the id and amount from service values, list reads the rows back, deleteAll clears
 * them, and position finds the index of an amount. Failures inside the database calls become false
 * or an empty list.
 */
package br.com.mividor.models

import br.com.belmenex.blueparkingservice.model.CreditPurchaseValue
import com.orm.SugarRecord
import com.orm.dsl.Table

@Table
class Value {

    var id = 0L
    var value = 0.0

    constructor()

    constructor(id: Long, value: Double) {
        this.id = id
        this.value = value
    }

    /**
     * Always shows two decimals using the default locale, so 5.0 prints as "R$ 5,00" or "R$ 5.00"
     * depending on that locale's separator.
     */
    override fun toString(): String {
        return String.format("R$ %.2f", value)
    }

    companion object {

        /**
         * Matches by exact double equality rather than by id, and returns 0 when no amount
         * matches.
         */
        fun position(values: ArrayList<Value>, value: Double): Int {
            for ((pos, item) in values.withIndex()) {
                if (item.value == value) {
                    return pos
                }
            }
            return 0
        }

        /**
         * Stops at the first exception and returns false.
         */
        fun add(values: List<CreditPurchaseValue>): Boolean {
            return try {
                for (value in values) {
                    SugarRecord.save(Value(value.id, value.value))
                }
                true
            } catch (e: Exception) {
                false
            }
        }

        fun deleteAll(): Boolean {
            return try {
                SugarRecord.deleteAll(Value::class.java)
                true
            } catch (e: Exception) {
                false
            }
        }

        fun list(): ArrayList<Value> {
            val values = ArrayList<Value>()
            return try {
                for (value in SugarRecord.findAll(Value::class.java)) {
                    values.add(value)
                }
                values
            } catch (e: Exception) {
                ArrayList()
            }
        }

    }

}
