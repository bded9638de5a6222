/*
 * Checks AAMVAParser and the definition types against barcode text built by aamva. It covers one
 * full licence compared against an expected IdCard, the rules that turn single elements into typed
 * values or null, and the code lookups and unit conversions. Because each barcode is assembled as
 * text, a test can change one element without rewriting the header.
 */
package net.selnotor.aamvaparser

import net.selnotor.aamvaparser.definitions.Gender
import net.selnotor.aamvaparser.definitions.IssuingCountry
import net.selnotor.aamvaparser.definitions.Truncation
import net.selnotor.aamvaparser.definitions.WeightRange
import net.selnotor.aamvaparser.models.IdCard
import net.selnotor.aamvaparser.parser.AAMVAParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

/** A licence as its PDF417 barcode holds it: header with the licence number, then one element a line. */
fun aamva(vararg elements: String, licence: String = "123456789") =
    "@\n\u001e\rANSI 636014080002DL00410279ZC03200024DLDAQ$licence\r\n" + elements.joinToString("") { "$it\r\n" }

/**
 * Each entry is a three-letter element code followed directly by its value, in the form aamva
 * appends. For example, DCS with DOE gives the last name.
 */
val JANE = arrayOf(
    "DCSDOE", "DACJANE", "DADMARIE ANN", "DBA07042028", "DBD01152020", "DBB07041990", "DBC2", "DCLW",
    "DAYBRN", "DAZBLK", "DAU065 IN", "DAW140", "DCE3", "DAG123 MAIN ST", "DAISPRINGFIELD", "DAJIL",
    "DAK627010000", "DCGUSA", "DCF0123456789ABC", "DDK1", "DDL1",
)

class AAMVAParserTest {
    @Test
    fun parsesALicence() {
        // The raw text is kept because the parsed card is expected to carry the whole barcode back
        // as pdf417Data.
        val raw = aamva(*JANE)
        // Dates arrive as MMDDYYYY and come out as ISO, so DBB07041990 becomes 1990-07-04. DBC2
        // becomes F, DCLW becomes White, DCE3 stays the text 3, and DDK1 and DDL1 become true.
        val expected = IdCard(
            firstName = "JANE", middleNames = listOf("MARIE", "ANN"), lastName = "DOE",
            expirationDate = "2028-07-04", issuedDate = "2020-01-15", birthdate = "1990-07-04",
            gender = "F", ethnicity = "White", eyeColor = "BRO", hairColor = "BLK", height = "065 IN",
            weight = "140", weightRange = "3", streetAddress = "123 MAIN ST", city = "SPRINGFIELD",
            state = "IL", postalCode = "627010000", country = "USA", licenseNumber = "123456789",
            documentId = "0123456789ABC", isOrganDonor = true, isVeteran = true, pdf417Data = raw,
        )
        assertEquals(expected, AAMVAParser(raw).parse())
    }

    @Test
    fun rulesOfTheElements() {
        // Each element breaks one rule: a date already in ISO form, a date one digit short, a sex
        // given as a letter, an unknown ethnicity code, and flags of 2.
        val card = AAMVAParser(aamva("DBB1990-07-04", "DBA0704202", "DBC M", "DCLZ", "DDK2", "DAYHAZ", "DADJO")).parse()
        assertNull(card.birthdate)
        assertNull(card.expirationDate)
        assertNull(card.gender)
        assertNull(card.ethnicity)
        // A flag other than 1 reads as false rather than null, so the !! holds.
        assertFalse(card.isOrganDonor!!)
        assertFalse(card.isVeteran!!)
        // Eye colour is passed through as written, unlike gender and ethnicity, which give null
        // for codes they do not know.
        assertEquals("HAZ", card.eyeColor)
        assertEquals(listOf("JO"), card.middleNames)
        // With no DAD element the middle names are an empty list, not null.
        assertEquals(emptyList<String>(), AAMVAParser(aamva()).parse().middleNames)
        // The letters and digits right after DAQ make the licence number.
        assertEquals("T64235789", AAMVAParser(aamva(licence = "T64235789")).parse().licenseNumber)
    }

    @Test
    fun definitions() {
        assertEquals(Gender.MALE, Gender.of("1"))
        assertEquals(Gender.FEMALE, Gender.of("2"))
        assertNull(Gender.of("M"))
        assertEquals(IssuingCountry.UNITED_STATES, IssuingCountry.of("USA"))
        assertEquals(IssuingCountry.CANADA, IssuingCountry.of("CAN"))
        assertNull(IssuingCountry.of("usa"))
        assertEquals(Truncation.TRUNCATED, Truncation.of("T"))
        assertEquals(Truncation.NONE, Truncation.of("N"))
        assertNull(Truncation.of(""))
        // WeightRange maps a code to inclusive ranges: code 3 is 60..70 kg and 131..160 lb. Code 9
        // has no upper bound and ends at Int.MAX_VALUE, while codes 0 and 10 give ranges that
        // start at 0.
        assertEquals(60..70, WeightRange(3).kilograms)
        assertEquals(131..160, WeightRange(3).pounds)
        assertEquals(146..Int.MAX_VALUE, WeightRange(9).kilograms)
        assertEquals(0..31, WeightRange(0).kilograms)
        assertEquals(0..70, WeightRange(10).pounds)
        // Both conversions are compared with zero tolerance, so they must return whole numbers: 39
        // rather than 39.37, and 110 rather than 110.23.
        assertEquals(39.0, Utils.inchesFromCentimeters(100.0), 0.0)
        assertEquals(110.0, Utils.poundsFromKilograms(50.0), 0.0)
    }
}
