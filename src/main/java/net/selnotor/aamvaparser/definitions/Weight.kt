package net.selnotor.aamvaparser.definitions

/**
 * Both fields may be null, so a weight can hold a range, an exact pound value, or both.
 */
public data class Weight(

    /**
     * The weight range (AKA the "weight rank").
     *
     * ### !!! Weight range values are required by the AAMVA spec. !!!
     *
     * If a data element exists within the data record, the value is required.
     */
    public var range: WeightRange? = null,

    /**
     * Weight in pounds (lbs).
     */
    public var pounds: Double? = null
)
