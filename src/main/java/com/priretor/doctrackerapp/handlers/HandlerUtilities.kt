package com.priretor.doctrackerapp.handlers

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import java.security.MessageDigest

class HandlerUtilities(private val context: Context) {

    /**
     * Lowercase hex MD5 of the UTF-8 bytes of text.
     */
    fun md5(text: String): String {
        return MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    }

    /**
     * Vibrates times pulses of duration milliseconds, each pause between them as long as a pulse.
     */
    fun vibratePhone(duration: Long, times: Int) {
        val vibrator = context.getSystemService(Vibrator::class.java)
        // Waveform timings alternate off and on, starting with an off of 0: 0, on, off, on, ...
        val timings = LongArray(times * 2) { if (it == 0) 0 else duration }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(timings, -1))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(timings, -1)
        }
    }
}
