package net.selnotor.aamvaparser.definitions

/**
 * The separator values are control characters matched literally, so changing them changes how
 * records, segments and elements are split.
 */
public enum class ReservedKeywords(public val rawValue: String) {

    /**
     * This is a single character used to denote one or more records must
     * be present following this record.
     */
    COMPLIANCE_INDICATOR("@"),

    /**
     * This is a single character used to separate a data element ID from
     * the data element value (0x0A).
     */
    DATA_ELEMENT_SEPARATOR("\n"),

    /**
     * This is a single character used to terminate the data element (0x1E).
     */
    RECORD_SEPARATOR("\u001E"),

    /**
     * This is a single character used to terminate the data record (0x0D).
     */
    SEGMENT_SEPARATOR("\r"),

    /**
     * This is the file type.
     */
    FILE_TYPE("ANSI ");

    /**
     * Designators are two-letter codes; DL is the standard subfile and ZV is vendor defined.
     */
    public enum class SubfileDesignator(public val rawValue: String) {

        /**
         * Driver's License or Identification Card
         */
        DL("DL"),

        /**
         * Vendor Defined Sub-file Designator
         */
        ZV("ZV")
    }
}
