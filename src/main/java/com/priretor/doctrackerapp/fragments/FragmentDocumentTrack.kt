/*
 * Looks up tracked documents by their number and lists them. A number can be typed and searched
 * from the button or the keyboard, brought back from ActivityScan, or pushed in through
 * registerInfrared, and every route ends in retrieveDocuments. That method posts the user's id,
 * company, session token and the number from an IO coroutine. When the job completes it either
 * fills the adapter on the main thread, shows a toast, or ends the session. The loading indicator
 * goes on before the request and off on every outcome except an expired session.
 */
package com.priretor.doctrackerapp.fragments

import android.app.Activity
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
import com.priretor.doctrackerapp.adapters.DocumentRecyclerViewAdapter
import com.priretor.doctrackerapp.databinding.FragmentDocumentTrackBinding
import com.priretor.doctrackerapp.enums.DocumentType
import com.priretor.doctrackerapp.profiles.Document
import com.priretor.doctrackerapp.profiles.User
import com.priretor.doctrackerapp.views.MaterialEditText
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class FragmentDocumentTrack: BaseFragment() {
    companion object {
        const val TAG = "Document Tracks"
    }

    private lateinit var searchText: MaterialEditText
    private lateinit var searchButton: MaterialCardView
    private lateinit var recyclerView: RecyclerView
    private lateinit var scanButton: MaterialButton

    internal lateinit var noItemText: TextView

    internal lateinit var recyclerViewAdapter: DocumentRecyclerViewAdapter
    private lateinit var activityLauncher: ActivityResultLauncher<Intent>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentDocumentTrackBinding.inflate(inflater)

        searchText = binding.search
        searchButton = binding.searchButton
        recyclerView = binding.recyclerView
        noItemText = binding.noItemText
        scanButton = binding.scanButton

        // The adapter gets this fragment itself. noItemText and recyclerViewAdapter are internal,
        // so other code in the module can also reach them.
        recyclerViewAdapter = DocumentRecyclerViewAdapter(this@FragmentDocumentTrack)
        recyclerView.layoutManager = LinearLayoutManager(ctx)
        recyclerView.adapter = recyclerViewAdapter

        // Registering here, in onCreateView, meets the result API's rule that registration happen
        // before the fragment starts. Only RESULT_OK is acted on, so backing out of the scan
        // leaves the field as it was.
        activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if(result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                // With no "scan" extra the field becomes empty, so the search below stops at the
                // empty check and shows the error instead of calling the server.
                val qr = data?.getStringExtra("scan") ?: ""
                searchText.setText(qr)
                searchText.error = ""
                retrieveDocuments()
            }
        }

        searchButton.setOnClickListener {
            retrieveDocuments()
        }

        // Returning true for every action marks the event as handled, even when it is not a
        // search.
        searchText.setOnEditorActionListener { _, actionId, _ ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                retrieveDocuments()
            }
            true
        }

        scanButton.setOnClickListener {
            activityLauncher.launch(Intent(ctx, ActivityScan::class.java)) }

        return binding.root
    }

    private fun retrieveDocuments() {
        // Only an empty field is rejected. Text of only spaces still goes to the server.
        if(searchText.text.length == 0) {
            searchText.error = getString(R.string.no_document_number_error)
        }
        else {
            searchText.clearFocus()

            activity.loading(true)
            // The list is cleared before the request so results from an earlier search never mix
            // with these.
            recyclerViewAdapter.clearItems()

            val user = handlerFiles.readFile(getString(R.string.user), User::class.java)

            val postData = JSONObject()
            postData.put("user_id", user.id)
            postData.put("session_token", activity.getFromPreference(getString(R.string.session_token)))
            postData.put("company", user.company)
            postData.put("document_no", searchText.text)

            // These defaults are overwritten on the IO thread and read back in the completion
            // handler. If httpPost throws, the job completes with an exception and the handler
            // returns early.
            var result = -1
            var content = ""

            // The completion handler can run off the main thread, which is why every view and
            // adapter change below is posted with runOnUiThread.
            lifecycleScope.launch(Dispatchers.IO) {
                val response = handlerApi.httpPost("doc_tracker/track_document_listing.php", postData)
                result = response.first
                content = response.second
            }.invokeOnCompletion {
                // A request cancelled with its closed screen changes nothing.
                if (it != null) return@invokeOnCompletion
                when(result) {
                    // request failed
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
                        try {
                            val responseJSONObject = JSONObject(content)
                            val documentJSONArray = responseJSONObject.getJSONArray("documents")

                            // Each document is posted to the main thread on its own. If a later
                            // entry throws, documents already posted still appear in the list next
                            // to the error toast.
                            for(i in 0 until documentJSONArray.length()) {
                                val documentJSON = documentJSONArray.getJSONObject(i)
                                val doc = Document()

                                // getString throws if a key is absent, and DocumentType.valueOf throws
                                // on a type name the enum lacks. Either one ends the search below.
                                doc.id = documentJSON.getString("id")
                                doc.number = documentJSON.getString("document_no")
                                doc.date = documentJSON.getString("document_date")
                                doc.type = DocumentType.valueOf(documentJSON.getString("type"))

                                activity.runOnUiThread {
                                    recyclerViewAdapter.addItem(doc)
                                }
                            }
                        } catch (e: Exception) {
                            // An answer that can't be read ends the search as a failed request does.
                            activity.runOnUiThread {
                                handlerAlert.setToast(e.message ?: e.toString())
                                activity.loading(false)
                            }
                            return@invokeOnCompletion
                        }

                        // This post is queued after every addItem post above, so itemCount already
                        // counts the whole list when it is checked.
                        activity.runOnUiThread {
                            activity.loading(false)
                            if(recyclerViewAdapter.itemCount == 0) {
                                noItemText.visibility = View.VISIBLE
                                handlerAlert.setToast(getString(R.string.no_document_found))
                            }
                            else {
                                noItemText.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This fills the field and clicks the search button, which runs retrieveDocuments through the
     * listener set in onCreateView. It must not be called before onCreateView has set the lateinit
     * views.
     */
    fun registerInfrared(text: String) {
        searchText.setText(text)
        searchButton.performClick()
    }
}
