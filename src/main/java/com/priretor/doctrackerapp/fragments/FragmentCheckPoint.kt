/*
 * Lets the user gather documents one at a time, by typed number, by a scan screen, or through
 * registerInfrared, and then submit all of them against one chosen location. onCreateView binds
 * the views, wires the listeners and starts retrieveProfile, which fills the location dropdown.
 * checkDocumentValid asks the server about the entered number and adds each new document to
 * documentList, which backs the list adapter. uploadDocuments sends that list with the location
 * and clears the screen when the server accepts it. Both network methods run their post on the IO
 * dispatcher, store the outcome in local variables, and read it back on the UI thread once the job
 * completes.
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
import com.priretor.doctrackerapp.databinding.FragmentCheckPointBinding
import com.priretor.doctrackerapp.dialogs.DialogSimple
import com.priretor.doctrackerapp.dialogs.DialogWarning
import com.priretor.doctrackerapp.enums.DocumentType
import com.priretor.doctrackerapp.profiles.Document
import com.priretor.doctrackerapp.profiles.TrackLocation
import com.priretor.doctrackerapp.profiles.User
import com.priretor.doctrackerapp.views.MaterialDropdown
import com.priretor.doctrackerapp.views.MaterialEditText
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every lateinit field is set in onCreateView, so calling registerInfrared or either network
 * method before the view exists throws UninitializedPropertyAccessException.
 */
