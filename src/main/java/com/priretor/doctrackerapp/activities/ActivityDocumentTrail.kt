/*
 * Shows one document's details and the trail of places it has passed through, fetched from a
 * server. onCreate binds the views, reads the passed-in document and wires up the list, then
 * starts retrieveDocumentTrails. Both network methods post the user id, session token and company
 * on an IO coroutine and store the result code and body in local variables. The completion handler
 * then branches on that code and posts every UI change through runOnUiThread. For FOLIO documents
 * an extra info view is shown, and tapping it opens a bottom sheet listing documents that share
 * this number.
 */
package com.priretor.doctrackerapp.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priretor.doctrackerapp.R
import com.priretor.doctrackerapp.adapters.DocumentTrailRecyclerViewAdapter
import com.priretor.doctrackerapp.databinding.ActivityDocumentTrailBinding
import com.priretor.doctrackerapp.enums.DocumentType
import com.priretor.doctrackerapp.fragments.FragmentBottomSheetDocumentList
import com.priretor.doctrackerapp.profiles.Document
import com.priretor.doctrackerapp.profiles.DocumentTrail
import com.priretor.doctrackerapp.profiles.User
import com.google.android.material.appbar.MaterialToolbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class ActivityDocumentTrail : BaseActivity() {

    private lateinit var toolbar: MaterialToolbar
    private lateinit var documentNumberText: TextView
    private lateinit var documentDateText: TextView
    private lateinit var documentTypeText: TextView
    private lateinit var documentInfoText: TextView
    private lateinit var recyclerView: RecyclerView
    lateinit var recyclerViewAdapter: DocumentTrailRecyclerViewAdapter
    lateinit var document: Document

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityDocumentTrailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        toolbar = binding.toolbar
        documentNumberText = binding.documentNo
        documentDateText = binding.documentDate
        documentTypeText = binding.documentType
        documentInfoText = binding.documentInfo
        recyclerView = binding.recyclerView

        // Must run before the header texts are filled in and before either fetch, because both
        // fetches read the lateinit document field.
        document = getSerializable("document", Document::class.java)
        documentNumberText.text = document.number
        documentDateText.text = document.date
        documentTypeText.text = document.type.camelCaseValue
        // The info view, and so the folio lookup it triggers, is reachable only for FOLIO
        // documents.
        if (document.type == DocumentType.FOLIO) {
            documentInfoText.visibility = View.VISIBLE
        } else {
            documentInfoText.visibility = View.GONE
        }

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener{ onBackPressedDispatcher.onBackPressed() }

        recyclerViewAdapter = DocumentTrailRecyclerViewAdapter()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = recyclerViewAdapter

        documentInfoText.setOnClickListener { retrieveFolioDocuments() }

        retrieveDocumentTrails()
    }

    private fun retrieveDocumentTrails() {
        loading(true)
        // Emptying the adapter first keeps a repeated fetch from adding the trail rows a second
        // time.
        recyclerViewAdapter.clearItems()

        val user =
            handlerFiles.readFile(getString(R.string.user), User::class.java)

        var postData = JSONObject()
        postData.put("user_id", user.id )
        postData.put("session_token", getFromPreference(getString(R.string.session_token)))
        postData.put("company", user.company)
        postData.put("document_id", document.id)
        postData.put("document_no", document.number)

        // These defaults stand if the coroutine ends before assigning them. The when then takes
        // the -1 branch and shows an empty toast.
        var result = -1
        var content = ""
        lifecycleScope.launch(Dispatchers.IO) {
            val res =
                handlerApi.httpPost("doc_tracker/track_document_trails.php", postData)
            result = res.first
            content = res.second
        }.invokeOnCompletion {
            when (result) {
                -1, -3 -> runOnUiThread{
                    handlerAlert.setToast(content)
                    loading(false)
                }
                -2 -> runOnUiThread {
                    handlerAlert.setToast(content)
                    logout(true)
                }
                1 -> {
                    val jsonObject = JSONObject(content)
                    val trailJSONArray = jsonObject.getJSONArray("trails")
                    var trailJSON : JSONObject
                    val length = trailJSONArray.length()
                    // A separator is added before every trail except the first. For example, 3
                    // trails give 5 rows: trail0, blank, trail1, blank, trail2. Each trail's posts
                    // are queued in order, so this order holds.
                    for (index in 0 until length) {
                        trailJSON = trailJSONArray.getJSONObject(index)
                        val trail = DocumentTrail()
                        trail.location = trailJSON.getString("location")
                        trail.datetime = trailJSON.getString("datetime")
                        trail.checkInUser = trailJSON.getString("user")
                        runOnUiThread {
                            // blank entry between consecutive trails
                            if (index != 0) {
                                recyclerViewAdapter.addItem(DocumentTrail())
                            }
                            recyclerViewAdapter.addItem(trail)
                        }
                    }
                    // Queued after all row additions, so itemCount already includes every trail
                    // when the empty-state check runs. Zero trails shows the no_record message.
                    runOnUiThread {
                        loading(false)
                        setNoItem(recyclerViewAdapter.itemCount == 0, getString(R.string.no_record))
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Unlike retrieveDocumentTrails, this sends only the document number, not the id, and clears
     * no adapter.
     */
    private fun retrieveFolioDocuments() {
        loading(true)

        val user =
            handlerFiles.readFile(getString(R.string.user), User::class.java)

        var postData = JSONObject()
        postData.put("user_id", user.id )
        postData.put("session_token", getFromPreference(getString(R.string.session_token)))
        postData.put("company", user.company)
        postData.put("document_no", document.number)

        var result = -1
        var content = ""
        lifecycleScope.launch(Dispatchers.IO) {
            val res =
                handlerApi.httpPost("doc_tracker/folio_document_listing.php", postData)
            result = res.first
            content = res.second
        }.invokeOnCompletion {
            when (result) {
                -1, -3 -> runOnUiThread{
                    handlerAlert.setToast(content)
                    loading(false)
                }
                -2 -> runOnUiThread {
                    handlerAlert.setToast(content)
                    logout(true)
                }
                1 -> {
                    val jsonObject = JSONObject(content)
                    val documentJSONArray = jsonObject.getJSONArray("documents")
                    val documentArray = ArrayList<Document>()
                    var documentJSON : JSONObject
                    val length = documentJSONArray.length()
                    for (index in 0 until length) {
                        documentJSON = documentJSONArray.getJSONObject(index)
                        // This local shadows the document field only inside the loop. The
                        // document.number passed to the bottom sheet below refers to the field,
                        // the document this screen shows.
                        val document = Document()
                        document.id = documentJSON.getString("document_id")
                        document.number = documentJSON.getString("document_no")
                        document.date = documentJSON.getString("document_date")
                        // valueOf needs the server string to match a DocumentType constant name
                        // exactly, case included. Any other string throws
                        // IllegalArgumentException.
                        document.type = DocumentType.valueOf(documentJSON.getString("document_type"))
                        documentArray.add(document)
                    }
                    runOnUiThread {
                        loading(false)
                        // The bottom sheet gets the parsed list even when it is empty, along with
                        // the current document's number.
                        FragmentBottomSheetDocumentList(null, documentArray, document.number).show(fm, "Modal Bottom Sheet")
                    }
                }
                else -> {}
            }
        }
    }
}
