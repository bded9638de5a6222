/*
 * Turns a newline-separated AAMVA barcode text into an IdCard. The text is first split into a map
 * from three-letter element codes to values, with special handling for the header line that
 * carries the licence number. The parse method then looks up each code it needs. It passes dates,
 * gender, ethnicity and colours through small normalising helpers and hands everything, with the
 * raw text, to the IdCard constructor.
 */
package net.selnotor.aamvaparser.parser

import net.selnotor.aamvaparser.models.IdCard

class AAMVAParser(private val rawData: String) {
    /**
     * A missing code gives null for that field. The exceptions are the middle names, which give an
     * empty list, and the two flags, which give false.
     */
    fun parse(): IdCard {
        val data = extractFields(rawData)

        // Extracting relevant data
        val firstName = data["DAC"]
        val lastName = data["DCS"]

        val rawMiddleNames = data["DAD"]
        // Splits on single spaces, so "ANN  MARIE" with two spaces yields an empty entry between
        // the names.
        val middleNames = rawMiddleNames?.split(" ") ?: emptyList()

        // formatDate returns null for anything that is not eight digits, so a malformed date ends
        // up null just like an absent one.
        val expirationDate = data["DBA"]?.let { formatDate(it) }
        val issueDate = data["DBD"]?.let { formatDate(it) }
        val birthDate = data["DBB"]?.let { formatDate(it) }

        val gender = data["DBC"]?.let { correctGenderValue(it) }
        val ethnicity = data["DCL"]?.let { expandEthnicity(it) }
        val eyeColor = data["DAY"]?.let { correctBrownColor(it) }

        val hairColor = data["DAZ"]?.let { correctBrownColor(it) }

        val heightInches = data["DAU"]
        val weightLbs = data["DAW"]
        val weightRange = data["DCE"]

        val streetAddress = data["DAG"]
        val city = data["DAI"]
        val state = data["DAJ"]
        val postalCode = data["DAK"]
        val country = data["DCG"]

        val driverLicenseNumber = data["DAQ"]
        val uniqueDocumentID = data["DCF"]

        // True only for the exact value "1"; "0", "Y" or a missing key all give false.
        val isOrganDonor = data["DDK"] == "1"
        val isVeteran = data["DDL"] == "1"

        // Arguments are positional, so their order must follow the IdCard constructor's parameters
        // exactly.
        return IdCard(
            firstName,
            middleNames,
            lastName,
            expirationDate,
            issueDate,
            birthDate,
            gender,
            ethnicity,
            eyeColor,
            hairColor,
            heightInches,
            weightLbs,
            weightRange,
            streetAddress,
            city,
            state,
            postalCode,
            country,
            driverLicenseNumber,
            uniqueDocumentID,
            isOrganDonor,
            isVeteran,
            rawData
        )
    }

    /**
     * Each line yields at most one pair. When a code repeats, toMap keeps the last one.
     */
    private fun extractFields(data: String): Map<String, String> {
        // New version
        return data.split("\n").mapNotNull { line ->
            val startIndex = line.indexOf("ANSI")
            // A line is treated as the header when "ANSI" starts within its first seven
            // characters; only there is "DAQ" searched for mid-line.
            val daqIndex = if (startIndex in 0..6) {
                line.indexOf("DAQ")
            } else {
                -1
            }
            if (daqIndex != -1) {
                // If nothing follows "DAQ" or the next character is not alphanumeric, the stored
                // licence number is an empty string.
                var licenseNumber = line.substring(daqIndex + 3)

                // Keeps only the leading run of letters and digits after "DAQ", as licence numbers
                // may hold both. "DAQT64235789\r" yields "T64235789".
                for (c in licenseNumber.indices) {
                    if (!licenseNumber[c].isLetterOrDigit()) { // Only letters and digits allowed
                        licenseNumber = licenseNumber.substring(0, c)
                        break
                    }
                }
                "DAQ" to licenseNumber
            } else {
                // Ordinary lines such as "DCSSMITH\r" give "DCS" to "SMITH", since trim also
                // strips the trailing carriage return. A header line without "DAQ" also lands
                // here.
                val key = line.take(3)
                val value = line.drop(3).trim()
                if (key.length == 3 && value.isNotEmpty()) key to value else null
            }
        }.toMap()
    }

    /**
     * Applies only the plain first-three-characters rule to every line, with no header or "DAQ"
     * handling.
     */
    private fun extractFieldsOld(data: String): Map<String, String> {
        return data.split("\n").mapNotNull { line ->
            val key = line.take(3)
            val value = line.drop(3).trim()
            if (key.length == 3 && value.isNotEmpty()) key to value else null
        }.toMap()
    }

    /**
     * Reads MMDDYYYY and rearranges it into ISO order: "01312025" becomes "2025-01-31". The month
     * and day values are not range-checked.
     */
    private fun formatDate(dateStr: String): String? {
        return if (dateStr.length == 8 && dateStr.all { it.isDigit() }) {
            "${dateStr.substring(4, 8)}-${dateStr.substring(0, 2)}-${dateStr.substring(2, 4)}"
        } else null
    }

    /**
     * Maps "BRN" to "BRO", so both spellings of brown come out the same. Every other code passes
     * through unchanged.
     */
    private fun correctBrownColor(colorStr: String): String {
        return when (colorStr) {
            "BRN" -> "BRO"
            "BRO" -> "BRO"
            else -> colorStr
        }
    }

    /**
     * Only the numeric codes 1 to 4 are recognised; a letter such as "M" already in the data gives
     * null.
     */
    private fun correctGenderValue(genderStr: String): String? {
        return when (genderStr) {
            "1" -> "M"
            "2" -> "F"
            "3" -> "U"
            "4" -> "X"
            else -> null
        }
    }

    /**
     * Any code not listed here, including lowercase variants, gives null.
     */
    private fun expandEthnicity(ethnicityStr: String): String? {
        return when (ethnicityStr) {
            "H" -> "Hispanic"
            "U" -> "Unknown"
            "W" -> "White"
            "AI" -> "Native"
            "AP" -> "Asian"
            "BK" -> "Black"
            else -> null
        }
    }
}