class FragmentCheckPoint : BaseFragment() {
    private lateinit var activityLauncher: ActivityResultLauncher<Intent>
    private lateinit var searchTitle: TextView
    private lateinit var searchText: MaterialEditText
    private lateinit var searchButton: MaterialCardView
    private lateinit var scanButton: MaterialCardView
    private lateinit var locationDropdown: MaterialDropdown
    private lateinit var submitButton: MaterialButton
    private lateinit var noItemText: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var recyclerViewAdapter: DocumentRecyclerViewAdapter
    /**
     * The same list instance is handed to the adapter; the duplicate check and the upload payload
     * both read it.
     */
    private lateinit var documentList: ArrayList<Document>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentCheckPointBinding.inflate(inflater)
        searchTitle = binding.searchDocumentTitle
        searchText = binding.search
        searchButton = binding.searchButton
        scanButton = binding.scanButton
        locationDropdown = binding.checkPointLocation
        recyclerView = binding.recyclerView
        noItemText = binding.noItemText
        submitButton = binding.submitButton
        documentList = ArrayList()
        recyclerViewAdapter = DocumentRecyclerViewAdapter(this@FragmentCheckPoint, documentList)
        recyclerView.layoutManager = LinearLayoutManager(ctx)
        recyclerView.adapter = recyclerViewAdapter
        // Scanned code is put into the search field and checked right away
        activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val extra = it.data?.getStringExtra("scan") ?: ""
                searchText.setText(extra)
                searchText.setError("")
                checkDocumentValid()
            }
        }
        searchButton.setOnClickListener {
            checkDocumentValid()
        }
        // The listener returns true for every editor action, so all of them are consumed, but only
        // IME_ACTION_SEARCH starts a check.
        searchText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) checkDocumentValid()
            true
        }
        scanButton.setOnClickListener {
            activityLauncher.launch(Intent(ctx, ActivityScan::class.java))
        }
        submitButton.setOnClickListener {
            // The only guard is that a location is chosen; with no documents collected, the upload
            // still goes out with an empty documents array.
            if (locationDropdown.getText().isNotEmpty()) uploadDocuments()
            else {
                locationDropdown.setError(getString(R.string.no_location_error))
                handlerAlert.setToast(getString(R.string.no_location_error))
            }
        }
        // The count in the title starts at 0 and is rewritten after each added document and after
        // a successful upload.
        searchTitle.text = getString(R.string.scanned_document_count, 0)
        retrieveProfile()
        return binding.root
    }

    /**
     * The dropdown is filled only inside the retrieveProfiles callback, so the track location file
     * is read after that call reports back, and loading is switched off there too.
     */
    private fun retrieveProfile() {
        activity.loading(true)
        activity.retrieveProfiles {
            val trackLocationList = handlerFiles.readFileList(getString(R.string.track_location), TrackLocation::class.java)
            locationDropdown.setDropdownList(ArrayList(trackLocationList.map { it.name }))
            activity.loading(false)
        }
    }

    /**
     * Takes the number from the search field at call time and posts it with the stored user id,
     * company and session token.
     */
    private fun checkDocumentValid() {
        searchText.clearFocus()
        activity.loading(true)
        val user = handlerFiles.readFile(getString(R.string.user), User::class.java)
        val postData = JSONObject()
        postData.put("user_id", user.id)
        postData.put("session_token", activity.getFromPreference(getString(R.string.session_token)))
        postData.put("company", user.company)
        postData.put("document_no", searchText.getText())
        // Filled on the IO thread before the completion handler reads them. A request cancelled
        // with its closed screen shows nothing.
        var result = -1
        var content = ""
        // invokeOnCompletion runs on whichever thread ends the job, which is why the handler hops
        // to the UI thread before touching views.
        lifecycleScope.launch(Dispatchers.IO) {
            val (_result, _content) = handlerApi.httpPost("doc_tracker/check_document_valid.php", postData)
            result = _result
            content = _content
        }.invokeOnCompletion {
            activity.runOnUiThread {
                // A screen closed (destroyed) while the request ran is left alone.
                if (host == null) return@runOnUiThread
                // Result codes: -3 and -1 show the returned text as a toast; -2 shows it and ends
                // the session through ActivityMain; 1 parses the body as JSON. Any other code only
                // stops loading.
                when (result) {
                    -3, -1 -> {
                        handlerAlert.setToast(content)
                        activity.loading(false)
                    }
                    -2 -> {
                        handlerAlert.setToast(content)
                        (activity as ActivityMain).sessionExpired()
                    }
                    1 -> {
                        val contentJSON = JSONObject(content)
                        val documentJSON = contentJSON.optJSONObject("document")
                        // A reply without a "document" object is treated as an unknown number and
                        // gets the not-found warning.
                        if (documentJSON != null) {
                            val document = Document()
                            document.id = documentJSON.getString("id")
                            document.number = documentJSON.getString("document_no")
                            document.date = documentJSON.getString("document_date")
                            // The server's "type" string must match a DocumentType constant name
                            // exactly.
                            document.type = DocumentType.valueOf(documentJSON.getString("type"))
                            // Only add documents that have not been scanned yet
                            if (documentList.none { it.number == document.number }) {
                                recyclerViewAdapter.addItem(document)
                                noItemText.visibility = View.GONE
                                searchTitle.text = getString(R.string.scanned_document_count, recyclerViewAdapter.itemCount)
                            } else {
                                // The warning text rereads the search field when the reply
                                // arrives, not the number that was sent.
                                val dialogWarning = DialogWarning(getString(R.string.document_already_scanned, searchText.getText()), Pair(getString(R.string.ok), null))
                                dialogWarning.show(fm, "Dialog Warning")
                            }
                        } else {
                            val dialogWarning = DialogWarning(getString(R.string.document_not_found, searchText.getText()), Pair(getString(R.string.ok), null))
                            dialogWarning.show(fm, "Dialog Warning")
                        }
                    }
                }
                activity.loading(false)
            }
        }
    }

    /**
     * The payload carries the user, session, company and location, plus one entry per collected
     * document in list order.
     */
    private fun uploadDocuments() {
        activity.loading(true)
        val user = handlerFiles.readFile(getString(R.string.user), User::class.java)
        val postData = JSONObject()
        postData.put("user_id", user.id)
        postData.put("session_token", activity.getFromPreference(getString(R.string.session_token)))
        postData.put("company", user.company)
        postData.put("location", locationDropdown.getText())
        val documentJSONArray = JSONArray()
        documentList.forEach {
            val documentData = JSONObject()
            documentData.put("document_id", it.id)
            documentData.put("document_no", it.number)
            // The type is sent as its enum constant name, the same form checkDocumentValid parsed
            // it from.
            documentData.put("document_type", it.type.name)
            documentJSONArray.put(documentData)
        }
        postData.put("documents", documentJSONArray)
        var result = -1
        var content = ""
        lifecycleScope.launch(Dispatchers.IO) {
            val (_result, _content) = handlerApi.httpPost("doc_tracker/upload_location_track.php", postData)
            result = _result
            content = _content
        }.invokeOnCompletion {
            activity.runOnUiThread {
                // A screen closed (destroyed) while the request ran is left alone.
                if (host == null) return@runOnUiThread
                // Unlike checkDocumentValid, the error branches here leave the loading switch-off
                // to the shared call after the when.
                when (result) {
                    -3, -1 -> {
                        handlerAlert.setToast(content)
                    }
                    -2 -> {
                        handlerAlert.setToast(content)
                        (activity as ActivityMain).sessionExpired()
                    }
                    1 -> {
                        val contentJSON = JSONObject(content)
                        val responseJSON = contentJSON.getJSONObject("response")
                        // Success means the response status equals the app's own yes string; any
                        // other value counts as a rejection.
                        val status = responseJSON.getString("status") == getString(R.string.yes)
                        val message = responseJSON.getString("message")
                        // Only on success are the collected documents, the search text and the
                        // location cleared, and the count reset to 0; after a rejection everything
                        // stays so it can be submitted again.
                        if (status) {
                            recyclerViewAdapter.clearItems()
                            searchText.setText("")
                            locationDropdown.setText("")
                            searchTitle.text = getString(R.string.scanned_document_count, 0)
                            noItemText.visibility = View.VISIBLE
                        }
                        // The dialog appears after both accepted and rejected submissions and
                        // shows the server's message.
                        val dialogSimple = DialogSimple(getString(R.string.dialog_submission_title), message, positiveButton = Pair(getString(R.string.ok), null))
                        dialogSimple.show(fm, "Dialog Simple")
                    }
                }
                activity.loading(false)
            }
        }
    }

    /**
     * Fills the search field and clicks the search button, so a value pushed in from outside
     * follows the same check path as a manual search.
     */
    fun registerInfrared(text : String) {
        searchText.setText(text)
        searchButton.performClick()
    }

    companion object {
        const val TAG = "Check Point"
    }
}
