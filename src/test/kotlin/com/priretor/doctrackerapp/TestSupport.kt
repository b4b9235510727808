package com.priretor.doctrackerapp

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Looper
import android.transition.Transition
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import org.robolectric.RuntimeEnvironment
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.BitMatrix
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.google.zxing.qrcode.QRCodeWriter
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.priretor.doctrackerapp.activities.ActivityLogin
import com.priretor.doctrackerapp.activities.ActivityMain
import com.priretor.doctrackerapp.activities.BaseActivity
import com.priretor.doctrackerapp.dialogs.DialogWarning
import com.priretor.doctrackerapp.views.MaterialDropdown
import com.priretor.doctrackerapp.views.MaterialEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.StubServer
import java.time.Duration

/** Shared steps of the tests: the device's part (launcher, transitions, looper) and the app's flow. */
object TestSupport {
    val app: android.app.Application get() = RuntimeEnvironment.getApplication()

    fun resetServer() {
        controllers.clear()
        // The stand-in listens where the app's server setting points.
        StubServer.start(java.net.URL(app.getString(R.string.server_url)).port)
        StubServer.reset()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    /** Runs the main looper (and time) until the condition holds, while the IO threads work. */
    fun waitFor(what: String = "condition", timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Starts the activity that the manifest names as the launcher's, as a device's launcher does. */
    fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return start(intent)
    }

    private val controllers = HashMap<Activity, ActivityController<*>>()

    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val clazz = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(clazz, intent).setup()
        controllers[controller.get()] = controller
        return controller.get()
    }

    /** A rotation: the activity is destroyed and made again from its saved state, fragments too. */
    fun recreate(a: Activity): Activity {
        val controller = controllers.remove(a)!!.recreate()
        controllers[controller.get()] = controller
        idle()
        return controller.get()
    }

    /** Waits until [from] starts another activity and starts it. */
    fun next(from: Activity, what: String = "next activity"): Activity {
        var intent: Intent? = null
        waitFor(what) { intent = shadowOf(from).nextStartedActivity; intent != null }
        return start(intent!!)
    }

    /** Plays the shared-element enter transition's start and end, the host's part on a device. */
    fun playEnterTransition(activity: Activity) {
        val transition = activity.window.sharedElementEnterTransition
        Transition::class.java.getDeclaredMethod("start").apply { isAccessible = true }.invoke(transition)
        Transition::class.java.getDeclaredMethod("end").apply { isAccessible = true }.invoke(transition)
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    fun <T : View> Activity.view(id: Int): T = findViewById(id)

    fun text(root: View, id: Int): String = root.findViewById<TextView>(id).text.toString()

    /** The camera's part: a QR code of [text] made and decoded by zxing, handed to the callback that
     *  the screen registered with its scanner view. */
    fun cameraScan(screen: View, text: String) {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
        val result = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(luminance(matrix))))
        val view = screen.findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner).barcodeView
        val field = BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }
        (field.get(view) as BarcodeCallback).barcodeResult(BarcodeResult(result, null))
    }

    /** A black-on-white picture of [matrix], as the camera would see it. */
    private fun luminance(matrix: BitMatrix): RGBLuminanceSource {
        val (w, h) = matrix.width to matrix.height
        return RGBLuminanceSource(w, h, IntArray(w * h) { if (matrix[it % w, it / w]) Color.BLACK else Color.WHITE })
    }

    /** The screen's scanner decodes QR codes only, whatever the intent: a Code 128 is not read. */
    fun assertDecodesQrOnly(screen: View) {
        val view = screen.findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner).barcodeView
        fun decodes(format: BarcodeFormat) = view.decoderFactory.createDecoder(HashMap<DecodeHintType, Any>())
            .decode(luminance(MultiFormatWriter().encode("INV-1001", format, 300, 100))) != null
        assertEquals(true to false, decodes(BarcodeFormat.QR_CODE) to decodes(BarcodeFormat.CODE_128))
    }

    /** Main recreated by a rotation: ready again, with no dialog left showing. */
    fun rotateMain(main: ActivityMain): ActivityMain {
        val again = recreate(main) as ActivityMain
        waitFor("first screen") { again.isReady }
        idle()
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        return again
    }

    /** The camera request denied and the warning's button tapped: the settings page it opens. */
    fun settingsFromWarning(a: BaseActivity): Intent {
        val asked = shadowOf(a).lastRequestedPermission
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        shadowOf(a).nextStartedActivityForResult // the permission request itself
        ((a.fm.findFragmentByTag(DialogWarning.TAG) as DialogFragment).dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        return shadowOf(a).nextStartedActivityForResult.intent
    }

    /** The settings page opened from the warning, then back from it with the camera granted. */
    fun grantCameraInSettings(a: BaseActivity) {
        val settings = settingsFromWarning(a)
        assertEquals("package:${app.packageName}", settings.dataString)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null)
    }

    /** Types text as a scanner that works like a keyboard does, Enter last. */
    fun scan(target: (KeyEvent) -> Unit, text: String) {
        val map = android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD)
        map.getEvents(text.toCharArray())!!.forEach(target)
        target(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        target(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
    }

    /** Splash, then login as the given user, then main with its enter transition played. */
    fun loginToMain(username: String = "alice", password: String = "alice123", company: String = "ACME TEST CO"): ActivityMain {
        val splash = launch()
        waitFor("companies stored") {
            (splash as BaseActivity).handlerFiles.readFileList(app.getString(R.string.companies), String::class.java).isNotEmpty()
        }
        idle(2000)
        val login = next(splash) as ActivityLogin
        login.view<MaterialEditText>(R.id.username).setText(username)
        login.view<MaterialEditText>(R.id.password).setText(password)
        login.view<MaterialDropdown>(R.id.company).setText(company)
        login.view<View>(R.id.sign_in_button).performClick()
        val main = next(login, "main after login") as ActivityMain
        playEnterTransition(main)
        waitFor("first screen") { main.isReady }
        idle()
        return main
    }
}
