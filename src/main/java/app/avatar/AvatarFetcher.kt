/*
 * Glide DataFetcher that makes a local initials bitmap instead of downloading anything. It holds
 * exactly one of a Profile or a User, chosen by the constructor. It hands that model's text to
 * InitialsRenderer and returns the result synchronously through the callback.
 */
package app.avatar

import android.graphics.Bitmap
import app.theme.ThemeManager
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.evveno.android.model.Profile
import com.evveno.android.model.User

class AvatarFetcher : DataFetcher<Bitmap> {
    
    /**
     * Exactly one of these is non-null, so loadData takes at most one branch.
     */
    private val profile: Profile?
    private val user: User?
    
    constructor(profile: Profile) {
        this.profile = profile
        this.user = null
    }
    
    constructor(user: User) {
        this.profile = null
        this.user = user
    }
    
    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Bitmap>) {
        val theme = ThemeManager.getInstance()
        var bitmap: Bitmap? = null
        
        when {
            profile != null -> {
                // The whole string is rendered, and a null value becomes a single space.
                val name = profile.getGeneratedIconUrl() ?: " "
                // The bitmap is always a 512-pixel square, whatever size the target asks for.
                bitmap = InitialsRenderer.createInitialsBitmap(name, theme, 512)
            }
            user != null -> {
                // Only the first character is used; a null or empty username becomes a space,
                // which draws a plain colored square.
                val name = (user.username?.ifEmpty { null } ?: " ").first().toString()
                bitmap = InitialsRenderer.createInitialsBitmap(name, theme, 512)
            }
        }
        
        // Fallback to null if no data
        callback.onDataReady(bitmap)
    }
    
    override fun cleanup() {
        // Nothing to clean up
    }
    
    override fun cancel() {
        // Nothing to cancel for our generated images
    }
    
    override fun getDataClass(): Class<Bitmap> {
        return Bitmap::class.java
    }
    
    override fun getDataSource(): DataSource {
        // LOCAL tells Glide the data came from the device, not from a remote source.
        return DataSource.LOCAL
    }
}
