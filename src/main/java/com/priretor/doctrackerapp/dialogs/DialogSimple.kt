/*
 * Shows a general-purpose modal alert with a title, a message inside the inflated view, an
 * optional icon and up to three optional buttons, and reports its closing through the onDismiss
 * lambda. Each button is a Pair of label and listener. When a Pair is null, that button is not
 * added. When only the listener is null, it is replaced by one that just dismisses the dialog.
 * onStart blocks closing by a tap outside, and the onDismiss override runs the given lambda before
 * the framework's own dismiss handling.
 */
package com.priretor.doctrackerapp.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.priretor.doctrackerapp.R
import com.priretor.doctrackerapp.databinding.DialogSimpleBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class DialogSimple(
    private val title: String = "",
    private val message: String = "",
    private val icon: Drawable? = null,
    private val positiveButton: Pair<String, DialogInterface.OnClickListener?>? = null,
    private val negativeButton: Pair<String, DialogInterface.OnClickListener?>? = null,
    private val neutralButton: Pair<String, DialogInterface.OnClickListener?>? = null,
    private val onDismiss: (() -> Unit)? = null
) : DialogFragment() {
    private lateinit var ctx: Context
    private lateinit var activity: Activity
    private lateinit var contentText: TextView

    companion object {
        const val TAG = "Dialog Simple"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A copy restored by the fragment manager (after a rotation) lacks its callbacks: it closes.
        if (savedInstanceState != null) dismiss()
        ctx = requireContext()
        activity = requireActivity()

        val binding: DialogSimpleBinding =
            DialogSimpleBinding.inflate(activity.layoutInflater, null, false)

        val dialogBuilder: AlertDialog.Builder =
            MaterialAlertDialogBuilder(
                ctx,
                R.style.ThemeOverlay_App_AlertDialog
            ).apply {
                setTitle(title)

                contentText = binding.message
                // The message is set on the custom view's TextView, not through setMessage, so it
                // appears inside binding.root, which is attached by setView below.
                contentText.text = message

                // With no icon, setIcon is never called and the title is shown without one.
                icon?.let {
                    setIcon(it)
                }

                positiveButton?.let {
                    setPositiveButton(
                        it.first,
                        it.second
                            ?: DialogInterface.OnClickListener { dialog, _ ->
                                dialog.dismiss()
                            }
                    )
                }

                negativeButton?.let {
                    setNegativeButton(
                        it.first,
                        it.second
                            ?: DialogInterface.OnClickListener { dialog, _ ->
                                dialog.dismiss()
                            }
                    )
                }

                neutralButton?.let {
                    setNeutralButton(
                        it.first,
                        it.second
                            ?: DialogInterface.OnClickListener { dialog, _ ->
                                dialog.dismiss()
                            }
                    )
                }

                setView(binding.root)
            }

        return dialogBuilder.create()
    }

    override fun onStart() {
        super.onStart()
        (dialog as AlertDialog).apply {
            // A tap outside the dialog no longer closes it, so it closes through a button or
            // another dismiss path.
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The lambda runs however the dialog closes, including a button's default dismissing
        // listener, and before super.onDismiss.
        onDismiss?.invoke()
        super.onDismiss(dialog)
    }
}
