/*
 * Part of the replacement for the travel API server (for the tests and the local start; see
 * StubServer.kt): reads the multipart/form-data bodies of the photo uploads.
 */
package sk.callevia.stub

internal class Part(val name: String, val fileName: String?, val bytes: ByteArray) {
    val text: String
        get() = String(bytes, Charsets.UTF_8)
}

internal fun parseMultipart(contentType: String?, body: ByteArray): List<Part> {
    val boundary = contentType?.substringAfter("boundary=", "")?.trim('"')
    if (boundary.isNullOrEmpty()) throw HttpError(400, "Not a multipart body")
    val delimiter = "\r\n--$boundary".toByteArray()
    val parts = mutableListOf<Part>()
    // The first delimiter has no line break before it.
    var start = body.indexOf("--$boundary".toByteArray(), 0)
    // The first part's headers are taken to start two bytes after the opening boundary, its line
    // break; RFC 2046 also allows whitespace before that line break, which this parser does not
    // skip.
    var headerStart = if (start < 0) -1 else start + delimiter.size - 2
    while (headerStart >= 0 && headerStart + 2 <= body.size && !(body[headerStart] == '-'.code.toByte() && body[headerStart + 1] == '-'.code.toByte())) {
        val headerEnd = body.indexOf("\r\n\r\n".toByteArray(), headerStart)
        if (headerEnd < 0) break
        val end = body.indexOf(delimiter, headerEnd + 4)
        if (end < 0) break
        val disposition = String(body, headerStart, headerEnd - headerStart, Charsets.UTF_8)
            .lines().firstOrNull { it.startsWith("Content-Disposition", ignoreCase = true) }.orEmpty()
        val name = Regex("""\bname="([^"]*)"""").find(disposition)?.groupValues?.get(1).orEmpty()
        val fileName = Regex("""\bfilename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
        parts += Part(name, fileName, body.copyOfRange(headerEnd + 4, end))
        start = end
        headerStart = start + delimiter.size
    }
    return parts
}

private fun ByteArray.indexOf(pattern: ByteArray, from: Int): Int {
    var i = from
    while (i <= size - pattern.size) {
        var j = 0
        while (j < pattern.size && this[i + j] == pattern[j]) j++
        if (j == pattern.size) return i
        i++
    }
    return -1
}
