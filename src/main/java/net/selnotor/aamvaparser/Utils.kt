package net.selnotor.aamvaparser

/**
 * `Utils` has utility functions for the framework.
 */
public object Utils {

    /**
     * Takes a height in centimeters and converts to inches.
     *
     * @param centimeters - the height to convert
     * @return the converted height
     */
    public fun inchesFromCentimeters(centimeters: Double): Double = Math.rint(CENTIMETERS_TO_INCHES_FACTOR * centimeters)

    /**
     * Takes a weight in kilograms and converts to pounds.
     *
     * @param kilograms - the weight to convert
     * @return the converted weight
     */
    public fun poundsFromKilograms(kilograms: Double): Double = Math.rint(KILOGRAMS_TO_POUNDS_FACTOR * kilograms)

    /**
     * Both results are rounded with Math.rint, so ties go to the even whole number: 100 cm gives
     * 39.3701, which becomes 39.0.
     */
    private const val CENTIMETERS_TO_INCHES_FACTOR: Double = 0.393701
    private const val KILOGRAMS_TO_POUNDS_FACTOR: Double = 2.20462
}
