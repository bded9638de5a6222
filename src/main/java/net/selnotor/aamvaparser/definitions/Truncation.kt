package net.selnotor.aamvaparser.definitions

/**
 * The raw value is a single letter, "T" for truncated and "N" for not truncated.
 */
public enum class Truncation(public val rawValue: String) {

    /**
     * TRUNCATED
     */
    TRUNCATED("T"),

    /**
     * NONE
     */
    NONE("N");

    /**
     * Retrieve an instance of this enum from a `String`.
     *
     * @param rawValue - a string representing an element of this enum
     * @return the element associated with the `rawValue`
     */
    public companion object {
        /**
         * Any other string returns null, so callers must handle a missing or unexpected flag.
         */
        public fun of(rawValue: String): Truncation? {
            return entries.find { it.rawValue == rawValue }
        }
    }
}
