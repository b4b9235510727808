/*
 * Shows a modal dialog where the user picks a ScanType from a dropdown, then passes the chosen
 * enum to the callback. The dropdown lists the camelCaseValue of every ScanType constant and
 * starts on the value for the scanType argument, NORMAL by default. onStart replaces the positive
 * button's handler. Empty text sets an error and keeps the dialog open; otherwise the dialog
 * closes and the text is turned back into an enum with ScanType.getEnum. dropdownText is assigned
 * in onCreateDialog and used in that handler.
 */
package com.priretor.doctrackerapp.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.priretor.doctrackerapp.R
import com.priretor.doctrackerapp.activities.BaseActivity
import com.priretor.doctrackerapp.databinding.DialogSelectScanTypeBinding
import com.priretor.doctrackerapp.enums.ScanType
import com.priretor.doctrackerapp.views.MaterialDropdown
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class DialogSelectScanType(
    private val scanType: ScanType = ScanType.NORMAL,
    private val callback: (scanType: ScanType) -> Unit = {}
) : DialogFragment() {

    private lateinit var ctx: Context
    private lateinit var activity: BaseActivity
    private lateinit var dropdownText: MaterialDropdown

    companion object {
        const val TAG = "Dialog Select Location"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A copy restored by the fragment manager (after a rotation) lacks its callbacks: it closes.
        if (savedInstanceState != null) dismiss()
        ctx = requireContext()
        // The cast requires a BaseActivity host; any other activity throws ClassCastException.
        activity = requireActivity() as BaseActivity

        val binding: DialogSelectScanTypeBinding =
            DialogSelectScanTypeBinding.inflate(activity.layoutInflater, null, false)

        val dialogBuilder: AlertDialog.Builder =
            MaterialAlertDialogBuilder(
                ctx,
                R.style.ThemeOverlay_App_AlertDialog
            ).apply {
                setTitle(getString(R.string.dialog_select_scan_type))

                dropdownText = binding.dropdown
                // Items appear in the order that ScanType.values() returns, which is the enum's
                // declaration order.
                dropdownText.setDropdownList(
                    ScanType.values().map {
                        it.camelCaseValue
                    } as ArrayList<String>
                )
                // Because a value is always preselected, the empty-text branch in onStart is
                // reached only if the user clears the field.
                dropdownText.setText(scanType.camelCaseValue)

                setPositiveButton(getString(R.string.confirm), null)

                setView(binding.root)
            }

        return dialogBuilder.create()
    }

    override fun onStart() {
        super.onStart()
        (dialog as AlertDialog).apply {
            setCanceledOnTouchOutside(false)
            // Listener is attached after the dialog is shown so it stays open when no scan type is chosen
            getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                if (dropdownText.text.isEmpty()) {
                    dropdownText.error = getString(R.string.no_scan_type_error)
                } else {
                    this.dismiss()
                    // getEnum receives the displayed string, which comes from the same
                    // camelCaseValue strings listed in the dropdown.
                    callback(ScanType.getEnum(dropdownText.text))
                }
            }
        }
    }
}
