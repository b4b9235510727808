/*
 * Runs a screen where the user builds a folio of documents: it loads the server's current folio,
 * adds documents by typed number, camera scan or text passed to registerInfrared, and submits the
 * whole list. Each request reads the saved user, posts its id, company and session token plus a
 * request-specific payload on an IO coroutine, then acts on a numeric result code and a JSON body
 * in a completion handler. The folio field is the shared state: retrieveFolio replaces it,
 * checkDocumentValid appends to its documents, and uploadDocuments serializes them. A successful
 * upload calls retrieveFolio again, so the list is rebuilt from the server's copy.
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
import com.priretor.doctrackerapp.adapters.DocumentRecyclerViewAdapter
import com.priretor.doctrackerapp.databinding.FragmentFolioCreationBinding
import com.priretor.doctrackerapp.dialogs.DialogSimple
import com.priretor.doctrackerapp.dialogs.DialogWarning
import com.priretor.doctrackerapp.enums.DocumentType
import com.priretor.doctrackerapp.profiles.Document
import com.priretor.doctrackerapp.profiles.Folio
import com.priretor.doctrackerapp.profiles.User
import com.priretor.doctrackerapp.views.MaterialEditText
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Views are bound once in onCreateView, and every handler below reads them through lateinit
 * fields, so none of them may run before the view exists.
 */
class FragmentFolioCreation : BaseFragment() {

    lateinit var searchTitle: TextView
    lateinit var noItemText: TextView
    private lateinit var searchText: MaterialEditText
    private lateinit var searchButton: MaterialCardView
    private lateinit var scanButton: MaterialCardView
    private lateinit var activityLauncher: ActivityResultLauncher<Intent>
    private lateinit var recyclerView: RecyclerView
    lateinit var recyclerViewAdapter: DocumentRecyclerViewAdapter
    private lateinit var submitButton: MaterialButton

    /**
     * Starts empty. retrieveFolio replaces it whole and checkDocumentValid grows its documents.
     * Its documents list is exactly what uploadDocuments sends, so a row that reaches only the
     * adapter is never uploaded.
     */
    var folio = Folio()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentFolioCreationBinding.inflate(inflater)

        searchTitle = binding.searchDocumentTitle
        searchText = binding.search
        searchButton = binding.searchButton
        scanButton = binding.scanButton
        recyclerView = binding.recyclerView
        noItemText = binding.noItemText
        submitButton = binding.submitButton

        //Initializing RecyclerView Adapter
        // The adapter keeps its own rows: a new document goes into folio.documents and the adapter
        // both, so sharing that list would show and send it twice.
        recyclerViewAdapter = DocumentRecyclerViewAdapter(this@FragmentFolioCreation)
        recyclerView.layoutManager = LinearLayoutManager(ctx)
        recyclerView.adapter = recyclerViewAdapter

