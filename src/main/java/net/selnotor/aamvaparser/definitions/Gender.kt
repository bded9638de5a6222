package net.selnotor.aamvaparser.definitions

/**
 * Each raw value is the one-character code read from the data element, "1" for male and "2" for
 * female.
 */
public enum class Gender(public val rawValue: String) {

    /**
     * MALE
     */
    MALE("1"),

    /**
     * FEMALE
     */
    FEMALE("2");

    /**
     * Retrieve an instance of this enum from a `String`.
     *
     * @param rawValue - a string representing an element of this enum
     * @return the element associated with the `rawValue`
     */
    public companion object {
        /**
         * Matching is exact and case-sensitive; any other string, including the empty one, returns
         * null.
         */
        public fun of(rawValue: String): Gender? {
            return entries.find { it.rawValue == rawValue }
        }
    }
}
