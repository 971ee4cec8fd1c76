// Stand-in for uploadservice 4's multipart upload (not served here): posts the files as multipart/form-data with OkHttp on a background thread.
package net.gotev.uploadservice.protocols.multipart

import android.content.Context
import android.net.Uri
import android.util.Log
import net.gotev.uploadservice.data.UploadFile
import net.gotev.uploadservice.network.ServerResponse
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source
import java.io.File
import java.io.InputStream
import java.net.URLConnection
import java.util.UUID
import java.util.concurrent.Executors
import unnamed.UploadDeleteResultMessage

/**
 * Collects files, then startUpload builds one multipart/form-data body whose parts are opened from
 * a path or a content/file URI only as OkHttp writes them. It sends that body on one shared daemon
 * thread, so uploads run one at a time.
 */
class MultipartUploadRequest(context: Context, private val serverUrl: String) {

    private val context = context.applicationContext ?: context
    private var method = "POST"
    private val files = ArrayList<UploadFile>()

    fun setMethod(method: String): MultipartUploadRequest = apply { this.method = method.uppercase() }

    /** [filePath] is a file path or a content:// / file:// URI. */
    @JvmOverloads
    fun addFileToUpload(filePath: String, parameterName: String, fileName: String? = null, contentType: String? = null): MultipartUploadRequest = apply {
        val name = fileName ?: Uri.parse(filePath).lastPathSegment ?: File(filePath).name
        files += UploadFile(filePath, parameterName, name,
            contentType ?: URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream")
    }

    /** Queues the upload and returns its id; the result is logged (tag "UploadService"). */
    fun startUpload(): String {
        val id = UUID.randomUUID().toString()
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            files.forEach { addFormDataPart(it.parameterName, it.fileName, stream(it)) }
        }.build()
        val request = Request.Builder().url(serverUrl).method(method, body).build()
        executor.execute {
            try {
                client.newCall(request).execute().use { response ->
                    val result = ServerResponse(response.code, response.body?.bytes() ?: ByteArray(0))
                    // The outcome is only logged here, whereas the library reports progress and
                    // results to its request observers.
                    Log.i(TAG, "${UploadDeleteResultMessage(0, result).invoke()} $id to $serverUrl: ${result.code} ${result.bodyString}")
                }
            } catch (e: Exception) {
                Log.w(TAG, "Upload $id to $serverUrl failed", e)
            }
        }
        return id
    }

    private fun stream(part: UploadFile) = object : RequestBody() {
        override fun contentType() = part.contentType.toMediaTypeOrNull()
        override fun writeTo(sink: BufferedSink) {
            open(part.path).source().use { sink.writeAll(it) }
        }
    }

    private fun open(path: String): InputStream = when {
        path.startsWith("content://") || path.startsWith("file://") ->
            context.contentResolver.openInputStream(Uri.parse(path)) ?: throw java.io.FileNotFoundException(path)
        else -> File(path).inputStream()
    }

    private companion object {
        const val TAG = "UploadService"
        val client by lazy { OkHttpClient() }
        val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "UploadService").apply { isDaemon = true } }
    }
}
