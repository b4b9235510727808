/*
 * Runs the receiving scan for one freight. It lists the freight's invoices and accepts document
 * numbers typed into the search field or sent as key events by a scanner. It stamps each matching
 * invoice as scanned and then uploads the invoice list. onCreate loads the freight and scan type
 * and wires the views. Both input paths go through checkDocumentValid, which changes the freight's
 * invoice list and scanned count in place. submitReceivingScan then sends that same list from an
 * IO coroutine and acts on the numeric result code when the job completes.
 */
package com.priretor.doctrackerapp.activities

import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.core.text.underline
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priretor.doctrackerapp.R
import com.priretor.doctrackerapp.adapters.InvoiceRecyclerViewAdapter
import com.priretor.doctrackerapp.databinding.ActivityInfraredReceivingScanBinding
import com.priretor.doctrackerapp.enums.ScanType
import com.priretor.doctrackerapp.profiles.Freight
import com.priretor.doctrackerapp.profiles.Invoice
import com.priretor.doctrackerapp.profiles.User
import com.priretor.doctrackerapp.views.MaterialEditText
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class ActivityInfraredReceivingScan : BaseActivity() {
    private lateinit var toolbar: MaterialToolbar
    private lateinit var searchText: MaterialEditText
    private lateinit var totalDocumentText: TextView
    private lateinit var totalScannedDocumentText: TextView
    private lateinit var searchButton: MaterialCardView
    private lateinit var recyclerView: RecyclerView
    private lateinit var recyclerViewAdapter: InvoiceRecyclerViewAdapter
    private lateinit var submitButton: MaterialButton
    private lateinit var freight: Freight
    private lateinit var scanType: ScanType


    /**
     * Holds the characters received from key events until Enter arrives. It is emptied after every
     * Enter.
     */
    private var scannedText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityInfraredReceivingScanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        toolbar = binding.toolbar
        searchText = binding.search
        totalDocumentText = binding.total
        totalScannedDocumentText = binding.scanned
        searchButton = binding.searchButton
        recyclerView = binding.recyclerView
        submitButton = binding.submitButton

        freight = getSerializable("freight", Freight::class.java)
        scanType = getSerializable("scan_type", ScanType::class.java)
        toolbar.title = freight.number
        // Sorts by scan date descending, so scanned invoices come first. Ties are broken by the
        // text after the last hyphen, compared as strings, so "INV-10" sorts before "INV-9".
        freight.invoiceList.sortWith(
            compareByDescending<Invoice> { it.scanDate }
                .thenBy { it.number.split("-").last() }
        )
        // The adapter gets the same list object, so later in-place sorts show up once it is
        // notified.
        recyclerViewAdapter = InvoiceRecyclerViewAdapter(freight.invoiceList)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@ActivityInfraredReceivingScan)
            adapter = recyclerViewAdapter
        }
        // Shows the empty-state message only when the freight has no invoices.
        setNoItem(recyclerViewAdapter.itemCount == 0, getString(R.string.no_item))

        totalDocumentText.text = buildSpannedString {
            underline { color(ContextCompat.getColor(this@ActivityInfraredReceivingScan, R.color.grey)) { append(getString(R.string.total)).append('\n') } }
            bold { append(freight.totalCount) }
        }

        updateScanCount()

        toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        searchButton.setOnClickListener {
            checkDocumentValid()
        }
        // Returns true for every editor action, so non-search actions are consumed as well.
        searchText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) checkDocumentValid()
            true
        }

        submitButton.setOnClickListener {
            submitReceivingScan()
        }
    }

    /**
     * Reads freight.totalScannedCount, a string. It runs once at startup and again after each
     * accepted scan.
     */
    private fun updateScanCount() {
        totalScannedDocumentText.text = buildSpannedString {
            underline { color(ContextCompat.getColor(this@ActivityInfraredReceivingScan, R.color.grey)) { append(getString(R.string.scanned)).append('\n') } }
            bold { append(freight.totalScannedCount) }
        }
    }

    private fun checkDocumentValid() {
        if (searchText.text.isNotEmpty()) {
            searchText.clearFocus()

            // Uses the first invoice whose number exactly equals the field text. Later duplicates
            // are never matched.
            val result = freight.invoiceList.firstOrNull { it.number == searchText.text }
            if (result != null) {
                // Rejects invoices scanned earlier (isScanned) or already in this session
                // (currentScanned), so the count is never raised twice for one invoice.
                if (result.isScanned || result.currentScanned) {
                    searchText.error = getString(R.string.invoice_already_scanned)
                    handlerAlert.setToast(
                        getString(R.string.invoice_already_scanned_with_number, searchText.text)
                    )
                    handlerUtilities.vibratePhone(200, 2)
                } else {
                    val calendar = Calendar.getInstance()
                    val sdf =
                        SimpleDateFormat(getString(R.string.iso_8601), Locale.getDefault())
                    result.currentScanned = true
                    result.scanDate = sdf.format(calendar.time)
                    // A credit note is flagged only when the screen was opened with
                    // ScanType.AUTO_CN.
                    result.needCN = scanType == ScanType.AUTO_CN
                    // Re-sorting moves the newly stamped invoice up. Because any position may
                    // shift, the whole range is marked changed.
                    freight.invoiceList.sortWith(
                        compareByDescending<Invoice> { it.scanDate }
                            .thenBy { it.number.split("-").last() }
                    )
                    recyclerViewAdapter.notifyItemRangeChanged(
                        0,
                        recyclerViewAdapter.itemCount
                    )
                    searchText.setText("")
                    searchText.error = ""
                    // The count is kept as text: "4" becomes "5". A non-numeric value would make
                    // toInt throw.
                    freight.totalScannedCount = (freight.totalScannedCount.toInt() + 1).toString()
                    updateScanCount()
                }
            } else {
                searchText.error = getString(R.string.invoice_not_in_freight)
                handlerAlert.setToast(
                    getString(R.string.invoice_not_in_freight_with_number, searchText.text)
                )
                handlerUtilities.vibratePhone(200, 2)
            }
        } else {
            searchText.error = getString(R.string.no_document_number_error)
        }
    }

    private fun submitReceivingScan() {
        // The loading state is cleared by the -1, -3 and 1 branches below. The -2 branch logs out
        // instead.
        loading(true)

        val data = handlerFiles.readFile(
            getString(R.string.user),
            User::class.java
        )

        val postData = JSONObject()
        postData.put("user_id", data.id)
        postData.put(
            "session_token",
            getFromPreference(getString(R.string.session_token))
        )
        postData.put("company", data.company)
        postData.put("freight_no", freight.number)
        postData.put("need_credit_note", getString(if (scanType == ScanType.AUTO_CN) R.string.yes else R.string.no))
        val invoicesData = JSONArray()
        // Every invoice is sent, scanned or not, with whatever scanDate it currently holds.
        for (invoice in freight.invoiceList) {
            val invoiceData = JSONObject()
            invoiceData.put("document_no", invoice.number)
            invoiceData.put("scan_date", invoice.scanDate)
            invoicesData.put(invoiceData)
        }
        postData.put("invoice_list", invoicesData)
        // Stays -1 if the coroutine ends without assigning it, so the completion handler then
        // takes the -1 branch with empty content.
        var result = -1
        var content = ""
        lifecycleScope.launch(Dispatchers.IO) {
            val response = handlerApi.httpPost(
                "doc_tracker/upload_receiving_scan.php",
                postData
            )
            result = response.first
            content = response.second
        }.invokeOnCompletion {
            // -1 and -3 show the returned text, and -2 shows it and logs out. Only 1 means a
            // response to parse. Any other value matches no branch.
            when (result) {
                -1, -3 -> runOnUiThread {
                    handlerAlert.setToast(content)
                    loading(false)
                }

                -2 -> runOnUiThread {
                    handlerAlert.setToast(content)
                    logout(true)
                }

                1 -> {
                    // Expects a body like {"response":{"status":…,"message":…}}. The screen closes
                    // only when status equals the app's yes string.
                    val responseJSON = JSONObject(content).getJSONObject("response")
                    val status = responseJSON.getString("status") == getString(R.string.yes)
                    val message = responseJSON.getString("message")
                    runOnUiThread {
                        loading(false)
                        handlerAlert.setToast(message)
                        if (status) finish()
                    }
                }
            }
        }
    }

    // Collects characters typed by the scanner device into a document number and checks it on Enter.
    // The back key is passed on to the default handling.
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event == null || event.keyCode == KeyEvent.KEYCODE_BACK) return super.dispatchKeyEvent(
            event
        )

        // ignores key releases and the shift keys.
        if (event.action != KeyEvent.ACTION_DOWN || event.keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || event.keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) return true
        // Enter's unicode character is a newline. It is appended here and removed by the trim
        // below, so "A","B",Enter gives "AB".
        scannedText += event.unicodeChar.toChar()
        if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
            scannedText = scannedText.trim()
            // A scanned JSON object such as {"no":"INV-12"} yields "INV-12". If the object has no
            // "no" key, the whole text is kept. Plain text fails to parse and is used as is.
            scannedText = try {
                JSONObject(scannedText).optString("no", scannedText)
            } catch (e: Exception) {
                scannedText
            }
            // Sends scanner input through the same check as manual entry, including the error and
            // toast handling.
            searchText.setText(scannedText)
            checkDocumentValid()
            // Cleared whether or not the check accepted the number, so the next scan starts empty.
            scannedText = ""
        }
        // Every other key press is consumed here and does not reach the focused view directly.
        return true
    }
}
