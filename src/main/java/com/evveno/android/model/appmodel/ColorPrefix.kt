package com.evveno.android.model.appmodel

/** Colour values may come without their leading '#', which Color.parseColor needs. */
fun String.addPrefix(): String = if (startsWith("#")) this else "#$this"
