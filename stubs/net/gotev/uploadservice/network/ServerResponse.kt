// Stand-in for uploadservice 4's server response (not served here): the status code and body of a finished upload.
package net.gotev.uploadservice.network

class ServerResponse(val code: Int, val body: ByteArray) {
    val isSuccessful: Boolean get() = code in 200..399
    val bodyString: String get() = String(body)
}
