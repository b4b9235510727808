/*
 * Builds a folio from documents gathered by scanning QR codes or typing a number, checking each
 * number with the server, and then submitting the collected list in one request. A scan result or
 * a manual entry sets scannedText and calls checkDocumentValid, which adds the server's document
 * to documentList and updates the count shown. The submit button sends that list through
 * uploadDocuments. The isResume setter pauses or resumes the camera, so every dialog or request
 * sets it false first and sets it true again on dismissal or failure. A two-second cool-down drops
 * repeated scan callbacks.
 */
package com.priretor.doctrackerapp.fragments

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.priretor.doctrackerapp.R
import com.priretor.doctrackerapp.activities.ActivityMain
import com.priretor.doctrackerapp.databinding.CustomScannerBinding
import com.priretor.doctrackerapp.databinding.FragmentScanBinding
import com.priretor.doctrackerapp.dialogs.DialogManualInput
import com.priretor.doctrackerapp.dialogs.DialogSimple
import com.priretor.doctrackerapp.dialogs.DialogWarning
import com.priretor.doctrackerapp.enums.DocumentType
import com.priretor.doctrackerapp.profiles.Document
import com.priretor.doctrackerapp.profiles.User
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.journeyapps.barcodescanner.ViewfinderView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class FragmentFolioCreationScan : BaseFragment(), DecoratedBarcodeView.TorchListener {

    private lateinit var checkPointCard: MaterialCardView
    private lateinit var torchButton: MaterialButton
    private lateinit var infraredButton: MaterialButton
    private lateinit var barcodeScannerView: DecoratedBarcodeView
    private lateinit var viewfinderView: ViewfinderView
    private lateinit var scanDocumentCard: MaterialCardView
    private lateinit var scanDocumentCountText: TextView
    private lateinit var submitButton: MaterialButton
    private lateinit var settingsLauncher: ActivityResultLauncher<Intent>
    private lateinit var callback: BarcodeCallback
    private lateinit var documentList: ArrayList<Document>
    /**
     * Holds the last scanned or typed number, which checkDocumentValid sends and the warning
     * messages quote.
     */
    var scannedText: String = ""
    /**
     * While true, the barcode callback ignores results; it is set on each accepted scan and
     * cleared COOL_DOWN milliseconds later.
     */
    private var coolDown = false
    private var isTorchOn = false
    /**
     * Setting this before onCreateView assigns barcodeScannerView throws, because the setter calls
     * the lateinit view directly.
     */
    var isResume = false
        set(value) {
            field = value
            if (field) {
                barcodeScannerView.resume()
            } else {
                barcodeScannerView.pause()
            }
        }

    companion object {
        const val TAG = "Create New Folio"
        /**
         * Cool-down length in milliseconds, passed to postDelayed.
         */
        private const val COOL_DOWN = 2000L
    }

    var loaded = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentScanBinding.inflate(inflater)
        checkPointCard = binding.checkPointCard
        torchButton = binding.torchButton
        infraredButton = binding.infraredButton
        barcodeScannerView = binding.zxingBarcodeScanner
        // The viewfinder lives in the same inflated hierarchy, so a second binding is attached to
        // the same root to reach it.
        viewfinderView = CustomScannerBinding.bind(binding.root).zxingViewfinderView
        scanDocumentCard = binding.scanDocumentCard
        scanDocumentCountText = binding.scanDocumentCount
        submitButton = binding.submitButton
        checkPointCard.visibility = View.GONE
        submitButton.text = getString(R.string.create)
        // This must be assigned before initScanner runs, since decodeContinuous registers this
        // callback.
        callback = BarcodeCallback { result ->
                if (!coolDown) {
                    coolDown = true
                    isResume = false
                    handlerUtilities.vibratePhone(200, 1)
                    scannedText = result.text.toString()
                    // Unwraps JSON payloads: raw text "ABC123" fails to parse and stays "ABC123",
                    // {"no":"ABC123"} becomes "ABC123", and a JSON object without "no" keeps the
                    // whole raw text.
                    try {
                        // A JSON payload carries the document number under "no"
                        scannedText = JSONObject(scannedText).optString("no", scannedText)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // A number already in the list is rejected locally, with no server round trip;
                    // the dialog's dismissal resumes scanning.
                    if (documentList.none { it.number == scannedText }) {
                        checkDocumentValid()
                    } else {
                        val message =
                            getString(R.string.document_already_scanned, scannedText)
                        DialogWarning(
                            message,
                            Pair(getString(R.string.ok), null),
                        ) { isResume = true }.show(fm, "Dialog Warning")
                    }

                    // The cool-down ends after two seconds on both branches, but the camera stays
                    // paused until the request or dialog sets isResume back to true.
                    handler.postDelayed({ coolDown = false }, COOL_DOWN)
                }
        }
        // Without camera permission the scanner is not initialized and no decoding happens; only
        // the permission request is made.
        if (handlerPermission.checkPermission(Manifest.permission.CAMERA)) {
            initScanner()
        } else {
            handlerPermission.requestPermission(Manifest.permission.CAMERA)
        }
        // isTorchOn is not changed here; it follows the TorchListener callbacks, so the button
        // state tracks what the camera reports.
        torchButton.setOnClickListener {
            if (isTorchOn) {
                barcodeScannerView.setTorchOff()
            } else {
                barcodeScannerView.setTorchOn()
            }
        }
        // Manual entry skips the cool-down, the JSON unwrapping and the local duplicate check;
        // cancelling the dialog resumes the camera.
        infraredButton.setOnClickListener {
            isResume = false
            DialogManualInput(
                false,
                true,
                { isResume = true },
            ) { documentNo ->
                scannedText = documentNo
                checkDocumentValid()
            }.show(activity.fm, "Dialog Manual Input")
        }
        if (!hasFlash()) {
            torchButton.visibility = View.GONE
        }
        // When an activity started through this launcher returns, the camera permission is checked
        // again and the scanner is initialized once it is granted.
        settingsLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            if (handlerPermission.checkPermission(Manifest.permission.CAMERA)) {
                initScanner()
            } else {
                handlerPermission.requestPermission(Manifest.permission.CAMERA)
            }
        }
        // The callback and the buttons read this list, so it has to exist before the first result
        // or click arrives.
        documentList = ArrayList()
        scanDocumentCard.setOnClickListener {
            isResume = false
            // The bottom sheet gets this fragment and the same list instance, so changes it makes
            // to the list are what gets submitted.
            val modalBottomSheet = FragmentBottomSheetDocumentList(this, documentList)
            modalBottomSheet.show(fm, "Modal Bottom Sheet")
        }
        submitButton.setOnClickListener {
            if (documentList.isEmpty()) {
                isResume = false
                handlerUtilities.vibratePhone(200, 1)
                DialogWarning(
                    getString(R.string.no_document_message),
                    Pair(getString(R.string.ok), null),
                ) { isResume = true }.show(fm, "Dialog Warning")
            } else {
                uploadDocuments()
            }
        }
        // Starting the camera through the setter is the last step, after the callback, the list
        // and the listeners are ready.
        isResume = true
        loaded = true
        return binding.root
    }

    private fun initScanner() {
        // Only QR codes are decoded; other formats never reach the callback.
        val formats: Collection<BarcodeFormat> = listOf(BarcodeFormat.QR_CODE)
        // Scanner settings are read from the hosting activity's intent.
        barcodeScannerView.initializeFromIntent(activity.intent)
        barcodeScannerView.barcodeView.decoderFactory = DefaultDecoderFactory(formats)
        barcodeScannerView.decodeContinuous(callback)
        barcodeScannerView.setTorchListener(this)
        viewfinderView.setLaserVisibility(true)
    }

    override fun onTorchOn() {
        isTorchOn = true
        torchButton.icon = ContextCompat.getDrawable(ctx, R.drawable.icon_light_on)
    }

    override fun onTorchOff() {
        isTorchOn = false
        torchButton.icon = ContextCompat.getDrawable(ctx, R.drawable.icon_light_off)
    }

    override fun onResume() {
        super.onResume()
        // The camera is resumed only if no dialog or request has paused it, so returning to the
        // screen does not restart scanning under an open dialog.
        if (isResume) {
            barcodeScannerView.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        // Mirrors onResume: the scanner is paused here only when this fragment currently has it
        // running.
        if (isResume) {
            barcodeScannerView.pause()
        }
    }

    private fun hasFlash(): Boolean {
        return ctx.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
    }

    /**
     * Pauses scanning, shows the loading state and posts the user id, session token, company and
     * scannedText to the server on the IO dispatcher. The result code is handled on the UI thread
     * once the job completes. A fresh document that is not yet listed is added and scanning
     * resumes. Duplicates and unknown numbers get a warning dialog whose dismissal resumes
     * scanning.
     */
    fun checkDocumentValid() {
        isResume = false
        activity.loading(true)
        val user = handlerFiles.readFile(getString(R.string.user), User::class.java)
        val jsonObject = JSONObject()
        jsonObject.put("user_id", user.id)
        jsonObject.put("session_token", activity.getFromPreference(getString(R.string.session_token)))
        jsonObject.put("company", user.company)
        jsonObject.put("document_no", scannedText)
        // These are written on the IO thread and read on completion. A job cancelled with its
        // closed screen is not handled.
        var result = -1
        var content = ""
        lifecycleScope.launch(Dispatchers.IO) {
            val pair = handlerApi.httpPost("doc_tracker/check_document_valid.php", jsonObject)
            result = pair.first
            content = pair.second
        }.invokeOnCompletion {
            activity.runOnUiThread {
                // A screen closed (destroyed) while the request ran is left alone.
                if (host == null) return@runOnUiThread
                // Codes -3 and -1 show the message and resume scanning, -2 ends the session and
                // leaves the scanner paused, and 1 parses the body. Any other code only clears the
                // loading state.
                when (result) {
                    -3, -1 -> {
                        handlerAlert.setToast(content)
                        isResume = true
                    }
                    -2 -> {
                        handlerAlert.setToast(content)
                        (activity as ActivityMain).sessionExpired()
                    }
                    1 -> {
                        val jsonObject = JSONObject(content)
                        val jsonDocumentObject = jsonObject.optJSONObject("document")
                        if (jsonDocumentObject != null) {
                            val document = Document()
                            document.id = jsonDocumentObject.getString("id")
                            document.number = jsonDocumentObject.getString("document_no")
                            document.date = jsonDocumentObject.getString("document_date")
                            // valueOf throws IllegalArgumentException when the server's type
                            // string is not an exact DocumentType constant name.
                            document.type = DocumentType.valueOf(jsonDocumentObject.getString("type"))
                            // This compares the number returned by the server, which can differ
                            // from the scanned text, so duplicates are caught even when the
                            // earlier scan check passed.
                            if (documentList.none { it.number == document.number }) {
                                documentList.add(document)
                                scanDocumentCountText.text = documentList.size.toString()
                                isResume = true
                            } else {
                                val message =
                                    getString(R.string.document_already_scanned, scannedText)
                                DialogWarning(
                                    message,
                                    Pair(getString(R.string.ok), null),
                                ) { isResume = true }.show(fm, "Dialog Warning")
                            }
                        } else {
                            // A successful response with no "document" object means the server did
                            // not find the number.
                            val message =
                                getString(R.string.document_not_found, scannedText)
                            DialogWarning(
                                message,
                                Pair(getString(R.string.ok), null),
                            ) { isResume = true }.show(fm, "Dialog Warning")
                        }
                    }
                }
                activity.loading(false)
            }
        }
    }

    /**
     * Posts the user fields and one object per collected document (number, date and type name) as
     * the "documents" array. On code 1 the server's message is shown in a dialog whose dismissal
     * resumes scanning.
     */
    private fun uploadDocuments() {
        isResume = false
        activity.loading(true)
        val user = handlerFiles.readFile(getString(R.string.user), User::class.java)
        val jsonObject = JSONObject()
        jsonObject.put("user_id", user.id)
        jsonObject.put("session_token", activity.getFromPreference(getString(R.string.session_token)))
        jsonObject.put("company", user.company)
        val jsonDocumentArray = JSONArray()
        for (document in documentList) {
            val jsonDocument = JSONObject()
            jsonDocument.put("document_no", document.number)
            jsonDocument.put("document_date", document.date)
            jsonDocument.put("document_type", document.type.name)
            jsonDocumentArray.put(jsonDocument)
        }
        jsonObject.put("documents", jsonDocumentArray)
        var result = -1
        var content = ""
        lifecycleScope.launch(Dispatchers.IO) {
            val pair = handlerApi.httpPost("doc_tracker/upload_folio.php", jsonObject)
            result = pair.first
            content = pair.second
        }.invokeOnCompletion {
            activity.runOnUiThread {
                // A screen closed (destroyed) while the request ran is left alone.
                if (host == null) return@runOnUiThread
                when (result) {
                    -3, -1 -> {
                        handlerAlert.setToast(content)
                        isResume = true
                    }
                    -2 -> {
                        handlerAlert.setToast(content)
                        (activity as ActivityMain).sessionExpired()
                    }
                    1 -> {
                        val jsonObject = JSONObject(content)
                        val responseObject = jsonObject.getJSONObject("response")
                        val status = responseObject.getString("status")
                        val message = responseObject.getString("message")
                        // Only a status of "YES" clears the list and resets the count to 0. Any
                        // other status keeps the documents so the submission can be sent again.
                        if (status == "YES") {
                            documentList.clear()
                            scanDocumentCountText.text = "0"
                        }
                        DialogSimple(
                            getString(R.string.dialog_submission_title),
                            message,
                            null,
                            Pair(getString(R.string.ok), null),
                            null,
                            null,
                            { isResume = true },
                        ).show(fm, "Dialog Simple")
                    }
                }
                activity.loading(false)
            }
        }
    }
}
