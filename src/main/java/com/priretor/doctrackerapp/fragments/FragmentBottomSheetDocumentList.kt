/*
 * Shows a modal bottom sheet listing documents, either for a scan screen (with a manual-input
 * button) or read-only for one folio. onCreateDialog builds everything: it inflates the views,
 * binds the adapter to the passed list, opens the sheet fully expanded with no collapsed state,
 * and hooks up back presses and hardware key input. Typed characters collect in scannedText until
 * Enter. Then the sheet closes and the text goes to the parent's scannedText and
 * checkDocumentValid. onDismiss sets the parent's isResume back to true.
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
import com.priretor.doctrackerapp.activities.BaseActivity
import com.priretor.doctrackerapp.adapters.DocumentRecyclerViewAdapter
import com.priretor.doctrackerapp.databinding.FragmentBottomSheetDocumentListBinding
import com.priretor.doctrackerapp.dialogs.DialogManualInput
import com.priretor.doctrackerapp.profiles.Document
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import org.json.JSONObject

/**
 * A non-null parentFragment selects scan mode. A null one selects folio mode, where folioNumber
 * fills the title. documentList is handed straight to the adapter.
 */
class FragmentBottomSheetDocumentList(
    private val parentFragment: BaseFragment? = null,
    private val documentList: ArrayList<Document> = arrayListOf(),
    private val folioNumber: String? = null
) : BottomSheetDialogFragment() {

    private lateinit var bottomSheet: BottomSheetDialog
    private lateinit var ctx: Context
    private lateinit var baseActivity: BaseActivity
    private lateinit var behavior: BottomSheetBehavior<FrameLayout>
    private lateinit var titleText: TextView
    private lateinit var addButton: MaterialButton
    private lateinit var recyclerView: RecyclerView
    private lateinit var noItemText: TextView
    private lateinit var recyclerViewAdapter: DocumentRecyclerViewAdapter
    /**
     * Buffers typed characters between Enter presses and is reset to empty after each submit.
     */
    private var scannedText = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A copy restored by the fragment manager (after a rotation) lacks its callbacks: it closes.
        if (savedInstanceState != null) dismiss()
        bottomSheet = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        ctx = requireContext()
        baseActivity = requireActivity() as BaseActivity

        val binding = FragmentBottomSheetDocumentListBinding.inflate(baseActivity.layoutInflater, null, false)
        titleText = binding.title
        addButton = binding.addItemButton
        recyclerView = binding.recyclerView
        noItemText = binding.noItemText
        // The empty-list placeholder is set only here, from the list's size at creation.
        noItemText.visibility = if (documentList.isEmpty()) View.VISIBLE else View.GONE
        recyclerViewAdapter = DocumentRecyclerViewAdapter(this, documentList)
        recyclerView.layoutManager = LinearLayoutManager(ctx)
        recyclerView.adapter = recyclerViewAdapter
        bottomSheet.setContentView(binding.root)
        // Because the sheet cannot be cancelled, it closes only through dismiss: when hidden, on
        // back press, after manual input or on Enter.
        bottomSheet.setCancelable(false)
        bottomSheet.setCanceledOnTouchOutside(false)

        behavior = bottomSheet.behavior
        // With peek height 0 and skipCollapsed, dragging down hides the sheet instead of stopping
        // at collapsed, and the callback below turns hidden into dismiss.
        behavior.peekHeight = 0
        // For example, on a 2000 px tall screen the sheet can grow to 1950 px.
        behavior.maxHeight = ctx.resources.displayMetrics.heightPixels - 50 // Add gap to top of screen
        behavior.state = BottomSheetBehavior.STATE_EXPANDED // force default to expanded to set max height
        behavior.skipCollapsed = true // disable getting stuck in collapsed state
        behavior.addBottomSheetCallback(object: BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN)
                    this@FragmentBottomSheetDocumentList.dismiss()
            }
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // When expanded, back closes the sheet. Otherwise the callback disables itself and
                // re-dispatches so the next handler runs, and it stays disabled afterwards.
                if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    dismiss()
                } else {
                    isEnabled = false
                    baseActivity.onBackPressedDispatcher.onBackPressed()
                }
            }
        }

        // Passing this fragment as the lifecycle owner ties the callback to the fragment's
        // lifecycle.
        baseActivity.onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        if (parentFragment != null) {
            titleText.text = getString(R.string.bottom_sheet_scan_document_title, documentList.size)
            addButton.visibility = View.VISIBLE
            addButton.setOnClickListener {
                // Mirrors the Enter path: dismiss first, then deliver the typed text. Parents of
                // any other type receive nothing.
                val input = DialogManualInput {
                    dismiss()
                    if (parentFragment is FragmentCheckPointScan) {
                        parentFragment.scannedText = it
                        parentFragment.checkDocumentValid()
                    }
                    if (parentFragment is FragmentFolioCreationScan) {
                        parentFragment.scannedText = it
                        parentFragment.checkDocumentValid()
                    }
                }
                input.show(baseActivity.fm, "Dialog Manual Input")
            }
        } else {
            titleText.text = getString(R.string.bottom_sheet_folio_document_title, folioNumber)
            addButton.visibility = View.GONE
        }

        bottomSheet.setOnKeyListener { dialog, keyCode, event ->
            when {
                // Null events and the back key are not consumed, so they fall through to default
                // handling.
                event == null -> false
                keyCode == KeyEvent.KEYCODE_BACK -> false
                else -> {
                    // Only key-down events of non-shift keys are appended. Shift state already
                    // shows in the next key's unicodeChar, so a shift press alone adds nothing
                    // useful.
                    if (event.action == KeyEvent.ACTION_DOWN && event.keyCode != KeyEvent.KEYCODE_SHIFT_LEFT
                        && event.keyCode != KeyEvent.KEYCODE_SHIFT_RIGHT) {
                        scannedText += event.unicodeChar.toChar()
                        try {
                            // After each character the buffer is tried as JSON. Once it forms a
                            // whole object, it is replaced by its "no" field, or kept if that
                            // field is missing. For example, {"no":"A12"} becomes A12, Enter then
                            // appends a newline, and trim leaves A12.
                            val json = JSONObject(scannedText)
                            scannedText = json.optString("no", scannedText)
                        } catch (_: Exception) {}
                        if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
                            scannedText = scannedText.trim()
                            dialog.dismiss()
                            if (parentFragment is FragmentCheckPointScan) {
                                parentFragment.scannedText = scannedText
                                parentFragment.checkDocumentValid()
                            }
                            if (parentFragment is FragmentFolioCreationScan) {
                                parentFragment.scannedText = scannedText
                                parentFragment.checkDocumentValid()
                            }
                            scannedText = ""
                        }
                    }
                    // Every other key event is consumed, including key-up, so none reaches other
                    // views.
                    true
                }
            }
        }

        return bottomSheet
    }

    override fun onStart() {
        super.onStart()
        // Re-applies the expanded state each time the fragment starts.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every dismiss path, so the parent resumes whichever way the sheet closed.
        if (parentFragment is FragmentCheckPointScan) {
            parentFragment.isResume = true
        }
        if (parentFragment is FragmentFolioCreationScan) {
            parentFragment.isResume = true
        }
    }

    companion object {
        const val TAG = "Modal Bottom Sheet"
    }
}
