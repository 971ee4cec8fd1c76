/*
 * Holds either a loaded Typeface or an Int error value, never both.
 */
package com.evveno.android.model.appmodel

import android.graphics.Typeface

data class TypefaceOrError(var typeface: Typeface?, var error: Int?) {
    init {
        // This check runs only at construction, so reassigning the var fields later is not
        // checked.
        when {
            typeface == null && error == null -> throw IllegalArgumentException("Both typeface and error can't be null")
            typeface != null && error != null -> throw IllegalArgumentException("Both typeface and error can't be non-null")
        }
    }
}