        //Setting Activity Result Launcher
        activityLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // Registered here, before the fragment starts, as the result API requires. Only an
                // OK result is used, so a cancelled scan leaves the search field untouched.
                if (it.resultCode == RESULT_OK) {
                    val data = it.data
                    // A missing scan extra becomes an empty string, and the check below still runs
                    // with that empty text.
                    val qr = data?.getStringExtra("scan").orEmpty()
                    searchText.setText(qr)
                    searchText.error = ""

                    checkDocumentValid()
                }
            }

        //Setting Search Button OnClickListener
        searchButton.setOnClickListener {
            checkDocumentValid()
        }

        //Setting Search Keyboard Search/Enter Event
        searchText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                checkDocumentValid()
            }
            // Returning true marks every editor action as handled, not only the search key, so the
            // keyboard's own handling of other actions does not run.
            return@setOnEditorActionListener true
        }

        //Setting Scan Button OnClickListener
        scanButton.setOnClickListener {
            // The scanned text comes back through activityLauncher, which fills the field and
            // starts the same check as the search button.
            activityLauncher.launch(Intent(ctx, ActivityScan::class.java))
        }

        //Setting Submit Button Click Listener
        submitButton.setOnClickListener {
            uploadDocuments()
        }

        // Shows a count of 0 until retrieveFolio reports the server's total.
        searchTitle.text =
            getString(R.string.document_in_folio, 0)

        // Runs on each view creation, so coming back to this screen reloads the folio from the
        // server.
        retrieveFolio()

        return binding.root
    }

    /**
     * Loads the user's current folio and shows its documents. Each loaded document is flagged
     * existed, which uploadDocuments later sends as YES.
     */
    private fun retrieveFolio() {
        activity.loading(true)
        // The adapter is emptied at once, before the request, so the old rows disappear even when
        // the request fails.
        recyclerViewAdapter.clearItems()

        // The saved user is read on the calling thread at each call. All three requests start with
        // this same user_id, session_token and company payload.
        val user = handlerFiles.readFile(getString(R.string.user), User::class.java)

        val postData = JSONObject()
        postData.put("user_id", user.id)
        postData.put(
            "session_token",
            activity.getFromPreference(getString(R.string.session_token))
        )
        postData.put("company", user.company)

        // Filled on the IO thread before the completion handler reads them; the handler ignores a
        // job cancelled with its closed screen.
        var result = -1
        var content = ""

        lifecycleScope.launch(Dispatchers.IO) {
            val pair = handlerApi.httpPost("doc_tracker/retrieve_current_folio.php", postData)
            result = pair.first
            content = pair.second
        }.invokeOnCompletion {
            // A request cancelled with its closed screen changes nothing.
            if (it != null) return@invokeOnCompletion
            // This handler runs on the thread that finished the job, normally the IO one. So the
            // JSON parsing and the folio swap below happen there, and only view changes are posted
            // to the UI thread. Code -2 is handled as an ended session.
            when (result) {
                -3, -1 -> {
                    activity.runOnUiThread {
                        handlerAlert.setToast(content)
                        activity.loading(false)
                    }
                }
                -2 -> {
                    activity.runOnUiThread {
                        handlerAlert.setToast(content)
                        // This request uses the activity's logout, while the other two requests
                        // call ActivityMain.sessionExpired for the same code.
                        activity.logout(true)
                    }
                }
                1 -> {
                    val contentJSON = JSONObject(content)
                    val responseJSON = contentJSON.getJSONObject("response")

                    val status = responseJSON.getString("status")

                    // Compared with the literal YES, whereas uploadDocuments compares with the yes
                    // string resource.
                    if (status == "YES") {
                        val folioJSON = responseJSON.getJSONObject("folio")
                        val id = folioJSON.getString("id")
                        val number = folioJSON.getString("document_no")
                        val date = folioJSON.getString("document_date")
                        val totalDocument = folioJSON.getString("total_document")

                        // A fresh Folio replaces the old one, so documents added on this screen
                        // but not uploaded are dropped on reload.
                        folio = Folio(id, number, date, totalDocument)

                        val folioDocumentsJSONArray = folioJSON.getJSONArray("documents")

                        var i = 0
                        val length = folioDocumentsJSONArray.length()
                        while (i < length) {
                            val documentJSON = folioDocumentsJSONArray.getJSONObject(i)
                            val documentID = documentJSON.getString("id")
                            val documentNo = documentJSON.getString("document_no")
                            val documentDate = documentJSON.getString("document_date")
                            val documentType = documentJSON.getString("document_type")

                            val document = Document()
                            document.id = documentID
                            document.number = documentNo
                            document.date = documentDate
                            // Marks the entry as already on the server, so uploadDocuments sends
                            // it with existed YES.
                            document.existed = true
                            // A type name that matches no DocumentType constant makes valueOf
                            // throw IllegalArgumentException.
                            document.type = DocumentType.valueOf(documentType)

                            folio.documents.add(document)

                            i++
                        }

                        activity.runOnUiThread {
                            searchTitle.text =
                                getString(R.string.document_in_folio, folio.totalDocument.toInt())
                            noItemText.visibility = View.GONE
                            recyclerViewAdapter.addItems(folio.documents)
                        }
                    } else {
                        // No current folio: the one held from an earlier load is dropped.
                        folio = Folio()
                        activity.runOnUiThread {
                            searchTitle.text = getString(R.string.document_in_folio, 0)
                            noItemText.visibility = View.VISIBLE
                        }
                    }
                    // Runs after either branch and is queued after the view updates above, so the
                    // loader is hidden last.
                    activity.runOnUiThread { activity.loading(false) }
                }
            }
        }
    }

    /**
     * Asks the server whether the number in the search field is a known document. If it is, the
     * document is added to both the folio and the list, but only once per number.
     */
    private fun checkDocumentValid() {
        searchText.clearFocus()
        activity.loading(true)

        val user = handlerFiles.readFile(getString(R.string.user), User::class.java)

        val postData = JSONObject()
        postData.put("user_id", user.id)
        postData.put(
            "session_token",
            activity.getFromPreference(getString(R.string.session_token))
        )
        postData.put("company", user.company)
        // The field's current text is sent as it stands, even when it is empty.
        postData.put("document_no", searchText.text)

        var result = -1
        var content = ""

        lifecycleScope.launch(Dispatchers.IO) {
            val pair = handlerApi.httpPost("doc_tracker/check_document_valid.php", postData)
            result = pair.first
            content = pair.second
        }.invokeOnCompletion {
            // Unlike retrieveFolio, this handler does all its work, JSON parsing included, on the
            // UI thread.
            activity.runOnUiThread {
                // A screen closed (destroyed) while the request ran is left alone.
                if (host == null) return@runOnUiThread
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

                        // optJSONObject gives null when document is absent or is not an object,
                        // and that case is shown as not found.
                        val documentJSON = contentJSON.optJSONObject("document")

                        if (documentJSON != null) {
                            val documentID = documentJSON.getString("id")
                            val documentNo = documentJSON.getString("document_no")
                            val documentDate = documentJSON.getString("document_date")
                            // The key read here is type, while retrieveFolio reads document_type
                            // for the same field.
                            val documentType = documentJSON.getString("type")

                            val document = Document()
                            document.id = documentID
                            document.number = documentNo
                            document.date = documentDate
                            // existed is not set here, so it keeps Document's default.
                            document.type = DocumentType.valueOf(documentType)

                            //If document does not exist in list
                            if (!folio.documents.map { it.number }.contains(document.number)) {
                                // Matching is by number alone. With A1 and B2 already held, a
                                // second A1 opens the already-scanned warning instead of being
                                // added.
                                folio.documents.add(document)
                                recyclerViewAdapter.addItem(document)
                                noItemText.visibility = View.GONE
                                // From here on the title counts the adapter's rows rather than the
                                // server's total_document.
                                searchTitle.text =
                                    getString(
                                        R.string.document_in_folio,
                                        recyclerViewAdapter.itemCount
                                    )
                            } else {
                                val dialogWarning =
                                    DialogWarning(
                                        getString(
                                            R.string.document_already_scanned,
                                            searchText.text
                                        ),
                                        Pair(getString(R.string.ok), null)
                                    )
                                dialogWarning.show(fm, "Dialog Warning")
                            }
                        } else {
                            val dialogWarning =
                                DialogWarning(
                                    getString(R.string.document_not_found, searchText.text),
                                    Pair(getString(R.string.ok), null)
                                )
                            dialogWarning.show(fm, "Dialog Warning")
                        }
                    }
                }
                // Runs after every branch. For -3 and -1 it repeats the call made above.
                activity.loading(false)
            }
        }
    }

    /**
     * Sends every document in the folio, both loaded and new, as one submission, and reloads the
     * folio when the server accepts it.
     */
    private fun uploadDocuments() {
        activity.loading(true)

        val user = handlerFiles.readFile(getString(R.string.user), User::class.java)

        val postData = JSONObject()
        postData.put("user_id", user.id)
        postData.put(
            "session_token",
            activity.getFromPreference(getString(R.string.session_token))
        )
        postData.put("company", user.company)

        val jsonArray = JSONArray()

        for (document in folio.documents) {
            val jsonObject = JSONObject()

            jsonObject.put("document_no", document.number)
            jsonObject.put("document_date", document.date)
            // The enum constant's name is the same string that valueOf parses when the folio is
            // loaded.
            jsonObject.put("document_type", document.type.name)
            // Sent as the string YES or NO rather than a JSON boolean.
            jsonObject.put(
                "existed",
                if (document.existed) {
                    "YES"
                } else {
                    "NO"
                }
            )

            jsonArray.put(jsonObject)
        }

        postData.put("documents", jsonArray)

        var result = -1
        var content = ""

        lifecycleScope.launch(Dispatchers.IO) {
            val pair = handlerApi.httpPost("doc_tracker/upload_folio.php", postData)
            result = pair.first
            content = pair.second
        }.invokeOnCompletion {
            activity.runOnUiThread {
                // A screen closed (destroyed) while the request ran is left alone.
                if (host == null) return@runOnUiThread
                // -3 and -1 only show a toast here, and the loader is hidden at the end of the
                // block.
                when (result) {
                    -3, -1 -> handlerAlert.setToast(content)
                    -2 -> {
                        handlerAlert.setToast(content)
                        (activity as ActivityMain).sessionExpired()
                    }
                    1 -> {
                        val contentJSON = JSONObject(content)
                        val responseJSON = contentJSON.getJSONObject("response")
                        val status =
                            responseJSON.getString("status") == getString(R.string.yes)
                        val message = responseJSON.getString("message")

                        if (status) {
                            // On acceptance the folio and its rows are rebuilt from the server.
                            // The dialog below shows the server's message whether or not the
                            // submission was accepted.
                            retrieveFolio()
                        }

                        val dialogSimple = DialogSimple(
                            getString(R.string.dialog_submission_title),
                            message,
                            null,
                            Pair(getString(R.string.ok), null)
                        )
                        dialogSimple.show(fm, "Dialog Simple")
                    }
                }
                activity.loading(false)
            }
        }
    }

    /**
     * Fills the search field and clicks the search button, so the text goes through the same
     * checkDocumentValid path as a manual search. Calling it before onCreateView reads an
     * uninitialized lateinit field and throws.
     */
    fun registerInfrared(text: String) {
        searchText.setText(text)
        searchButton.performClick()
    }

    companion object {
        const val TAG = "Folio"
    }
}
