package net.selnotor.aamvaparser.definitions

/**
 * Raw values are three-letter country codes, for example "USA" maps to UNITED_STATES.
 */
public enum class IssuingCountry(public val rawValue: String) {

    /**
     * United States
     */
    UNITED_STATES("USA"),

    /**
     * Canada
     */
    CANADA("CAN");

    /**
     * Retrieve an instance of this enum from a `String`.
     *
     * @param rawValue - a string representing an element of this enum
     * @return the element associated with the `rawValue`
     */
    public companion object {
        /**
         * Only an exact, case-sensitive match is found; lowercase or padded input returns null.
         */
        public fun of(rawValue: String): IssuingCountry? {
            return entries.find { it.rawValue == rawValue }
        }
    }
}
