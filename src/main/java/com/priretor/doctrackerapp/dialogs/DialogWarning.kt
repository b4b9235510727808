/*
 * Shows a warning alert built with a Material dialog builder. It has a fixed title and icon, a
 * message view inflated from a binding and filled with the given text, and up to two optional
 * buttons. The constructor arguments are read only when the dialog is created. onStart stops a tap
 * outside from closing it, and a dismissal runs the optional callback before the fragment's own
 * dismissal handling.
 */
package com.priretor.doctrackerapp.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.priretor.doctrackerapp.R
import com.priretor.doctrackerapp.databinding.DialogSimpleBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class DialogWarning(
    private val errorString: String = "",
    private val positiveButton: Pair<String, DialogInterface.OnClickListener?>? = null,
    private val negativeButton: Pair<String, DialogInterface.OnClickListener?>? = null,
    private val onDismiss: (() -> Unit)? = null
) : DialogFragment() {
    companion object {
        const val TAG = "Dialog Warning"
    }

    private lateinit var errorText: TextView
    private lateinit var activity: Activity
    private lateinit var ctx: Context

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A copy restored by the fragment manager (after a rotation) lacks its callbacks: it closes.
        if (savedInstanceState != null) dismiss()
        ctx = requireContext()
        activity = requireActivity()
        // Inflated with no parent and not attached, because the builder takes the view itself
        // through setView further down.
        val rootView = DialogSimpleBinding.inflate(activity.layoutInflater, null, false)
        val dialogBuilder =
            MaterialAlertDialogBuilder(ctx, R.style.ThemeOverlay_App_AlertDialog_Warning)

        dialogBuilder.setTitle(getString(R.string.dialog_warning_title))

        val drawable = ContextCompat.getDrawable(ctx, R.drawable.icon_warning)
        dialogBuilder.setIcon(drawable)

        errorText = rootView.message
        errorText.text = errorString

        // Buttons without their own listener just close the dialog
        if (positiveButton != null) {
            // The pair's first value is the button label and the second is its listener; a null
            // listener falls back to a plain dismiss.
            val (text, onClick) = positiveButton
            dialogBuilder.setPositiveButton(text, onClick ?: DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            })
        }

        if (negativeButton != null) {
            val (text, onClick) = negativeButton
            dialogBuilder.setNegativeButton(text, onClick ?: DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            })
        }

        dialogBuilder.setView(rootView.root)

        return dialogBuilder.create()
    }

    override fun onStart() {
        super.onStart()
        (dialog as AlertDialog).setCanceledOnTouchOutside(false)
    }

    /**
     * Runs the caller's callback first, then lets DialogFragment finish its own dismissal
     * handling.
     */
    override fun onDismiss(dialog: DialogInterface) {
        onDismiss?.invoke()

        super.onDismiss(dialog)
    }
}
