/*
 * Collects one document number, either typed into a text field or delivered as key events by a
 * scanner, and passes it to callback on confirm. onCreateDialog builds the view and registers the
 * buttons with null listeners. onStart, once the dialog is shown, replaces those listeners so that
 * an empty field shows an error instead of closing the dialog. The key listener buffers characters
 * in scannedText and, on Enter, writes the result into the field, which the confirm button then
 * reads.
 */
package com.priretor.doctrackerapp.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.priretor.doctrackerapp.R
import com.priretor.doctrackerapp.activities.BaseActivity
import com.priretor.doctrackerapp.databinding.DialogManualInputBinding
import com.priretor.doctrackerapp.views.MaterialEditText
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import org.json.JSONObject

class DialogManualInput(private val isFreight: Boolean = false, private val isInfrared: Boolean = false, private val onDismissCallback: (() -> Unit)? = null, private val callback: (String) -> Unit = {}) : DialogFragment() {
    // Holds the characters received since the last Enter; it is reset to empty after each Enter.
    private var scannedText: String = ""

    private lateinit var activity : BaseActivity
    private lateinit var ctx : Context

    private lateinit var manualInputText : MaterialEditText

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A copy restored by the fragment manager (after a rotation) lacks its callbacks: it closes.
        if (savedInstanceState != null) dismiss()
        this.ctx = requireContext()
        this.activity = requireActivity() as BaseActivity

        val binding = DialogManualInputBinding.inflate(this.activity.layoutInflater, null, false)
        val dialog = MaterialAlertDialogBuilder(this.ctx, R.style.ThemeOverlay_App_AlertDialog)

        dialog.setTitle(this.getString(if (this.isInfrared) R.string.dialog_infrared_input_title else R.string.dialog_manual_input_title))

        this.manualInputText = binding.manualInput

        // In infrared mode the field is switched off with setEnable(false), but the key listener
        // still fills it through setText.
        if (this.isInfrared) {
            this.manualInputText.setEnable(false)
        }

        dialog.setPositiveButton(this.getString(R.string.confirm), null)
        dialog.setNegativeButton(this.getString(R.string.cancel), null)
        dialog.setView(binding.root)

        return dialog.create()
    }

    override fun onStart() {
        super.onStart()

        // The buttons only exist once the dialog has been shown, which super.onStart() does, so
        // this code must run after that call.
        val dialog = this.dialog as AlertDialog

        dialog.setCanceledOnTouchOutside(false)

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            if (this.manualInputText.text.isEmpty()) {
                val message = this.getString(R.string.no_document_number_error)

                this.manualInputText.setError(message)
            } else {
                dialog.dismiss()

                this.activity.handlerUtilities.vibratePhone(200, 1)
                this.callback(this.manualInputText.text)
            }
        }

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
            dialog.dismiss()

            if (this.onDismissCallback != null) {
                this.onDismissCallback.invoke()
            }
        }

        dialog.setOnKeyListener { _, keyCode, event ->
            when {
                // Back and null events return false, so the dialog handles them as usual; every
                // other key is consumed by returning true.
                event == null || keyCode == KeyEvent.KEYCODE_BACK -> false
                else -> {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        // A shift key alone yields no character, and unicodeChar already applies
                        // the shift state to the next key.
                        if (event.keyCode != KeyEvent.KEYCODE_SHIFT_LEFT && event.keyCode != KeyEvent.KEYCODE_SHIFT_RIGHT) {
                            // Every other key-down is buffered, including Enter, whose line break
                            // is trimmed off below.
                            this.scannedText += event.unicodeChar.toChar()

                            try {
                                // Each new character retries the buffer as JSON. '{"no":"A12"}'
                                // becomes 'A12' once the closing brace arrives, a missing key
                                // keeps the buffer unchanged, and partial JSON throws and is
                                // ignored. The following Enter makes 'A12\n', which fails to parse
                                // and is trimmed to 'A12'.
                                this.scannedText = JSONObject(this.scannedText).optString(if (this.isFreight) "fn" else "no", this.scannedText)
                            } catch (_: Exception) {}

                            if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
                                this.scannedText = this.scannedText.trim()

                                this.manualInputText.setText(this.scannedText)

                                this.scannedText = ""
                            }
                        }
                    }

                    true
                }
            }
        }
    }

    companion object {
        const val TAG = "Dialog Manual Input"
    }
}
