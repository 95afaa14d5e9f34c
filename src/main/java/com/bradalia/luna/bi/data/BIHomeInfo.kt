package com.bradalia.luna.bi.data

import com.bradalia.luna.bi.BIUtil
import com.bradalia.luna.model.House
import com.google.gson.annotations.SerializedName

data class BIHomeInfo(
    @SerializedName("houseId")
    var houseId : String
){
    // Joins the encrypted ids of all houses into one string.
    constructor(houseData : ArrayList<House>) : this(houseId = "") {
        // Each house appends "ID<encrypted id>/", so two houses give "IDa/IDb/". An empty list
        // leaves "".
        houseData.forEach {
            houseId += "ID" + BIUtil.encryptId(it.houseID) + "/"
        }
    }
}
