// Stand-in for org.jetbrains.anko:anko-commons (not served): only the members this app calls, doing their real work.
package org.jetbrains.anko

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

/** Starts activity T for a result, with each pair put into the Intent as an extra. */
inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(Intent(this, T::class.java).apply { params.forEach { (key, value) -> putAnyExtra(key, value) } }, requestCode)

/** Puts value by its own type; a type an Intent can't carry is refused. */
@PublishedApi
internal fun Intent.putAnyExtra(key: String, value: Any?) {
    when (value) {
        null -> putExtra(key, null as Serializable?)
        is Int -> putExtra(key, value)
        is Long -> putExtra(key, value)
        is Boolean -> putExtra(key, value)
        is Float -> putExtra(key, value)
        is Double -> putExtra(key, value)
        is String -> putExtra(key, value)
        is CharSequence -> putExtra(key, value)
        is Parcelable -> putExtra(key, value)
        is Serializable -> putExtra(key, value)
        else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
    }
}
