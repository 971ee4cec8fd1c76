// Stand-in for ExoPlayerFilter's PlayerScaleType (not served here).
package com.daasuu.epf

enum class PlayerScaleType { RESIZE_FIT_WIDTH, RESIZE_FIT_HEIGHT, RESIZE_NONE }
