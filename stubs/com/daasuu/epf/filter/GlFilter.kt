// Stand-in for ExoPlayerFilter's GlFilter (not served here): a filter EPlayerView keeps but does not draw (no GL here).
package com.daasuu.epf.filter

open class GlFilter
