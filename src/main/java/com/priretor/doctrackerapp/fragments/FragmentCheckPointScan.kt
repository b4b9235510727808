/*
 * Runs a checkpoint screen that scans QR codes continuously, confirms each scanned document number
 * with the server and collects the confirmed documents. It then submits them together with a
 * chosen location. The camera, the dialogs and both network calls share one switch, isResume,
 * whose setter pauses or resumes the scanner. Every dialog, bottom sheet or request sets it false
 * and sets it true again when it ends. A location dialog opens when the view is created, and
 * scanning stays paused until a location is picked. Scanned or typed text passes through
 * scannedText to checkDocumentValid, which appends valid documents to documentList.
 * uploadLocationTrack sends that list and clears it when the server accepts it.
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
import com.priretor.doctrackerapp.dialogs.DialogSelectLocation
import com.priretor.doctrackerapp.dialogs.DialogSimple
import com.priretor.doctrackerapp.dialogs.DialogWarning
import com.priretor.doctrackerapp.enums.DocumentType
import com.priretor.doctrackerapp.profiles.Document
import com.priretor.doctrackerapp.profiles.User
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.journeyapps.barcodescanner.ViewfinderView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class FragmentCheckPointScan : BaseFragment(), DecoratedBarcodeView.TorchListener {

    companion object {
        const val TAG = "Check Point Scan"
        /**
         * Time in milliseconds during which further decode callbacks are ignored after a scan is
         * accepted.
         */
        private const val COOL_DOWN = 2000L
    }

    private lateinit var checkPointCard: MaterialCardView
    private lateinit var checkPointText: TextView

    private lateinit var torchButton: MaterialButton
    private lateinit var infraredButton: MaterialButton

    private lateinit var barcodeScannerView: DecoratedBarcodeView
    private lateinit var viewfinderView: ViewfinderView

    private lateinit var scanDocumentCard: MaterialCardView
    private lateinit var scanDocumentCountText: TextView

    private lateinit var submitButton: MaterialButton

    /**
     * Every assignment, even of the same value, calls resume() or pause() on the scanner.
     * barcodeScannerView must therefore be assigned before the first write, or the lateinit access
     * throws. onResume and onPause also read this value, so the lifecycle only restarts the camera
     * when the screen wants it running.
     */
    var isResume: Boolean = false
            set(value) {
                field = value

                if (value)
                    barcodeScannerView.resume()
                else
                    barcodeScannerView.pause()
            }

    /**
     * checkDocumentValid reads this field instead of taking a parameter, so callers must set it
     * first. The duplicate and not-found messages also show it.
     */
    var scannedText: String = ""
    /**
     * Becomes true only once the first location has been picked in the dialog opened from
     * onCreateView.
     */
    var loaded = false

    private var currentLocation = ""
    /**
     * Stores the location that uploadLocationTrack sends and updates the label. checkPointText
     * must already be bound, so this works only after onCreateView.
     */
    fun setCurrentLocation(value: String) {
        currentLocation = value
        checkPointText.text = getString(R.string.checkpoint, value)
    }
    
    private lateinit var settingsLauncher: ActivityResultLauncher<Intent>

    private var isTorchOn = false

    /**
     * Holds the documents the server has confirmed. Any document whose number is already listed is
     * rejected. The bottom sheet receives this same instance.
     */
    private lateinit var documentList: ArrayList<Document>
    private lateinit var callback: BarcodeCallback

    /**
     * Set when a scan is accepted and cleared by a delayed post; while it is true, decode results
     * are dropped.
     */
    private var coolDown = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = FragmentScanBinding.inflate(inflater)
        checkPointCard = view.checkPointCard
        checkPointText = view.checkPoint
        torchButton = view.torchButton
        infraredButton = view.infraredButton
        barcodeScannerView = view.zxingBarcodeScanner
        // The viewfinder is found by binding the custom scanner layout onto the fragment's root
        // view.
        viewfinderView = CustomScannerBinding.bind(view.root).zxingViewfinderView
        scanDocumentCard = view.scanDocumentCard
        scanDocumentCountText = view.scanDocumentCount
        submitButton = view.submitButton

        checkPointText.text = getString(R.string.checkpoint, "-")
        scanDocumentCountText.text = "0"

        callback = object : BarcodeCallback {
            override fun barcodeResult(result: BarcodeResult) {
                // decodeContinuous can fire this for many frames in a row, so the flag admits at
                // most one scan per COOL_DOWN.
                if (!coolDown) {
                    coolDown = true

                    // Pauses the camera until a dialog dismiss or the request result sets isResume
                    // back to true.
                    isResume = false

                    handlerUtilities.vibratePhone(200, 1)

                    scannedText = result.text.toString()

                    // A JSON payload with a "no" key is reduced to that value, for example
                    // {"no":"A12"} becomes A12. Plain text makes JSONObject throw, so the text is
                    // kept unchanged.
                    try {
                        val qrData = JSONObject(scannedText)

                        if (qrData.has("no")) {
                            scannedText = qrData.optString("no", scannedText)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // A number already in the list is caught here, before any request is made.
                    if (documentList.none { it.number == scannedText }) {
                        checkDocumentValid()
                    } else {
                        val message = getString(R.string.document_already_scanned, scannedText)
                        DialogWarning(
                            message,
                            getString(R.string.ok) to null,
                            onDismiss = { isResume = true }
                        ).show(fm, "Dialog Warning")
                    }

                    // The cool down ends after two seconds whatever the dialogs do. The camera
                    // stays paused until isResume is set true again.
                    handler.postDelayed({ coolDown = false }, COOL_DOWN)
                }
            }
        }

        // initScanner runs only if the camera permission is already granted. Otherwise the
        // permission is only requested here.
        if (handlerPermission.checkPermission(Manifest.permission.CAMERA)) {
            initScanner()
        } else {
            handlerPermission.requestPermission(Manifest.permission.CAMERA)
        }

        torchButton.setOnClickListener {
            // isTorchOn is updated by the TorchListener callbacks, not by this click handler.
            if (isTorchOn) {
                barcodeScannerView.setTorchOff()
            } else {
                barcodeScannerView.setTorchOn()
            }
        }

        // Manual input skips the cool down and the local duplicate check and goes straight to the
        // server. A duplicate is then caught when the response arrives.
        infraredButton.setOnClickListener {
            isResume = false

            DialogManualInput(
                isInfrared = true,
                onDismissCallback = { isResume = true },
                callback = { input ->
                    scannedText = input
                    checkDocumentValid()
                }
            ).show(activity.fm, "Dialog Manual Input")
        }

        if (!hasFlash()) {
            torchButton.visibility = View.GONE
        }

        // When the launched activity returns, the camera permission is checked again, and the
        // scanner is set up only if it is now granted.
        settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (handlerPermission.checkPermission(Manifest.permission.CAMERA)) {
                initScanner()
            } else {
                handlerPermission.requestPermission(Manifest.permission.CAMERA)
            }
        }

        documentList = arrayListOf()

        scanDocumentCard.setOnClickListener {
            isResume = false

            // The sheet gets the live list, so any change it makes shows up in this fragment's
            // list.
            FragmentBottomSheetDocumentList(
                this,
                documentList
            ).show(fm, "Modal Bottom Sheet")
        }

        checkPointCard.setOnClickListener {
            isResume = false

            // The lambda parameter shadows the field. setCurrentLocation writes the picked value
            // to the field.
            DialogSelectLocation(
                currentLocation,
                { currentLocation ->
                    setCurrentLocation(currentLocation)
                    isResume = true
                }
            ).show(fm, "Dialog Select Location")
        }

        submitButton.setOnClickListener {
            // An empty list is never submitted; the user gets a warning and scanning resumes when
            // it is dismissed.
            if (documentList.isEmpty()) {
                isResume = false

                handlerUtilities.vibratePhone(200, 1)

                DialogWarning(
                    getString(R.string.no_document_message),
                    getString(R.string.ok) to null,
                    onDismiss = { isResume = true }
                ).show(fm, "Dialog Warning")
            } else {
                uploadLocationTrack()
            }
        }

        // This dialog opens on every creation of the view. isResume starts false, so the camera is
        // not resumed until a location is chosen here.
        DialogSelectLocation { currentLocation ->
            setCurrentLocation(currentLocation)
            loaded = true
            isResume = true
        }.show(fm, "Dialog Select Location")

        return view.root
    }

    private fun initScanner() {
        // The decoder reports only QR codes; other barcode formats produce no callback.
        val formats = listOf(BarcodeFormat.QR_CODE)
        // Scanner settings are read from the hosting activity's intent.
        barcodeScannerView.initializeFromIntent(activity.intent)
        barcodeScannerView.barcodeView.decoderFactory = DefaultDecoderFactory(formats)
        barcodeScannerView.decodeContinuous(callback)
        barcodeScannerView.setTorchListener(this)

        viewfinderView.setLaserVisibility(true)
    }

    /**
     * Torch state and icon follow what the scanner reports, so the button's next click toggles
     * correctly.
     */
    override fun onTorchOn() {
        isTorchOn = true
        torchButton.icon = ContextCompat.getDrawable(ctx, R.drawable.icon_light_on)
    }

    override fun onTorchOff() {
        isTorchOn = false
        torchButton.icon = ContextCompat.getDrawable(ctx, R.drawable.icon_light_off)
    }

    /**
     * The camera restarts only if the screen wanted it running. Returning to the screen while a
     * dialog or request is pending leaves it paused.
     */
    override fun onResume() {
        super.onResume()

        if (isResume) {
            barcodeScannerView.resume()
        }
    }

    override fun onPause() {
        super.onPause()

        // The flag itself is not changed, so onResume can restore the same state.
        if (isResume) {
            barcodeScannerView.pause()
        }
    }

    private fun hasFlash(): Boolean {
        return ctx.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
    }

    /**
     * Pauses scanning, shows loading and posts the user id, session token, company and
     * scannedText. It then handles the result code on the UI thread.
     */
    fun checkDocumentValid() {
        isResume = false

        activity.loading(true)

        val user = handlerFiles.readFile(getString(R.string.user), User::class.java)

        val postData = JSONObject()
        postData.put("user_id", user.id)
        postData.put("session_token", activity.getFromPreference(getString(R.string.session_token)))
        postData.put("company", user.company)
        postData.put("document_no", scannedText)

        // These start as -1 and "" and are filled on the IO thread before the handler reads them.
        var result: Int = -1
        var content: String = ""
        lifecycleScope.launch(Dispatchers.IO) {
            val response = handlerApi.httpPost("doc_tracker/check_document_valid.php", postData)
            result = response.first
            content = response.second
        }.invokeOnCompletion {
            activity.runOnUiThread(Runnable {
                // A screen closed (destroyed) while the request ran is left alone.
                if (host == null) return@Runnable

                // Result codes returned by handlerApi.httpPost
                when (result) {
                    -1, -3 -> {
                        handlerAlert.setToast(content)
                        isResume = true
                    }
                    -2 -> {
                        // For -2 isResume is not reset, so the camera stays paused while the
                        // session-expired flow runs. Any code not listed in this when leaves the
                        // camera paused and only clears loading.
                        handlerAlert.setToast(content)

                        (activity as ActivityMain).sessionExpired()
                    }
                    1 -> {
                        // A missing key makes getString throw a JSONException. An unknown type
                        // name makes DocumentType.valueOf throw an IllegalArgumentException.
                        val contentJSON = JSONObject(content)

                        // If the "document" key is absent or is not an object, the result is null
                        // and the not-found warning is shown.
                        val documentJSON: JSONObject? = contentJSON.optJSONObject("document")

                        if (documentJSON != null) {
                            val document = Document()
                            document.id = documentJSON.getString("id")
                            document.number = documentJSON.getString("document_no")
                            document.date = documentJSON.getString("document_date")
                            document.type = DocumentType.valueOf(documentJSON.getString("type"))

                            // This second check uses the number the server returned. It catches
                            // duplicates that came in through manual input.
                            if (documentList.none { it.number == document.number }) {
                                documentList.add(document)

                                scanDocumentCountText.text = documentList.size.toString()
                                isResume = true
                            } else {
                                val message = getString(R.string.document_already_scanned, scannedText)
                                DialogWarning(
                                    message,
                                    getString(R.string.ok) to null,
                                    onDismiss = { isResume = true }
                                ).show(fm, "Dialog Warning")
                            }
                        } else {
                            val message = getString(R.string.document_not_found, scannedText)
                            DialogWarning(
                                message,
                                getString(R.string.ok) to null,
                                onDismiss = { isResume = true }
                            ).show(fm, "Dialog Warning")
                        }
                    }
                }

                // Loading is cleared for every result code, including session expiry.
                activity.loading(false)
            })
        }
    }

    /**
     * Posts the current location with every collected document and shows the server's message.
     */
    private fun uploadLocationTrack() {
        isResume = false

        activity.loading(true)

        val user = handlerFiles.readFile(getString(R.string.user), User::class.java)

        val postData = JSONObject()
        postData.put("user_id", user.id)
        postData.put("session_token", activity.getFromPreference(getString(R.string.session_token)))
        postData.put("company", user.company)
        postData.put("location", currentLocation)

        val documentJSONArray = JSONArray()
        // Each document is sent as its id, number and type enum name, in list order.
        for (document : Document in documentList) {
            val documentData = JSONObject()
            documentData.put("document_id", document.id)
            documentData.put("document_no", document.number)
            documentData.put("document_type", document.type.name)
            documentJSONArray.put(documentData)
        }
        postData.put("documents", documentJSONArray)

        var result: Int = -1
        var content: String = ""
        lifecycleScope.launch(Dispatchers.IO) {
            val response = handlerApi.httpPost("doc_tracker/upload_location_track.php", postData)
            result = response.first
            content = response.second
        }.invokeOnCompletion {
            activity.runOnUiThread(Runnable {
                // A screen closed (destroyed) while the request ran is left alone.
                if (host == null) return@Runnable

                // Result codes returned by handlerApi.httpPost
                when (result) {
                    -1, -3 -> {
                        handlerAlert.setToast(content)
                        isResume = true
                    }
                    -2 -> {
                        handlerAlert.setToast(content)

                        (activity as ActivityMain).sessionExpired()
                    }
                    1 -> {
                        val contentJSON = JSONObject(content)

                        val responseJSON = contentJSON.getJSONObject("response")

                        val status = responseJSON.getString("status")
                        val responseMessage = responseJSON.getString("message")

                        // Only the status "YES" clears the list and resets the count. Any other
                        // status keeps the documents so they can be submitted again. The message
                        // is shown in both cases.
                        if (status == "YES") {
                            documentList.clear()
                            scanDocumentCountText.text = "0"
                        }

                        DialogSimple(
                            getString(R.string.dialog_submission_title),
                            responseMessage,
                            positiveButton = getString(R.string.ok) to null,
                            onDismiss = { isResume = true }
                        ).show(fm, "Dialog Simple")
                    }
                }

                activity.loading(false)
            })
        }
    }
}
