/*
 * Lists, as one enum, the fields an identity card record can carry, grouped by names, dates,
 * physical description, address, licence and registration data, and vehicle classes, restrictions
 * and endorsements with their descriptions.
 */
package net.selnotor.aamvaparser.models

/**
 * Ordinals follow declaration order, so inserting a constant moves the ordinal of every constant
 * after it.
 */
enum class Elements {
    FIRST_NAME,
    LAST_NAME,
    MIDDLE_NAME,
    DRIVER_LICENSE_NAME,
    GIVEN_NAME,
    LAST_NAME_ALIAS,
    FIRST_NAME_ALIAS,
    GIVEN_NAME_ALIAS,
    SUFFIX_ALIAS,
    SUFFIX,
    MIDDLE_NAME_TRUNCATION,
    FIRST_NAME_TRUNCATION,
    LAST_NAME_TRUNCATION,

    // Dates
    EXPIRATION_DATE,
    ISSUE_DATE,
    BIRTH_DATE,
    HAZMAT_EXPIRATION_DATE,
    REVISION_DATE,

    // Physical Description
    RACE,
    GENDER,
    EYE_COLOR,
    HEIGHT_INCHES,
    HEIGHT_CENTIMETERS,
    HAIR_COLOR,
    WEIGHT_RANGE,
    WEIGHT_POUNDS,
    WEIGHT_KILOGRAMS,
    PLACE_OF_BIRTH,

    // Address Info
    STREET_ADDRESS,
    STREET_ADDRESS_TWO,
    CITY,
    STATE,
    POSTAL_CODE,
    COUNTRY,

    // Driver License and Registration
    DRIVER_LICENSE_NUMBER,
    UNIQUE_DOCUMENT_ID,
    AUDIT_INFORMATION,
    INVENTORY_CONTROL_NUMBER,
    COMPLIANCE_TYPE,
    IS_ORGAN_DONOR,
    IS_VETERAN,
    IS_TEMPORARY_DOCUMENT,

    // CDL/Vehicle Code
    FEDERAL_VEHICLE_CODE,
    STANDARD_VEHICLE_CODE,
    STANDARD_RESTRICTION_CODE,
    STANDARD_ENDORSEMENT_CODE,

    // Vehicle Codes
    JURISDICTION_VEHICLE_CLASS,
    JURISDICTION_RESTRICTION_CODE,
    JURISDICTION_ENDORSEMENT_CODE,

    // Vehicle Code Descriptions
    JURISDICTION_VEHICLE_CLASS_DESCRIPTION,
    JURISDICTION_RESTRICTION_CODE_DESCRIPTION,
    JURISDICTION_ENDORSEMENT_CODE_DESCRIPTION,
    /**
     * Sits after the description group although its name does not end in DESCRIPTION.
     */
    FEDERAL_COMMERCIAL_VEHICLE_CODE
}
