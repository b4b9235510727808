/*
 * Runs a QR camera scanner for warehouse receiving and turns each scanned or typed document number
 * into a freight lookup. onCreateView binds the views, builds a decode callback that accepts at
 * most one result per cool-down window, and first shows a scan-type dialog. Choosing a type starts
 * the camera. retrieveFreight posts the number to the server on the IO dispatcher, then on the UI
 * thread builds a Freight with its Invoice list and offers a Camera or Infrared receiving
 * activity. The isResume property is the shared switch that pauses and resumes the camera, and
 * dialogs, errors and lifecycle callbacks all go through it.
 */
package com.priretor.doctrackerapp.fragments

import android.Manifest
import android.content.DialogInterface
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
import com.priretor.doctrackerapp.activities.ActivityInfraredReceivingScan
import com.priretor.doctrackerapp.activities.ActivityMain
import com.priretor.doctrackerapp.activities.ActivityQRReceivingScan
import com.priretor.doctrackerapp.databinding.CustomScannerBinding
import com.priretor.doctrackerapp.databinding.FragmentScanBinding
import com.priretor.doctrackerapp.dialogs.DialogManualInput
import com.priretor.doctrackerapp.dialogs.DialogSelectScanType
import com.priretor.doctrackerapp.dialogs.DialogSimple
import com.priretor.doctrackerapp.dialogs.DialogWarning
import com.priretor.doctrackerapp.enums.ScanType
import com.priretor.doctrackerapp.profiles.Freight
import com.priretor.doctrackerapp.profiles.Invoice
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
import org.json.JSONObject

/**
 * Implements TorchListener so the scanner's own torch callbacks drive the torch state and the
 * button icon.
 */
class FragmentWarehouseReceivingScan : BaseFragment(), DecoratedBarcodeView.TorchListener {

    companion object {
        const val TAG: String = "Warehouse Receiving Scan"
        /**
         * Cool-down in milliseconds: after a decode is accepted, further decodes are dropped for
         * 2000 ms, that is 2 seconds.
         */
        private const val COOL_DOWN: Long = 2000
    }

    private lateinit var checkPointCard: MaterialCardView
    private lateinit var checkPointText: TextView

    private lateinit var torchButton: MaterialButton
    private lateinit var infraredButton: MaterialButton
    private lateinit var barcodeScannerView: DecoratedBarcodeView
    private lateinit var viewfinderView: ViewfinderView
    private lateinit var callback: BarcodeCallback

    /**
     * Set by the decode callback and cleared only by the delayed post in that callback.
     */
    private var coolDown = false
    /**
     * Mirrors the torch state the scanner reports through onTorchOn and onTorchOff; the button
     * click reads it but never sets it.
     */
    private var isTorchOn = false

    private lateinit var settingsLauncher: ActivityResultLauncher<Intent>

    private lateinit var scanDocumentCard: MaterialCardView
    private lateinit var scanDocumentCountText: TextView
    private lateinit var submitButton: MaterialButton

    private lateinit var footerText: TextView

    /**
     * Document number sent by retrieveFreight, written by the camera callback or the infrared
     * dialog before each call.
     */
    var scannedText = ""
    /**
     * The initializer does not run the setter, so the label keeps the "-" placeholder until a type
     * is chosen; the setter writes checkPointText, so assign only after onCreateView has bound the
     * views.
     */
    private var currentScanType = ScanType.NORMAL
        set(value) {
            field = value
            checkPointText.text = getString(R.string.scan_type, value.camelCaseValue)
        }

    /**
     * Set to true each time a scan type is picked from the dialog.
     */
    var loaded = false

