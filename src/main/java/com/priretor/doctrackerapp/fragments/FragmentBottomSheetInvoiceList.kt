/*
 * Shows a freight's invoices in a bottom sheet that stays fully expanded and cannot be cancelled,
 * and passes text typed by a hardware scanner back to the hosting activity. onCreateDialog does
 * all the setup: it sorts the freight's invoice list in place, binds it to the adapter, puts the
 * scanned count in the title, and installs the back-press and key listeners. Keys build up in
 * scannedText until Enter hands the text to the activity and calls checkDocumentValid. onDismiss
 * sets the activity's isResume flag. Several casts require the host to be an
 * ActivityQRReceivingScan.
 */
package com.priretor.doctrackerapp.fragments

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priretor.doctrackerapp.R
import com.priretor.doctrackerapp.activities.ActivityQRReceivingScan
import com.priretor.doctrackerapp.activities.BaseActivity
import com.priretor.doctrackerapp.adapters.InvoiceRecyclerViewAdapter
import com.priretor.doctrackerapp.databinding.FragmentBottomSheetDocumentListBinding
import com.priretor.doctrackerapp.profiles.Freight
import com.priretor.doctrackerapp.profiles.Invoice
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import org.json.JSONObject

class FragmentBottomSheetInvoiceList(private val freight: Freight = Freight()) : BottomSheetDialogFragment() {
    private lateinit var bottomSheet: BottomSheetDialog
    private lateinit var behavior: BottomSheetBehavior<FrameLayout>
    private lateinit var ctx: Context
    private lateinit var activity: BaseActivity
    private lateinit var recyclerViewAdapter: InvoiceRecyclerViewAdapter
    private lateinit var titleText: TextView
    private lateinit var addButton: MaterialButton
    private lateinit var recyclerView: RecyclerView
    private lateinit var noItemText: TextView
    private var scannedText = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A copy restored by the fragment manager (after a rotation) lacks its callbacks: it closes.
        if (savedInstanceState != null) dismiss()
        bottomSheet = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        ctx = requireContext()
        activity = requireActivity() as BaseActivity

        val binding = FragmentBottomSheetDocumentListBinding.inflate(activity.layoutInflater, null, false)

        titleText = binding.title
        addButton = binding.addItemButton
        recyclerView = binding.recyclerView
        noItemText = binding.noItemText


        addButton.visibility = View.GONE

        if (freight.invoiceList.isEmpty()) noItemText.visibility = View.VISIBLE
        else noItemText.visibility = View.GONE

        // Newest scanDate comes first. Ties sort by the text after the last hyphen, compared as
        // strings, so "A-10" comes before "A-9". A number without a hyphen compares whole. Because
        // the list is sorted in place, indexes given to updateItem refer to this order.
        freight.invoiceList.sortWith(compareByDescending<Invoice> { it.scanDate }.thenBy { it.number.split("-").last() })

        recyclerViewAdapter = InvoiceRecyclerViewAdapter(freight.invoiceList)
        recyclerView.layoutManager = LinearLayoutManager(ctx)
        recyclerView.adapter = recyclerViewAdapter

        bottomSheet.setContentView(binding.root)
        bottomSheet.setCancelable(false)
        bottomSheet.setCanceledOnTouchOutside(false)

        this.behavior = bottomSheet.behavior
        behavior.peekHeight = 0
        // These are raw pixels, so 50 pixels of screen always stay above the sheet.
        behavior.maxHeight = ctx.resources.displayMetrics.heightPixels - 50
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // With a peek height of 0 and the collapsed state skipped, a downward drag hides the sheet
        // instead of collapsing it.
        behavior.skipCollapsed = true
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Dismissing on hide makes sure a dragged-away sheet does not leave the dialog
                // showing.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) this@FragmentBottomSheetInvoiceList.dismiss()
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        //OverrideOnBackPress
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            // An expanded sheet closes. In any other state, the callback turns itself off and
            // sends the press on to the next handler. Because it is registered with this fragment
            // as lifecycle owner, it goes away when the fragment is destroyed.
            override fun handleOnBackPressed() {
                if(behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    this@FragmentBottomSheetInvoiceList.dismiss()
                } else {
                    isEnabled = false
                    activity.onBackPressedDispatcher.onBackPressed()
                }
            }
        }
        activity.onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        // Both earlier and current-session scans count. For example, three invoices with one
        // isScanned and one currentScanned give a title count of 2.
        val scannedInvoices = freight.invoiceList.filter { it.isScanned || it.currentScanned }
        titleText.text = getString(R.string.bottom_sheet_scan_document_title, scannedInvoices.size)


        bottomSheet.setOnKeyListener { dialog: DialogInterface, keyCode: Int, event: KeyEvent? ->
            if (event != null && keyCode != KeyEvent.KEYCODE_BACK) {
                // Only key-down events count, so each keystroke adds one character. Shift keys are
                // skipped, because the next event's unicodeChar already includes the shift state.
                if (event.action == KeyEvent.ACTION_DOWN && event.keyCode != KeyEvent.KEYCODE_SHIFT_LEFT && event.keyCode != KeyEvent.KEYCODE_SHIFT_RIGHT) {
                    scannedText += event.unicodeChar.toChar()
                    //Check if is JSON and get "no" field
                    try {
                        val jsonObject = JSONObject(scannedText)
                        // When the buffer first forms a complete JSON object, it is replaced by
                        // its "no" value, so {"no":"INV-1"} becomes INV-1. Without a "no" field,
                        // the JSON text stays as it is.
                        scannedText = jsonObject.optString("no", scannedText)
                    } catch (e: Exception) {
                        // Not a valid JSON string
                    }
                    if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
                        // The trim removes the character that Enter itself appended.
                        scannedText = scannedText.trim()
                        dialog.dismiss()
                        (activity as ActivityQRReceivingScan).scannedText = scannedText
                        (activity as ActivityQRReceivingScan).checkDocumentValid()
                        // The buffer is reset so the next scan starts empty.
                        scannedText = ""
                    }
                }
                // Every key except back is consumed, including key-up events, so scanner input
                // reaches no other handler.
                true
            } else false
        }

        return bottomSheet
    }

    override fun onStart() {
        super.onStart()
        // The expanded state is set again on each start, so the sheet never returns at its zero
        // peek height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (activity as ActivityQRReceivingScan).isResume = true
    }

    /**
     * The index must be a position in the sorted invoice list.
     */
    fun updateItem(index: Int) {
        recyclerViewAdapter.notifyItemChanged(index)
    }

    companion object {
        const val TAG = "Modal Bottom Sheet"
    }
}
