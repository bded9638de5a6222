/*
 * Holds the values read from one identity card as a serializable data object whose fields are all
 * optional.
 */
package net.selnotor.aamvaparser.models

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization can decode input that lacks any of them,
 * and code can start from an empty IdCard() and fill each var property in turn.
 */
@Serializable
data class IdCard(
    var firstName: String? = null,
    var middleNames: List<String> = emptyList(),
    var lastName: String? = null,
    var expirationDate: String? = null,
    var issuedDate: String? = null,
    var birthdate: String? = null,
    var gender: String? = null,
    var ethnicity: String? = null,
    var eyeColor: String? = null,
    var hairColor: String? = null,
    var height: String? = null,
    var weight: String? = null,
    var weightRange: String? = null,
    var streetAddress: String? = null,
    var city: String? = null,
    var state: String? = null,
    var postalCode: String? = null,
    var country: String? = null,
    var licenseNumber: String? = null,
    var documentId: String? = null,
    var isOrganDonor: Boolean? = null,
    var isVeteran: Boolean? = null,
    var pdf417Data: String? = null
)
