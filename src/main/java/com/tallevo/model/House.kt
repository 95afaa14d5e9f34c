package com.tallevo.model

import androidx.core.text.HtmlCompat
import com.tallevo.model.data.HouseData
import com.google.gson.JsonObject
import java.net.URL

class House {

    var id: String? = null
    var name: String? = null
    var housePicture: URL? = null
    var locks: List<Lock>? = null
    var users: List<User>? = null

    override fun toString(): String {
        return "House[$name::$id]"
    }

    /**
     * Get a user from a house
     *
     * @param userID The id of the user to find
     * @return The user with the given id, or `null` if the house has no users
     * @throws NoSuchElementException if no user of the house has the given id
     */
    fun user(userID: String): User? {
        // The JSON key is matched exactly as written.
        return users?.first { it.id == userID }
    }

    companion object Factory {

        fun fromData(houseData: HouseData) : House {
            return House().apply {
                this.id = houseData.houseID
                // HTML in the name is rendered to plain text. A null name stays null.
                this.name = houseData.houseName?.let { html ->
                    HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).let {
                        it.toString()
                    }
                }
                this.housePicture = houseData.imageInfo?.let {
                    // An invalid url makes the URL constructor throw MalformedURLException.
                    URL(it.get("url").asString)
                }
                // lockArray is used only when houseData.locks is non-null.
                this.locks = if (houseData.locks != null) houseData.lockArray else null
                this.users = houseData.users?.let {
                    User.usersFromJson(it)
                }
            }
        }

        /**
         * Only id and name are read. The picture, locks and users stay null.
         */
        fun fromJson(houseJson: JsonObject): House {
            return House().apply {
                this.id = houseJson.get("houseID")?.asString
                // A missing houseName is rendered from an empty string, so name becomes "" rather
                // than null, unlike in fromData.
                this.name = houseJson.get("houseName")?.asString.let { html ->
                    HtmlCompat.fromHtml(html ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).let {
                        it.toString()
                    }
                }
            }
        }
    }
}
