/*
 * Looks up chime records in the local DBFlow store through one lazily built Select, either one
 * chime by id wrapped as a Chime or every raw ChimeData row for a doorbell.
 */
package com.bradalia.luna.model.repository

import com.bradalia.luna.model.Chime
import com.bradalia.luna.model.intermediary.ChimeData
import com.bradalia.luna.model.intermediary.ChimeData_Table
import com.raizlabs.android.dbflow.sql.language.Select
import com.raizlabs.android.dbflow.sql.language.SQLite

class ChimeRepository {

    private val select: Select by lazy {
        SQLite.select()
    }

    private fun chimeData(chimeId: String): ChimeData? {
        return (select.from(ChimeData::class.java).where(ChimeData_Table.chimeID.eq(chimeId)).querySingle())
    }

    fun chimeFromDB(chimeID: String?): Chime? {
        // A null id or a missing row returns null.
        chimeID ?: return null
        val data = chimeData(chimeID) ?: return null
        return Chime(data)
    }

    fun chimesFromDBwithDoorbellID(doorbellID: String): List<ChimeData> {
        // An unknown doorbell id gives an empty list.
        return (select.from(ChimeData::class.java).where(ChimeData_Table.doorbellID.eq(doorbellID)).queryList())
    }
}
