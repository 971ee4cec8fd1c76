// Stand-in for uploadservice 4's file to upload (not served here): its path or URI and how it goes into the multipart body.
package net.gotev.uploadservice.data

class UploadFile(val path: String, val parameterName: String, val fileName: String, val contentType: String)
