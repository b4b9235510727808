/*
 * Looks up a freight document by number and lists it with its invoices. The number is typed in,
 * scanned through ActivityScan, or set by registerInfrared; every path ends in retrieveDocuments.
 * That method posts the user, session token, company and number to the server on an IO coroutine,
 * then builds a Freight from the reply in the completion handler. View changes from that handler
 * go through runOnUiThread.
 */
package com.priretor.doctrackerapp.fragments

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priretor.doctrackerapp.R
import com.priretor.doctrackerapp.activities.ActivityMain
import com.priretor.doctrackerapp.activities.ActivityScan
import com.priretor.doctrackerapp.adapters.FreightRecyclerViewAdapter
import com.priretor.doctrackerapp.databinding.FragmentWarehouseReceivingBinding
import com.priretor.doctrackerapp.profiles.Freight
import com.priretor.doctrackerapp.profiles.Invoice
import com.priretor.doctrackerapp.profiles.User
import com.priretor.doctrackerapp.views.MaterialEditText
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class FragmentWarehouseReceiving : BaseFragment() {
    private lateinit var searchText: MaterialEditText
    private lateinit var searchButton: MaterialCardView
    private lateinit var recyclerView: RecyclerView
    /**
     * Public lateinit fields like this one are set only in onCreateView, so callers that reach
     * them earlier get an UninitializedPropertyAccessException.
     */
    lateinit var recyclerViewAdapter: FreightRecyclerViewAdapter
    lateinit var noItemText: TextView
    private lateinit var scanButton: MaterialButton

    private lateinit var activityLauncher: ActivityResultLauncher<Intent>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentWarehouseReceivingBinding.inflate(inflater)

        searchText = binding.search
        searchButton = binding.searchButton
        recyclerView = binding.recyclerView
        noItemText = binding.noItemText
        scanButton = binding.scanButton

        recyclerViewAdapter = FreightRecyclerViewAdapter(this)
        recyclerView.layoutManager = LinearLayoutManager(ctx)
        recyclerView.adapter = recyclerViewAdapter

        // Registered here so it exists before the fragment starts; the scanner returns the
        // document number in the "scan" extra.
        activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                val data = it.data
                // A missing extra becomes an empty string, and retrieveDocuments then shows the
                // no-number error instead of sending a request.
                val qr = data?.getStringExtra("scan") ?: ""
                searchText.setText(qr)
                searchText.error = ""
                retrieveDocuments()
            }
        }

        searchButton.setOnClickListener {
            retrieveDocuments()
        }
        searchText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                retrieveDocuments()
            }
            // Returns true for every action, so the editor treats each action as handled, not only
            // search.
            true
        }
        scanButton.setOnClickListener {
            val intent = Intent(ctx, ActivityScan::class.java)
            // Asks the scanner for a freight code; the launcher callback above receives the
            // result.
            intent.putExtra("is_freight", true)
            activityLauncher.launch(intent)
        }
        return binding.root
    }

    private fun retrieveDocuments() {
        // A null or empty field sends no request and only sets the field error.
        if (searchText.text.isNullOrEmpty()) {
            searchText.error = getString(R.string.no_document_number_error)
        } else {
            searchText.clearFocus()
            activity.loading(true)
            // Clears earlier results first, so a reply without a document leaves the list empty
            // and counted as zero below.
            recyclerViewAdapter.clearItems()
            val user = handlerFiles.readFile(
                getString(R.string.user),
                User::class.java
            )
            val postData = JSONObject()
            postData.put("user_id", user.id)
            // The session token comes from preferences; the other identifying fields come from the
            // stored User file.
            postData.put("session_token", activity.getFromPreference(getString(R.string.session_token)))
            postData.put("company", user.company)
            postData.put("document_no", searchText.text)
            // Written on the IO thread and read in the completion handler, which ignores a launch
            // cancelled with its closed screen.
            var result = -1
            var content = ""
            lifecycleScope.launch(Dispatchers.IO) {
                val pair = handlerApi.httpPost("doc_tracker/retrieve_freight.php", postData)
                result = pair.first
                content = pair.second
            }.invokeOnCompletion {
                // A request cancelled with its closed screen changes nothing.
                if (it != null) return@invokeOnCompletion
                // Only the codes listed are handled; any other result value leaves the screen
                // unchanged, including the loading state.
                when (result) {
                    // request failed: show the returned message
                    -3, -1 -> {
                        activity.runOnUiThread {
                            handlerAlert.setToast(content)
                            activity.loading(false)
                        }
                    }
                    // session expired
                    -2 -> {
                        activity.runOnUiThread {
                            handlerAlert.setToast(content)
                            (activity as ActivityMain).sessionExpired()
                        }
                    }
                    // success
                    1 -> {
                        // Parsing runs in the completion handler, which may be off the main
                        // thread, so only the adapter and view updates are posted to the UI
                        // thread.
                        val jsonObj = JSONObject(content)
                        val docJSON = jsonObj.optJSONObject("document")
                        // A reply without a "document" object adds nothing, which leads to the
                        // not-found message below.
                        if (docJSON != null) {
                            val freight = Freight().apply {
                                id = docJSON.getString("id")
                                number = docJSON.getString("document_no")
                                date = docJSON.getString("document_date")
                                totalCount = docJSON.getString("total_count")
                                // The counts stay as the strings the server sent; getString throws
                                // if any key is missing.
                                totalScannedCount = docJSON.getString("total_scanned_count")
                            }
                            val itemJSONArray = docJSON.getJSONArray("invoices")
                            for (i in 0 until itemJSONArray.length()) {
                                val itemJSON = itemJSONArray.getJSONObject(i)
                                val inv = Invoice().apply {
                                    id = itemJSON.getString("id")
                                    number = itemJSON.getString("document_no")
                                    // A flag is true only when the server value equals the app's
                                    // "yes" string resource; any other value, such as a different
                                    // case, gives false.
                                    isScanned = itemJSON.getString("is_scanned") == getString(R.string.yes)
                                    scanDate = itemJSON.getString("scan_date")
                                    needCN = itemJSON.getString("need_cn") == getString(R.string.yes)
                                }
                                freight.invoiceList.add(inv)
                            }
                            // Posted before the count check below, so that check sees the added
                            // freight. For example, one document gives itemCount 1 and hides the
                            // empty text.
                            activity.runOnUiThread {
                                recyclerViewAdapter.addItem(freight)
                            }
                        }
                        activity.runOnUiThread {
                            activity.loading(false)
                            // Zero items means no document came back, so the empty text and a
                            // toast are shown.
                            if (recyclerViewAdapter.itemCount == 0) {
                                noItemText.visibility = View.VISIBLE
                                handlerAlert.setToast(getString(R.string.no_document_found))
                            } else {
                                noItemText.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the field with text from the infrared reader and clicks the search button, which runs
     * the same lookup as a manual search.
     */
    fun registerInfrared(text: String) {
        searchText.setText(text)
        searchButton.performClick()
    }

    /**
     * Empties the field and the list without touching the field error or the empty-text view.
     */
    fun clearInputs() {
        searchText.setText("")
        recyclerViewAdapter.clearItems()
    }

    companion object {
        const val TAG = "Warehouse Receiving"
    }
}
