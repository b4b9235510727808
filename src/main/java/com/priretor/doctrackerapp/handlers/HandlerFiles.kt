package com.priretor.doctrackerapp.handlers

import android.app.Activity
import android.content.Context
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Keeps Serializable objects and lists as files in the app's private files directory, one file
 * per name.
 */
class HandlerFiles(private val context: Context, private val activity: Activity) {

    fun writeFile(name: String, obj: Serializable) {
        ObjectOutputStream(File(context.filesDir, name).outputStream()).use { it.writeObject(obj) }
    }

    /**
     * A file not yet written reads as a new object made by clazz's no-argument constructor.
     */
    fun <T : Serializable> readFile(name: String, clazz: Class<T>): T {
        val file = File(context.filesDir, name)
        if (!file.exists()) return clazz.getDeclaredConstructor().newInstance()
        return ObjectInputStream(file.inputStream()).use { clazz.cast(it.readObject())!! }
    }

    /**
     * A file not yet written reads as an empty list.
     */
    fun <T> readFileList(name: String, clazz: Class<T>): ArrayList<T> {
        val file = File(context.filesDir, name)
        if (!file.exists()) return ArrayList()
        return ObjectInputStream(file.inputStream()).use { stream ->
            (stream.readObject() as ArrayList<*>).mapTo(ArrayList()) { clazz.cast(it)!! }
        }
    }
}
