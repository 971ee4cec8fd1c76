package app.theme

/**
 * isBold is true only for the bold keys.
 */
public enum class TypefaceKey(public val isBold: Boolean) {
    PRIMARY(false),
    PRIMARY_BOLD(true),
    SECONDARY(false),
    SECONDARY_BOLD(true);

    companion object
}
