/*
 * Scans QR codes with a ZXing DecoratedBarcodeView to mark a freight's invoices as received, then
 * uploads the scan list to the server. onCreate reads the freight and scan type from the intent
 * and builds the decode callback. initScanner starts decoding only once camera permission is
 * granted. Each decoded code passes a cooldown and an optional JSON unwrap, then
 * checkDocumentValid either shows a warning dialog or marks the invoice and raises the count. The
 * isResume setter is the shared switch for the camera: it is cleared while a dialog, the bottom
 * sheet or an upload is active and set again when that ends.
 */
package com.priretor.doctrackerapp.activities

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.priretor.doctrackerapp.R
import com.priretor.doctrackerapp.databinding.ActivityQrReceivingScanBinding
import com.priretor.doctrackerapp.databinding.CustomScannerBinding
import com.priretor.doctrackerapp.dialogs.DialogWarning
import com.priretor.doctrackerapp.enums.ScanType
import com.priretor.doctrackerapp.fragments.FragmentBottomSheetInvoiceList
import com.priretor.doctrackerapp.profiles.Freight
import com.priretor.doctrackerapp.profiles.Invoice
import com.priretor.doctrackerapp.profiles.User
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.journeyapps.barcodescanner.ViewfinderView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

class ActivityQRReceivingScan : BaseActivity(), DecoratedBarcodeView.TorchListener {
    /**
     * Holds the most recent decoded text, which becomes the document number that
     * checkDocumentValid looks up.
     */
    var scannedText: String = ""
    private lateinit var barcodeScannerView: DecoratedBarcodeView
    private lateinit var viewfinderView: ViewfinderView
    private lateinit var callback: BarcodeCallback
    private lateinit var freight: Freight
    private lateinit var scanDocumentCard: MaterialCardView
    private lateinit var scanDocumentCountText: TextView
    private lateinit var submitButton: MaterialButton
    private lateinit var fragmentBottomSheetInvoiceList: FragmentBottomSheetInvoiceList
    private lateinit var backButton: MaterialButton
    private lateinit var torchButton: MaterialButton
    private lateinit var documentNoText: TextView
    /**
     * Changed only by the TorchListener callbacks, so it tracks the real torch state rather than
     * the number of button presses.
     */
    private var isTorchOn = false
    /**
     * Set on the first decode result and cleared after COOL_DOWN, so repeated results from the
     * same code in view are dropped.
     */
    private var coolDown = false
    private lateinit var scanType: ScanType
    private lateinit var settingsLauncher: ActivityResultLauncher<Intent>
    /**
     * Assigning this value pauses or resumes the camera at once, so it must not be set before
     * barcodeScannerView is assigned.
     */
    var isResume: Boolean = false
        set(value) {
            field = value
            if (value) barcodeScannerView.resume() else barcodeScannerView.pause()
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityQrReceivingScanBinding.inflate(this.layoutInflater)
        setContentView(binding.root)
        backButton = binding.backButton
        torchButton = binding.torchButton
        documentNoText = binding.documentNo
        barcodeScannerView = binding.zxingBarcodeScanner
        viewfinderView = CustomScannerBinding.bind(binding.root).zxingViewfinderView
        scanDocumentCard = binding.scanDocumentCard
        scanDocumentCountText = binding.scanDocumentCount
        submitButton = binding.submitButton

        freight = getSerializable("freight", Freight::class.java)
        scanType = getSerializable("scan_type", ScanType::class.java)
        documentNoText.text = freight.number

        // Built once around the same freight object, so invoices marked in checkDocumentValid show
        // up in the sheet without copying.
        fragmentBottomSheetInvoiceList = FragmentBottomSheetInvoiceList(freight)

        // No invoice is passed here, so only the count text is refreshed, and scanning is enabled
        // because the sheet is not yet visible.
        updateScanCount()

        callback = BarcodeCallback { result: BarcodeResult ->
            if (coolDown) return@BarcodeCallback

            // Scanning is paused before the lookup, and checkDocumentValid is responsible for
            // resuming it, either when a dialog is dismissed or through updateScanCount.
            coolDown = true
            isResume = false
            handlerUtilities.vibratePhone(200L, 1)

            scannedText = result.text.toString()
            // The QR payload may be JSON carrying the document number under "no"
            try {
                val json = JSONObject(scannedText)
                // For example, the payload {"no":"INV001"} yields "INV001". Plain text such as
                // "INV001" fails to parse and is kept as it is. JSON without a "no" key also keeps
                // the whole text.
                scannedText = json.optString("no", scannedText)
            } catch (e: Exception) { }
            checkDocumentValid()
            // The cooldown is cleared after 2000 ms whether or not a warning dialog is still open,
            // because the scanner itself stays paused until isResume is set.
            handler.postDelayed({ coolDown = false }, COOL_DOWN)
        }

        // Without permission, initScanner is deferred until onRequestPermissionsResult or until
        // the user returns from the settings page.
        if (!handlerPermission.checkPermission(Manifest.permission.CAMERA)) {
            handlerPermission.requestPermission(Manifest.permission.CAMERA)
        } else initScanner()

        backButton.setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        torchButton.setOnClickListener {
            // The next torch state depends on isTorchOn, which only onTorchOn and onTorchOff
            // update.
            if (isTorchOn) barcodeScannerView.setTorchOff()
            else barcodeScannerView.setTorchOn()
        }

        if (!hasFlash()) torchButton.visibility = View.GONE

        // The launcher is registered during onCreate, as the Activity Result API requires. On
        // return from settings, the permission is checked again.
        settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (!handlerPermission.checkPermission(Manifest.permission.CAMERA)) handlerPermission.requestPermission(Manifest.permission.CAMERA)
            else initScanner()
        }

