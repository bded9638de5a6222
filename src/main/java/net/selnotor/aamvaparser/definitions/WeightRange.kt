package net.selnotor.aamvaparser.definitions

public data class WeightRange(
    public var rank: Int,
) {

    /**
     * Weight in kilograms (kg).
     *
     * *Note: This value will change with the weight rank.*
     */
    public val kilograms: ClosedRange<Int> = when (rank) {
        // Ranks 1 through 9 select fixed bands; any other rank, including 0 or negative, falls to
        // 0..31 kg.
        1 -> 32.rangeTo(45)
        2 -> 46.rangeTo(59)
        3 -> 60.rangeTo(70)
        4 -> 71.rangeTo(86)
        5 -> 87.rangeTo(100)
        6 -> 101.rangeTo(113)
        7 -> 114.rangeTo(127)
        8 -> 128.rangeTo(145)
        9 -> 146.rangeTo(Int.MAX_VALUE)
        else -> 0.rangeTo(31)
    }

    /**
     * Weight in pounds (lbs).
     *
     * *Note: This value will change with the weight rank.*
     */
    public var pounds: ClosedRange<Int> = when (rank) {
        // These bands match the rank independently of kilograms, for example rank 3 gives 131..160
        // lbs beside 60..70 kg; unknown ranks give 0..70.
        1 -> 71.rangeTo(100)
        2 -> 101.rangeTo(130)
        3 -> 131.rangeTo(160)
        4 -> 161.rangeTo(190)
        5 -> 191.rangeTo(220)
        6 -> 221.rangeTo(250)
        7 -> 251.rangeTo(280)
        8 -> 281.rangeTo(320)
        9 -> 321.rangeTo(Int.MAX_VALUE)
        else -> 0.rangeTo(70)
    }
}
