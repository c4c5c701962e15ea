/*
 * A Kotlin property delegate that keeps one value in a private SharedPreferences file named
 * `name`, under a key that is also `name`. Reads pick a typed getter by comparing `clazz` with
 * String, Set and the primitive Long, Int, Boolean and Float classes; any other type is read back
 * as a Gson JSON string. Writes choose the setter from the runtime type of the value instead, so
 * reads and writes agree only when `clazz` matches what is stored. The preferences object is
 * opened lazily on first access and then reused.
 */
package com.melnenix.chuyu.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 偏好设置
 */
class Preference<T>(private val context: Context, val name: String, private val default_: T?, private val clazz: Class<T>? = null, val type: Type? = null)
    : ReadWriteProperty<Any?, T?> {
    //委托sharedPreferences对象不必每次访问都生成一个新的
    private val sharedPreferences: SharedPreferences by lazy {
        // Opened on first use, so constructing the delegate does not touch storage.
        context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    /**
     * No default is given, so a missing key in the JSON branch decodes to null.
     */
    constructor(context: Context, name: String, clazz: Class<T>) : this(context, name, null, clazz)

    /**
     * The class's simple name serves as both the file name and the key.
     */
    constructor(context: Context, clazz: Class<T>) : this(context, clazz.simpleName, clazz)

    /**
     * A `Type` keeps generic arguments such as a list's element type, which a raw `Class` loses
     * when Gson decodes.
     */
    constructor(context: Context, name: String, clazz: Class<T>, type: Type) : this(context, name, null, clazz, type)

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = findPreference(name, default_)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        putPreference(name, value)
    }

    /**
     * 通过不同类型来获取不同数据
     */
    @Suppress("UNCHECKED_CAST")
    private fun findPreference(name: String, default: T?): T? = with(sharedPreferences) {
        val res: Any? = when {
            clazz == String::class.java -> getString(name, default as String?)
            clazz == Long::class.javaPrimitiveType -> getLong(name, default as Long)
            clazz == Int::class.javaPrimitiveType -> getInt(name, default as Int)
            clazz == Boolean::class.javaPrimitiveType -> getBoolean(name, default as Boolean)
            clazz == Float::class.javaPrimitiveType -> getFloat(name, default as Float)
            clazz == Set::class.java -> getStringSet(name, default as Set<String>?)
            else -> getString(name, gson.toJson(default)).run {
                when {
                    // A missing or empty stored string yields null rather than a decode error.
                    this == null || this.isEmpty() -> null
                    // `type` takes priority over `clazz` when both are set.
                    type != null -> gson.fromJson<Any>(this, type)
                    clazz != null -> gson.fromJson(this, clazz)
                    else -> null
                }
            }
        }
        res as T?
    }

    /**
     * 通过不同类型来保存数据
     */
    @Suppress("UNCHECKED_CAST")
    private fun putPreference(name: String, value: T?) = with(sharedPreferences.edit()) {
        // A null value matches no `is` check, so it falls to the last branch and is stored as the
        // JSON string "null".
        when (value) {
            is Long -> putLong(name, value)
            is String -> putString(name, value)
            is Int -> putInt(name, value)
            is Boolean -> putBoolean(name, value)
            is Float -> putFloat(name, value)
            is Set<*> -> putStringSet(name, value as Set<String>?)
            else -> putString(name, gson.toJson(value))
        }
    }.apply()

    /**
     * 清空偏好设置
     */
    fun clearPreference() = sharedPreferences.edit().clear().commit()

    /**
     * 删除指定键的偏好设置
     */
    fun clearPreference(key:String) = sharedPreferences.edit().remove(key).commit()


    /**
     * One Gson instance is shared by every Preference delegate.
     */
    companion object {
        //GSON对象
        val gson: Gson = Gson()
    }
}
