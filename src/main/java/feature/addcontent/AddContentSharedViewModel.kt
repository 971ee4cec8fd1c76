/*
 * Holds the state of an add-content flow that several screens share, and turns it into upload
 * requests. Callers set userId and contentType before calling getFileUploadUrl, because that
 * method dereferences both with !!. The method packs the upload settings into a custom-data
 * object, writes it to JSON, Base64-encodes it and asks the Galdalio service for an upload ticket,
 * then returns that ticket's URL. Apart from that path, each ConsumableValue posted to uploadState
 * is passed through contentResult to the repository.
 */
package feature.addcontent

import android.net.Uri
import android.util.Base64
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.repository.ContentRepository
import app.ui2.ConsumableValue
import app.ui2.EmptyLiveData
import com.evveno.android.data.api.GaldalioApi
import com.evveno.android.data.api.UpdateContent
import com.evveno.android.model.ContentType
import com.google.gson.Gson
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.io.File
import java.util.Locale

class AddContentSharedViewModel : ViewModel(), KoinComponent {
    var fileUri: Uri? = null
    val contentRepository: ContentRepository by inject()

    var contentType: ContentType? = ContentType.UNKNOWN
    var caption: String? = null
    var description: String? = null
    var userId: String? = null
    var tempFile: File? = null

    val uploadState = MutableLiveData<ConsumableValue<UpdateContent>>()

    /**
     * Every new uploadState value is read with take(). When take() yields null, contentResult
     * switches to an empty LiveData and no repository update starts. Otherwise the repository's
     * LiveData for that update becomes the source, and the previous source is dropped.
     */
    val contentResult =
        Transformations.switchMap(uploadState) { value: ConsumableValue<UpdateContent> ->
            val resp = value.take()
            when (resp) {
                null -> {
                    EmptyLiveData.create()
                }
                else -> {
                    contentRepository.updateContent(resp)
                }

            }
        }

    suspend fun getFileUploadUrl(
        filename: String,
        menuId: Int?,
        visibleOnMainPage: Boolean,
        enableLikes: Boolean,
        enableShares: Boolean,
        enableComments: Boolean,
        premium: Boolean,
        showNotification: Boolean,
        title: String?,
        body: String?
    ): String {

        // The Boolean flags are sent as the strings "true" or "false", and a null menuId stays
        // null. The content type is the enum name lowercased with Locale.ROOT, so VIDEO becomes
        // "video" whatever the device locale is.
        val customData = GaldalioApi.GaldalioCustomData(
            userId = userId!!,
            contentType = contentType!!.name.toLowerCase(Locale.ROOT),
            caption = caption,
            visibleOnMainPage = visibleOnMainPage.toString(),
            enableLikes = enableLikes.toString(),
            enableShares = enableShares.toString(),
            enableComments = enableComments.toString(),
            premium = premium.toString(),
            showNotification = showNotification.toString(),
            menuId = menuId?.toString(),
            notificationTitle = title,
            notificationBody = body
        )

        // The same Base64 encoding of the payload is done again inside each request below.
        Log.d("AddContentSharedVM", "getFileUploadUrl(): "
                + Base64.encodeToString(Gson().toJson(customData).toByteArray(), Base64.NO_WRAP))


        // Only VIDEO asks for a video upload type. Every other type, UNKNOWN included, is sent as
        // an image upload. A null contentType has already thrown at the !! above.
        return when (contentType) {
            ContentType.VIDEO -> {
                val data = GaldalioApi.service.getUploadTicket(
                    type = GaldalioApi.UploadFileType.video,
                    filename = filename,
                    buid = userId!!,
                    purpose = "Test",
                    customData = Base64.encodeToString(Gson().toJson(customData).toByteArray(), Base64.NO_WRAP)
                )
                data.fileUploadUrl

            }
            else                -> {
                val data = GaldalioApi.service.getUploadTicket(
                    type = GaldalioApi.UploadFileType.image,
                    filename = filename,
                    buid = userId!!,
                    purpose = "Test",
                    customData = Base64.encodeToString(Gson().toJson(customData).toByteArray(), Base64.NO_WRAP)
                )
                data.fileUploadUrl
            }

        }
    }
}
