// Object storage part of the server stand-in: the STS token URL of OSSAuthCredentialsProvider and the bucket
// the OSS SDK reaches path-style at an IP endpoint (PUT/GET http://127.0.0.1:18090/first-meet/<key>).
package backend

import com.sun.net.httpserver.HttpExchange
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Instant
import java.time.temporal.ChronoUnit
import javax.imageio.ImageIO

const val BUCKET = "first-meet"

class StoredObject(val bytes: ByteArray, val type: String?)

/** A temporary key for an hour, in the JSON OSSAuthCredentialsProvider reads. */
fun ossToken(): Map<String, Any> {
    val token = Backend.newToken()
    Backend.stsTokens += token
    return mapOf(
        "StatusCode" to 200, "AccessKeyId" to "STS.${Backend.newToken()}", "AccessKeySecret" to Backend.newToken(),
        "SecurityToken" to token, "Expiration" to Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString()
    )
}

/** PUT stores an object when the request carries a security token handed out here; GET returns it. */
fun ossObject(exchange: HttpExchange, key: String) {
    val headers = exchange.requestHeaders
    if (exchange.requestMethod == "PUT") {
        if (headers.getFirst("x-oss-security-token") !in Backend.stsTokens) {
            return Backend.send(exchange, 403, "<Error><Code>InvalidAccessKeyId</Code></Error>".toByteArray(), "application/xml")
        }
        Backend.objects[key] = StoredObject(exchange.requestBody.readBytes(), headers.getFirst("Content-Type"))
        return Backend.send(exchange, 200, ByteArray(0), null)
    }
    val stored = Backend.objects[key] ?: return Backend.send(exchange, 404, "<Error><Code>NoSuchKey</Code></Error>".toByteArray(), "application/xml")
    Backend.send(exchange, 200, stored.bytes, stored.type)
}

/** An image the server hands out itself (a theme's picture, an invite code): a small PNG of one solid colour [rgb], one
 *  colour per kind, put in the bucket at [key] when first handed out; its URL. */
fun placeholder(key: String, rgb: Int): String {
    Backend.objects.getOrPut(key) {
        val image = BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB).apply { for (x in 0 until 16) for (y in 0 until 16) setRGB(x, y, rgb) }
        StoredObject(ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray(), "image/png")
    }
    return "http://127.0.0.1:${Backend.PORT}/$BUCKET/$key"
}
