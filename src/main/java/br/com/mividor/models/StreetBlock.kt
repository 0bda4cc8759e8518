/*
 * Keeps street blocks in a local SugarRecord table, each tied to a region by regionId and
 * regionName. add copies the four fields from service Block objects, list reloads them, deleteAll
 * clears the table and position maps an id to its list index. Database exceptions are caught and
 * reported as false or an empty list.
 */
package br.com.mividor.models

import br.com.belmenex.blueparkingservice.model.Block
import com.orm.SugarRecord
import com.orm.dsl.Table

@Table
class StreetBlock: Block {

    constructor() {
        this.id = 0
        this.name = ""
        this.regionId = 0
        this.regionName = ""
    }

    constructor(id: Long, name: String, regionId: Long, regionName: String) {
        this.id = id
        this.name = name
        this.regionId = regionId
        this.regionName = regionName
    }

    override fun toString(): String {
        return name
    }

    companion object {

        /**
         * Returns the first index whose id matches, and falls back to 0 when nothing matches.
         */
        fun position(streetBlocks: ArrayList<StreetBlock>, id: Long): Int {
            for ((pos, block) in streetBlocks.withIndex()) {
                if (block.id == id) {
                    return pos
                }
            }
            return 0
        }

        /**
         * Saves one row per block in input order, keeping the region link from each source; the
         * first exception ends the loop and returns false.
         */
        fun add(streetBlocks: List<Block>): Boolean {
            return try {
                for (streetBlock in streetBlocks) {
                    SugarRecord.save(StreetBlock(streetBlock.id,streetBlock.name,streetBlock.regionId,streetBlock.regionName))
                }
                true
            } catch (e: Exception) {
                false
            }
        }

        fun deleteAll(): Boolean {
            return try {
                SugarRecord.deleteAll(StreetBlock::class.java)
                true
            } catch (e: Exception) {
                false
            }
        }

        /**
         * Copies the stored rows into a new list; if reading throws, the caller gets an empty list
         * rather than an error.
         */
        fun list(): ArrayList<StreetBlock> {
            val streetBlocks = ArrayList<StreetBlock>()
            return try {
                for (streetBlock in SugarRecord.findAll(StreetBlock::class.java)) {
                    streetBlocks.add(streetBlock)
                }
                streetBlocks
            } catch (e: Exception) {
                ArrayList()
            }
        }

    }

}
