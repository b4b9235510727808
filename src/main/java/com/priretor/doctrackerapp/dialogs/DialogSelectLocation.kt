/*
 * Shows a modal dialog where the user picks a track location from a dropdown, then passes the
 * chosen name to the callback given at construction. onCreateDialog builds the view and fills the
 * dropdown with the names of the TrackLocation entries read through the host BaseActivity's
 * handlerFiles. It preselects the passed location when that is not empty. onStart runs after the
 * dialog exists and replaces the positive button's handler, so dropdownText, assigned in
 * onCreateDialog, must already be set when that click handler runs.
 */
package com.priretor.doctrackerapp.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.priretor.doctrackerapp.R
import com.priretor.doctrackerapp.activities.BaseActivity
import com.priretor.doctrackerapp.databinding.DialogSelectLocationBinding
import com.priretor.doctrackerapp.profiles.TrackLocation
import com.priretor.doctrackerapp.views.MaterialDropdown
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class DialogSelectLocation(
    private val location: String = "",
    private val callback: (location: String) -> Unit = {}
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
        // The cast requires the host to be a BaseActivity, which supplies handlerFiles below; any
        // other host throws ClassCastException.
        activity = requireActivity() as BaseActivity

        val binding: DialogSelectLocationBinding =
            DialogSelectLocationBinding.inflate(activity.layoutInflater, null, false)

        val dialogBuilder: AlertDialog.Builder =
            MaterialAlertDialogBuilder(
                ctx,
                R.style.ThemeOverlay_App_AlertDialog
            ).apply {
                setTitle(getString(R.string.dialog_select_location_title))

                dropdownText = binding.dropdown
                dropdownText.setDropdownList(
                    activity.handlerFiles.readFileList(
                        getString(R.string.track_location),
                        TrackLocation::class.java
                    ).map {
                        it.name
                    } as ArrayList<String>
                )
                // With the default empty location the dropdown starts blank, so the user has to
                // pick an entry before confirming.
                if (location.isNotEmpty())
                    dropdownText.setText(location)

                // A null listener only creates the button here; its click handling is set in
                // onStart.
                setPositiveButton(getString(R.string.confirm), null)

                setView(binding.root)
            }

        return dialogBuilder.create()
    }

    override fun onStart() {
        super.onStart()
        (dialog as AlertDialog).apply {
            setCanceledOnTouchOutside(false)
            // Listener is attached after the dialog is shown so it stays open when no location is chosen
            getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                if (dropdownText.text.isEmpty()) {
                    // The error is shown on the dropdown and the dialog stays open, so the
                    // callback never receives an empty string.
                    dropdownText.error = getString(R.string.no_location_error)
                } else {
                    this.dismiss()
                    callback(dropdownText.text)
                }
            }
        }
    }
}
