package app.dispatch

/** Status values and their one-character codes are the consent values. */
typealias StatusValue = ConsentValue
/**
 * Both aliases name one type, so their values mix freely.
 */
typealias StatusCodes = ConsentValue
