package com.pixplicity.themeable

import e.k.a.k

/**
 * Serialized names match the primary and secondary fields of FontResponse.
 */
enum class FontType {
    @k(name = "primary") PRIMARY,
    @k(name = "secondary") SECONDARY
}
