/*
 * Wraps a single Context in a small immutable holder.
 */
package app.avatar

import android.content.Context

class GlideContextHolder(val context: Context)
