/*
 * Builds one Attributes object from up to three JSON-object strings holding raw values, location
 * pairs and string values. parseAttributes fills a single fresh Attributes by running the raw,
 * location and string parsers in that order, so for a key repeated across inputs the later put
 * reaches Attributes last. Sealing, if requested, comes only after all three parsers have run.
 */
package app.attributes

import inapp.controller.JsonValidator
import properties.Attributes
import properties.LatLng
import org.json.JSONException
import org.json.JSONObject

class AttributeParser {

    @Throws(JSONException::class)
    private fun parseStringAttributes(stringAttributes: String?, attributes: Attributes) {
        // Null, blank or invalid input is skipped without error, leaving attributes unchanged;
        // keys that are blank are also skipped.
        if (!stringAttributes.isNullOrBlank() && JsonValidator.isValid(stringAttributes)) {
            val stringAttributeJson = JSONObject(stringAttributes)
            for (key in stringAttributeJson.keys()) {
                if (!key.isNullOrBlank()) {
                    val value = stringAttributeJson.getString(key)
                    attributes.putString(key, value)
                }
            }
        }
    }

    @Throws(JSONException::class)
    private fun parseRawAttributes(rawAttributes: String?, attributes: Attributes) {
        if (!rawAttributes.isNullOrBlank() && JsonValidator.isValid(rawAttributes)) {
            val rawAttributeJson = JSONObject(rawAttributes)
            for (key in rawAttributeJson.keys()) {
                if (!key.isNullOrBlank()) {
                    // get keeps each value as parsed, such as a number, boolean, nested
                    // JSONObject, JSONArray or JSONObject.NULL, rather than converting it to text.
                    val value = rawAttributeJson.get(key)
                    attributes.put(key, value)
                }
            }
        }
    }

    // Each value is expected to be an object holding "latitude" and "longitude".
    @Throws(JSONException::class)
    private fun parseLocationAttributes(locationAttributes: String?, attributes: Attributes) {
        if (!locationAttributes.isNullOrBlank() && JsonValidator.isValid(locationAttributes)) {
            val locationAttributeJson = JSONObject(locationAttributes)
            for (key in locationAttributeJson.keys()) {
                // The cast runs before the blank-key check, so every value, even one under a blank
                // key, must be a JSON object.
                val value = locationAttributeJson[key] as JSONObject
                if (!key.isNullOrBlank()) {
                    // getDouble throws JSONException when either field is missing or not numeric,
                    // which aborts the rest of parsing.
                    val latitude = value.getDouble("latitude")
                    val longitude = value.getDouble("longitude")
                    val location = LatLng(latitude, longitude)
                    attributes.put(key, location)
                }
            }
        }
    }

    @Throws(JSONException::class)
    fun parseAttributes(
        rawAttributes: String?,
        locationAttributes: String?,
        stringAttributes: String?,
        sealed: Boolean
    ): Attributes {
        val attributes = Attributes()
        parseRawAttributes(rawAttributes, attributes)
        parseLocationAttributes(locationAttributes, attributes)
        parseStringAttributes(stringAttributes, attributes)

        // Sealing after the three parsers means every parsed key is already stored when seal is
        // called.
        if (sealed) {
            attributes.seal()
        }

        return attributes
    }
}
