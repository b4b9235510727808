/*
 * Opens a camera scanner that decodes only QR codes and returns the decoded number to the caller
 * as the "scan" extra with RESULT_OK. onCreate wires the views and the decode callback, then
 * starts the scanner at once if camera permission is already held, or requests it. The permission
 * result either starts the scanner or shows a warning dialog that opens the app settings.
 * Returning from settings lands in settingsLauncher, which checks the permission again. The torch
 * button reads isTorchOn, and only the scanner's torch callbacks change it.
 */
package com.priretor.doctrackerapp.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.priretor.doctrackerapp.R
import com.priretor.doctrackerapp.databinding.ActivityScanTrackBinding
import com.priretor.doctrackerapp.databinding.CustomScannerBinding
import com.priretor.doctrackerapp.dialogs.DialogWarning
import com.google.android.material.button.MaterialButton
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.journeyapps.barcodescanner.ViewfinderView
import org.json.JSONObject

class ActivityScan : BaseActivity(), DecoratedBarcodeView.TorchListener {

    private lateinit var barcodeScannerView: DecoratedBarcodeView
    private lateinit var viewfinderView: ViewfinderView
    private lateinit var torchButton: MaterialButton
    private lateinit var backButton: MaterialButton
    private lateinit var callback: BarcodeCallback
    /**
     * Only onTorchOn and onTorchOff set this, so the button follows the torch state the scanner
     * reports, not its own clicks.
     */
    private var isTorchOn: Boolean = false
    private var scannedText = ""
    /**
     * Read from the "is_freight" extra and used to pick which JSON key the callback reads.
     */
    private var isFreight = false
    /**
     * Must be registered in onCreate, before the activity starts. The denial dialog launches it,
     * and its result checks the camera permission again.
     */
    private lateinit var settingsLauncher: ActivityResultLauncher<Intent>

    @SuppressLint("CheckResult")
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityScanTrackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        backButton = binding.backButton
        torchButton = binding.torchButton
        barcodeScannerView = binding.zxingBarcodeScanner
        viewfinderView = CustomScannerBinding.bind(binding.root).zxingViewfinderView
        isFreight = intent.getBooleanExtra("is_freight", false)

        callback = BarcodeCallback { result ->
            barcodeScannerView.pause()
            handlerUtilities.vibratePhone(200, 1)

            // A JSON payload carries the number under "fn" (freight) or "no"; plain text is used as is
            scannedText = result.text.toString()
            scannedText = try {
                // With isFreight true, {"fn":"A12"} gives A12. An object without the key falls
                // back to the whole raw text.
                JSONObject(scannedText).optString(if (isFreight) "fn" else "no", scannedText)
            } catch (e: Exception) {
                // Text that is not a JSON object makes the constructor throw, so the raw text is
                // returned unchanged.
                scannedText
            }

            val intent = Intent()
            intent.putExtra("scan", scannedText)
            setResult(RESULT_OK, intent)
            // The result is set before this call, so closing through the back path delivers "scan"
            // to the caller.
            backButton.performClick()
        }

        // Without permission, decoding starts later, from onRequestPermissionsResult or the
        // settings return.
        if (handlerPermission.checkPermission(Manifest.permission.CAMERA))
            initScanner()
        else
            handlerPermission.requestPermission(Manifest.permission.CAMERA)

        backButton.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        // Switch flashlight ON/OFF
        torchButton.setOnClickListener {
            if (isTorchOn)
                barcodeScannerView.setTorchOff()
            else
                barcodeScannerView.setTorchOn()
        }
        // Check if the device's camera has a Flashlight.
        if (!hasFlash())
            torchButton.visibility = View.GONE

        this.settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (handlerPermission.checkPermission(Manifest.permission.CAMERA))
                initScanner()
            else
                handlerPermission.requestPermission(Manifest.permission.CAMERA)
        }
    }

    @Suppress("DEPRECATION")
    private fun initScanner() {
        // Other barcode formats are ignored by the decoder.
        val formats = listOf(BarcodeFormat.QR_CODE)
        // Applies scanner settings from the launching intent before the decoder factory is
        // replaced on the next line.
        barcodeScannerView.initializeFromIntent(intent)
        barcodeScannerView.barcodeView.decoderFactory = DefaultDecoderFactory(formats)
        barcodeScannerView.decodeContinuous(callback)

        // Routes torch changes to onTorchOn and onTorchOff, which update isTorchOn and the button
        // icon.
        barcodeScannerView.setTorchListener(this)
        viewfinderView.setLaserVisibility(true)
    }

    private fun hasFlash(): Boolean {
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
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
        // Runs on every return to the foreground, including the first start, so the camera preview
        // reopens here.
        barcodeScannerView.resume()
    }

    // Pauses the camera while the activity is in the background
    override fun onPause() {
        super.onPause()
        barcodeScannerView.pause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A single denied entry counts as a denial. Other request codes are ignored.
        if (grantResults.contains(PackageManager.PERMISSION_DENIED) && requestCode == 1) {
            // Permission denied: offer to open the app settings
            val message =  getString(R.string.permission_message)
            val positiveButton = Pair<String, DialogInterface.OnClickListener>(
                getString(R.string.ok),
                DialogInterface.OnClickListener { dialogInterface, _ ->
                dialogInterface.dismiss()
                Intent(ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.fromParts("package", packageName, null)
                    // When the user comes back from the settings screen, settingsLauncher's
                    // callback decides whether to start the scanner.
                    settingsLauncher.launch(this)
                }
            })
            DialogWarning(
                message,
                positiveButton
            ).show(fm, "Dialog Warning")
        } else if (requestCode == 1) {
            // Permission granted: start the scanner
            handler.postDelayed({ initScanner() }, 500)
        }
    }
}
