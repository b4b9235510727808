/*
 * Lets the user pick a scan type for one freight and then starts a receiving scan screen: the
 * positive button opens the QR camera activity and the negative one opens the infrared activity.
 * Both buttons require a dropdown selection. Both pass the freight and the chosen ScanType as the
 * extras 'freight' and 'scan_type', then clear the inputs of the fragment that opened the dialog.
 * The buttons get null listeners when built and real ones in onStart, so a missing selection shows
 * an error and the dialog stays open.
 */
package com.priretor.doctrackerapp.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.priretor.doctrackerapp.R
import com.priretor.doctrackerapp.activities.ActivityInfraredReceivingScan
import com.priretor.doctrackerapp.activities.ActivityQRReceivingScan
import com.priretor.doctrackerapp.databinding.DialogSelectFreightBinding
import com.priretor.doctrackerapp.enums.ScanType
import com.priretor.doctrackerapp.fragments.FragmentWarehouseReceiving
import com.priretor.doctrackerapp.profiles.Freight
import com.priretor.doctrackerapp.views.MaterialDropdown
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * The fragment must be a FragmentWarehouseReceiving, because both buttons cast it to call
 * clearInputs.
 */
class DialogSelectFreight(private val fragment: Fragment = Fragment(), private val freight: Freight = Freight()) : DialogFragment() {
    private lateinit var activity : Activity
    private lateinit var ctx : Context

    private lateinit var dropdownText: MaterialDropdown

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A copy restored by the fragment manager (after a rotation) lacks its callbacks: it closes.
        if (savedInstanceState != null) dismiss()
        this.ctx = this.requireContext()
        this.activity = this.requireActivity()

        val binding = DialogSelectFreightBinding.inflate(this.activity.layoutInflater, null, false)
        val dialog = MaterialAlertDialogBuilder(this.ctx, R.style.ThemeOverlay_App_AlertDialog)

        dialog.setTitle(this.freight.number)

        this.dropdownText = binding.dropdown

        // Offers each ScanType's camelCaseValue; when an activity is launched, ScanType.getEnum
        // turns the chosen text back into a ScanType.
        this.dropdownText.setDropdownList(ArrayList(ScanType.values().map { it.camelCaseValue }))

        dialog.setPositiveButton(this.getString(R.string.camera), null)
        dialog.setNegativeButton(this.getString(R.string.infrared), null)
        dialog.setView(binding.root)

        return dialog.create()
    }

    override fun onStart() {
        super.onStart()

        val dialog = this.dialog as AlertDialog

        // Taps outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false)

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            if (this.dropdownText.text.isNotEmpty()) {
                dialog.dismiss()

                val intent = Intent(this.ctx, ActivityQRReceivingScan::class.java)

                intent.putExtra("freight", this.freight)
                intent.putExtra("scan_type", ScanType.getEnum(this.dropdownText.text))

                this.startActivity(intent)

                (this.fragment as FragmentWarehouseReceiving).clearInputs()
            } else {
                val message = this.getString(R.string.no_scan_type_error)

                this.dropdownText.setError(message)
            }
        }

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
            if (this.dropdownText.text.isNotEmpty()) {
                dialog.dismiss()

                val intent = Intent(this.ctx, ActivityInfraredReceivingScan::class.java)

                intent.putExtra("freight", this.freight)
                // Uses the same extras as the camera path, so both scan activities receive the
                // freight and scan type under the same keys.
                intent.putExtra("scan_type", ScanType.getEnum(this.dropdownText.text))

                this.startActivity(intent)

                (this.fragment as FragmentWarehouseReceiving).clearInputs()
            } else {
                val message = this.getString(R.string.no_scan_type_error)

                this.dropdownText.setError(message)
            }
        }
    }

    companion object {
        const val TAG = "Dialog Select Freight"
    }
}