    /**
     * Every assignment calls resume or pause on the scanner view, even when the value is
     * unchanged, so barcodeScannerView must already be bound.
     */
    var isResume: Boolean = false
        set(value) {
            field = value
            when (value) {
                true -> {
                    barcodeScannerView.resume()
                }
                false -> {
                    barcodeScannerView.pause()
                }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding =
            FragmentScanBinding.inflate(inflater)
        checkPointCard = binding.checkPointCard
        checkPointText = binding.checkPoint
        torchButton = binding.torchButton
        infraredButton = binding.infraredButton
        barcodeScannerView = binding.zxingBarcodeScanner
        // The viewfinder is looked up through a second binding over the same root view.
        viewfinderView = CustomScannerBinding.bind(binding.root).zxingViewfinderView
        scanDocumentCard = binding.scanDocumentCard
        scanDocumentCountText = binding.scanDocumentCount
        submitButton = binding.submitButton
        footerText = binding.footerText
        checkPointText.text = getString(R.string.scan_type, "-")
        scanDocumentCard.visibility = View.GONE
        submitButton.visibility = View.GONE

        // decodeContinuous reports every frame that decodes; while coolDown is true the empty
        // branch discards the result, so one lookup starts per window and the camera is paused at
        // once.
        callback = BarcodeCallback { result ->
            when (coolDown) {
                true -> {

                }
                false -> {
                    coolDown = true
                    isResume = false
                    handlerUtilities.vibratePhone(200, 1)
                    scannedText = result.text.toString()

                    // QR payloads may be JSON carrying the document number in "fn"
                    try {
                        // For example, {"fn":"A1"} becomes "A1"; JSON without "fn" keeps the raw
                        // text; non-JSON text throws here and also keeps the raw text.
                        scannedText = JSONObject(scannedText).optString("fn", scannedText)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    retrieveFreight()

                    // The cool-down ends after 2 seconds whether or not the server request has
                    // finished.
                    handler.postDelayed({
                        coolDown = false
                    }, COOL_DOWN)
                }
            }
        }

        // Without camera permission the scanner is not initialized here; the settings launcher
        // below re-checks the permission and calls initScanner when it is granted.
        if (handlerPermission.checkPermission(Manifest.permission.CAMERA)) {
            initScanner()
        } else {
            handlerPermission.requestPermission(Manifest.permission.CAMERA)
        }

        // The icon and isTorchOn change only once the scanner confirms the toggle through the
        // TorchListener callbacks.
        torchButton.setOnClickListener {
            when (isTorchOn) {
                true -> {
                    barcodeScannerView.setTorchOff()
                }
                false -> {
                    barcodeScannerView.setTorchOn()
                }
            }
        }

        // Pauses the camera while the dialog is open; dismissing it resumes scanning, and a
        // submitted value takes the same lookup path as a camera scan.
        infraredButton.setOnClickListener {
            isResume = false

            DialogManualInput(
                isFreight = true,
                isInfrared = true,
                onDismissCallback = { isResume = true },
                callback = { input ->
                    scannedText = input
                    retrieveFreight()
                }
            ).show(activity.fm, "Dialog Manual Input")
        }

        // On devices without a camera flash the torch button is hidden.
        if (!hasFlash()) {
            torchButton.visibility = View.GONE
        }

        // Registered during onCreateView, before the fragment starts, so the launcher is valid; on
        // return it repeats the permission check.
        settingsLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                if (handlerPermission.checkPermission(Manifest.permission.CAMERA)) {
                    initScanner()
                } else {
                    handlerPermission.requestPermission(Manifest.permission.CAMERA)
                }
            }

        checkPointCard.setOnClickListener {
            isResume = false

            DialogSelectScanType(
                scanType = currentScanType,
                callback = { scanType ->
                    currentScanType = scanType
                    loaded = true
                    isResume = true
                }
            ).show(fm, "Dialog Select Location")
        }

        // Shown on every view creation. isResume starts false, so the camera stays paused until a
        // type is chosen.
        DialogSelectScanType(
            scanType = currentScanType,
            callback = { scanType ->
                currentScanType = scanType
                loaded = true
                isResume = true
            }
        ).show(fm, "Dialog Select Location")

        return binding.root
    }

    /**
     * Limits decoding to QR codes, attaches the cool-down callback and registers this fragment for
     * torch events.
     */
    fun initScanner() {
        val formats: Collection<BarcodeFormat> =
            listOf(BarcodeFormat.QR_CODE)

        // Scanner settings are read from the host activity's intent.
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

    /**
     * Restarts the camera only when scanning should be live, so a scanner paused for a dialog or
     * request stays paused across lifecycle changes.
     */
    override fun onResume() {
        super.onResume()
        if (isResume) {
            barcodeScannerView.resume()
        }
    }

    /**
     * Pauses only a running scanner; isResume itself is left unchanged, so onResume can restart
     * it.
     */
    override fun onPause() {
        super.onPause()
        if (isResume) {
            barcodeScannerView.pause()
        }
    }

    private fun hasFlash(): Boolean {
        return ctx.packageManager
            .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
    }

    // data processing
    internal fun retrieveFreight() {
        // The camera stays paused and the loading indicator shows until the response is handled.
        isResume = false
        activity.loading(true)

        // The user profile read from file supplies the id and company; the session token comes
        // from preferences.
        val user =
            handlerFiles.readFile(getString(R.string.user), User::class.java)

        val postData = JSONObject()
        postData.put("user_id", user.id)
        postData.put(
            "session_token",
            activity.getFromPreference(getString(R.string.session_token))
        )
        postData.put("company", user.company)
        postData.put("document_no", scannedText)

        // These defaults are replaced on the IO thread before the handler reads them. A request
        // cancelled with its closed screen is not handled.
        var result = -1
        var content = ""
        // invokeOnCompletion runs after the request finishes or is cancelled, and the result is
        // then handled on the UI thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val response = handlerApi.httpPost("doc_tracker/retrieve_freight.php", postData)
            result = response.first
            content = response.second
        }.invokeOnCompletion {
            activity.runOnUiThread {
                // A screen closed (destroyed) while the request ran is left alone.
                if (host == null) return@runOnUiThread
                // Result codes: -3 and -1 show the message and resume scanning; -2 shows it and
                // hands over to sessionExpired without resuming; 1 parses the document. Other
                // codes only clear the loading state.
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
                        val contentJSON = JSONObject(content)
                        val documentJSON = contentJSON.optJSONObject("document")

                        // A success response without a "document" object means the number was not
                        // found; the warning names the scanned text and resumes scanning when
                        // closed.
                        if (documentJSON != null) {
                            val freight = Freight()
                            freight.id = documentJSON.getString("id")
                            freight.number = documentJSON.getString("document_no")
                            freight.totalCount = documentJSON.getString("total_count")
                            freight.totalScannedCount =
                                documentJSON.getString("total_scanned_count")

                            // Each entry in "invoices" becomes one Invoice in freight.invoiceList,
                            // in server order.
                            val itemJSONArray = documentJSON.getJSONArray("invoices")

                            for (i in 0 until itemJSONArray.length()) {
                                val itemJSON = itemJSONArray.getJSONObject(i)

                                val invoice = Invoice()

                                invoice.id = itemJSON.getString("id")
                                invoice.number = itemJSON.getString("document_no")
                                // Flags are true only when the field equals the app's R.string.yes
                                // text exactly.
                                invoice.isScanned =
                                    itemJSON.getString("is_scanned") == getString(R.string.yes)
                                invoice.scanDate = itemJSON.getString("scan_date")
                                invoice.needCN =
                                    itemJSON.getString("need_cn") == getString(R.string.yes)

                                freight.invoiceList.add(invoice)
                            }

                            // Both choices pass the same freight and the current scan type; Camera
                            // opens the QR receiving activity and Infrared opens the infrared one.
                            DialogSimple(
                                freight.number,
                                "Which mode do you want to use?",
                                null,
                                Pair("Camera", DialogInterface.OnClickListener { di, _ ->
                                    di.dismiss()

                                    val intent = Intent(ctx, ActivityQRReceivingScan::class.java)
                                    intent.putExtra("freight", freight)
                                    intent.putExtra("scan_type", currentScanType)
                                    startActivity(intent)
                                }),
                                Pair("Infrared", DialogInterface.OnClickListener { di, _ ->
                                    di.dismiss()

                                    val intent = Intent(ctx, ActivityInfraredReceivingScan::class.java)
                                    intent.putExtra("freight", freight)
                                    intent.putExtra("scan_type", currentScanType)
                                    startActivity(intent)
                                }),
                                null,
                                onDismiss = { isResume = true }
                            ).show(fm, "Dialog Simple")
                        } else {
                            DialogWarning(
                                getString(R.string.document_not_found, scannedText),
                                Pair(getString(R.string.ok), null),
                                null,
                                { isResume = true }
                            ).show(fm, "Dialog Warning")
                        }
                    }
                }
                // Runs after every handled result code; it is skipped only when the fragment has
                // no host.
                activity.loading(false)
            }
        }
    }

}
