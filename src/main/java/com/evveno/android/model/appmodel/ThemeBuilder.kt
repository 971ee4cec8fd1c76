package com.evveno.android.model.appmodel

// Generic class that builds theme pieces from the given elements and default values
abstract class ThemeBuilder<T, S> {
    /**
     * Implementations take both the elements and fallback values in one call.
     */
    abstract fun build(elements: T, defaultValues: Array<S>)
}
