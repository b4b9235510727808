package com.priretor.doctrackerapp.handlers

import android.app.Activity
import android.content.Context
import android.widget.Toast

class HandlerAlert(private val context: Context, private val activity: Activity) {

    /**
     * Shows a short toast. It is posted to the UI thread, so callers on any thread may use it.
     */
    fun setToast(message: String) {
        activity.runOnUiThread {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }
}
