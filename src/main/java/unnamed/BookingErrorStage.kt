package unnamed

/**
 * What the user can do about a failed booking: the stage picks the error dialog's buttons.
 */
enum class BookingErrorStage {
    TRY_AGAIN_LATER,
    MISSING_PROFILE_DATA,
    MISSING_VALIDATION,
    MISSING_TERMS_CONDITIONS,
    MISSING_PIN,
}