        // The camera is paused while the invoice list sheet is shown.
        scanDocumentCard.setOnClickListener {
            isResume = false
            fragmentBottomSheetInvoiceList.show(fm, "Modal Bottom Sheet")
        }

        submitButton.setOnClickListener {
            isResume = false
            handlerUtilities.vibratePhone(200L, 1)

            submitReceivingScan()
        }

        // Starts the camera preview once all views and listeners are in place.
        isResume = true
    }

    private fun initScanner() {
        val formatList = listOf(BarcodeFormat.QR_CODE)
        barcodeScannerView.initializeFromIntent(intent)
        // Decoding is limited to QR codes. decodeContinuous keeps delivering results to the
        // callback, which is why the cooldown is needed.
        barcodeScannerView.barcodeView.decoderFactory = DefaultDecoderFactory(formatList)
        barcodeScannerView.decodeContinuous(callback)
        barcodeScannerView.setTorchListener(this)
        viewfinderView.setLaserVisibility(true)
    }

    override fun onTorchOn() {
        isTorchOn = true
        torchButton.icon = ContextCompat.getDrawable(this, R.drawable.icon_light_on)
    }

    override fun onTorchOff() {
        isTorchOn = false
        torchButton.icon = ContextCompat.getDrawable(this, R.drawable.icon_light_off)
    }

    override fun onResume() {
        super.onResume()
        // The camera only follows the lifecycle when scanning is enabled, so a scanner paused for
        // a dialog stays paused after the activity resumes.
        if (isResume) barcodeScannerView.resume()
    }

    override fun onPause() {
        super.onPause()
        if (isResume) barcodeScannerView.pause()
    }

    private fun hasFlash(): Boolean = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)

    /**
     * When the sheet is open, only the changed row is refreshed, by its index in invoiceList, and
     * scanning stays paused. Otherwise scanning resumes.
     */
    private fun updateScanCount(invoice: Invoice? = null) {
        scanDocumentCountText.text = freight.totalScannedCount
        if (fragmentBottomSheetInvoiceList.isVisible) {
            if (invoice != null) {
                val invoicePos = freight.invoiceList.indexOf(invoice)
                fragmentBottomSheetInvoiceList.updateItem(invoicePos)
            }
        } else isResume = true
    }

    fun checkDocumentValid() {
        // Matches on exact string equality between the invoice number and the decoded text.
        val invoice = freight.invoiceList.firstOrNull { it.number == scannedText }
        if (invoice == null) {
            handlerUtilities.vibratePhone(200L, 2)
            val warningMessage = getString(R.string.invoice_not_in_freight_with_number, scannedText)
            val confirmButton = Pair(getString(R.string.ok), null)
            DialogWarning(
                warningMessage,
                confirmButton,
                onDismiss = { isResume = true }
            ).show(fm, "Dialog Warning")
        } else if (invoice.isScanned || invoice.currentScanned) {
            handlerUtilities.vibratePhone(200L, 2)
            val warningMessage = getString(R.string.invoice_already_scanned_with_number, scannedText)
            val confirmButton = Pair(getString(R.string.ok), null)
            DialogWarning(
                warningMessage,
                confirmButton,
                onDismiss = { isResume = true }
            ).show(fm, "Dialog Warning")
        } else {
            val currentCalendar = Calendar.getInstance()
            // The timestamp pattern comes from a string resource and is formatted with the
            // device's default locale.
            val simpleDateFormat = SimpleDateFormat(getString(R.string.iso_8601), Locale.getDefault())
            invoice.apply {
                currentScanned = true
                scanDate = simpleDateFormat.format(currentCalendar.time)
                // needCN is true only when the scan type is AUTO_CN.
                needCN = scanType == ScanType.AUTO_CN
            }
            // The count is stored as a String, so it is parsed, incremented and written back. For
            // example, "3" becomes "4".
            freight.totalScannedCount = (freight.totalScannedCount.toInt() + 1).toString()
            updateScanCount(invoice)
        }
    }

    private fun submitReceivingScan() {
        loading(true)

        val user = handlerFiles.readFile(getString(R.string.user), User::class.java)

        val postBody = JSONObject().apply {
            put("user_id", user.id)
            put("session_token", getFromPreference(getString(R.string.session_token)))
            put("company", user.company)
            put("freight_no", freight.number)
            put("need_credit_note", getString(if (scanType == ScanType.AUTO_CN) R.string.yes else R.string.no))
        }

        val dataArray = JSONArray()
        // Every invoice of the freight is sent, not only those scanned in this session, each with
        // its current scanDate.
        for (invoice in freight.invoiceList) {
            val jsonObject = JSONObject().apply {
                put("document_no", invoice.number)
                put("scan_date", invoice.scanDate)
            }
            dataArray.put(jsonObject)
        }
        postBody.put("invoice_list", dataArray)
        // These locals are written by the IO coroutine and read in invokeOnCompletion, which runs
        // after the coroutine body has finished.
        var responseStatusCode = -1
        var responseBody = ""
        lifecycleScope.launch(Dispatchers.IO) {
            val result = handlerApi.httpPost("doc_tracker/upload_receiving_scan.php", postBody)
            responseStatusCode = result.first
            responseBody = result.second
        }.invokeOnCompletion {
            // Status -3 and -1 show the body as a toast and re-enable scanning. Status -2 shows a
            // toast and logs out. Status 1 means a response body arrived that is parsed for status
            // and message.
            when(responseStatusCode) {
                -3, -1 -> {
                    // invokeOnCompletion may run on a background thread, so UI work is posted to
                    // the main thread.
                    runOnUiThread {
                        handlerAlert.setToast(responseBody)
                        loading(false)
                        isResume = true
                    }
                }
                -2 -> {
                    runOnUiThread {
                        handlerAlert.setToast(responseBody)
                        logout(true)
                    }
                }
                1 -> {
                    // The JSON is parsed before switching to the UI thread. Only the nested
                    // "response" object's status and message are read.
                    val response = JSONObject(responseBody).getJSONObject("response")
                    val successStatus = response.getString("status") == getString(R.string.yes)
                    val message = response.getString("message")

                    runOnUiThread {
                        loading(false)
                        handlerAlert.setToast(message)
                        // A success status closes the screen. Otherwise the user can keep scanning
                        // and try the submission again.
                        if (successStatus) finish() else isResume = true
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denied camera request leads the user to the app's system settings page.
        if (grantResults.contains(PackageManager.PERMISSION_DENIED) && requestCode == 1) {
            val warningMessage = getString(R.string.permission_message)
            val confirmButton = Pair(getString(R.string.ok), DialogInterface.OnClickListener { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.fromParts("package", packageName, null)
                }
                settingsLauncher.launch(intent)
            })
            DialogWarning(
                warningMessage,
                confirmButton
            ).show(fm, "Dialog Warning")
        } else if (requestCode == 1) handler.postDelayed({ initScanner() }, 500)
    }

    companion object {
        /**
         * Cooldown length in milliseconds between accepted scans.
         */
        private const val COOL_DOWN = 2000L
    }
}
