/*
 * Tests three fragment screens that keep scanning continuously: check point, folio creation and
 * warehouse receiving. Because no menu item opens them, each is put straight into ActivityMain's
 * container. A test follows the screen's own flow. A location or scan type dialog comes first,
 * then documents come in by camera, the manual input dialog or the bottom sheet, and a submit ends
 * with a result dialog. Helpers find dialogs by tag, press their AlertDialog buttons and read the
 * document count. After every dialog the tests check isResume to confirm scanning has started
 * again. The main field is shared by the helpers: host sets it on first use and rotation replaces
 * it.
 */
package com.priretor.doctrackerapp

import android.app.Dialog
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.priretor.doctrackerapp.TestSupport.assertDecodesQrOnly
import com.priretor.doctrackerapp.TestSupport.idle
import com.priretor.doctrackerapp.TestSupport.loginToMain
import com.priretor.doctrackerapp.TestSupport.resetServer
import com.priretor.doctrackerapp.TestSupport.rotateMain
import com.priretor.doctrackerapp.TestSupport.scan
import com.priretor.doctrackerapp.TestSupport.waitFor
import com.priretor.doctrackerapp.activities.ActivityInfraredReceivingScan
import com.priretor.doctrackerapp.activities.ActivityMain
import com.priretor.doctrackerapp.activities.ActivityQRReceivingScan
import com.priretor.doctrackerapp.enums.ScanType
import com.priretor.doctrackerapp.fragments.FragmentCheckPointScan
import com.priretor.doctrackerapp.fragments.FragmentFolioCreationScan
import com.priretor.doctrackerapp.fragments.FragmentWarehouseReceivingScan
import com.priretor.doctrackerapp.profiles.Freight
import com.priretor.doctrackerapp.views.MaterialDropdown
import com.priretor.doctrackerapp.views.MaterialEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ContinuousScanScreensTest {
    @Before fun setUp() = resetServer()

    /**
     * host sets this on first use. The rotation test reassigns it, so later host calls use the
     * recreated activity.
     */
    private lateinit var main: ActivityMain

    /** The host's part: no menu item opens these screens, so they are put in main's container. */
    private fun <T : Fragment> host(fragment: T): T {
        // JUnit makes a new instance for each test method, so each test logs in once, on its first
        // host call.
        if (!::main.isInitialized) main = loginToMain()
        // commitNow applies the replace at once, so requireView works straight after. The idle
        // lets posted work run, such as the opening dialog.
        main.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commitNow()
        idle()
        return fragment
    }

    /**
     * Consecutive camera scans in a test, such as the repeated INV-1001, each wait out the
     * cool-down before the next one.
     */
    private fun camera(fragment: Fragment, text: String) {
        TestSupport.cameraScan(fragment.requireView(), text)
        idle(2000) // the screen's cool-down
    }

    /**
     * Idles and polls until the tagged DialogFragment exists and its dialog is showing, then
     * returns it. The cast is unchecked against T, so a wrong T fails only where the result is
     * used.
     */
    private fun <T : DialogFragment> shown(fm: FragmentManager, tag: String): T {
        @Suppress("UNCHECKED_CAST")
        waitFor(tag) { idle(); (fm.findFragmentByTag(tag) as T?)?.dialog?.isShowing == true }
        @Suppress("UNCHECKED_CAST")
        return fm.findFragmentByTag(tag) as T
    }

    /**
     * Reads the dialog's message view. It throws if the dialog has no view with that id.
     */
    private fun Dialog.message() = findViewById<TextView>(R.id.message).text.toString()

    /**
     * Assumes an AlertDialog and clicks the button for which, for example BUTTON_POSITIVE. The
     * idle lets the click's effects apply.
     */
    private fun Dialog.press(which: Int) {
        (this as AlertDialog).getButton(which).performClick()
        idle()
    }

    /**
     * The count is read as text, so waitCount compares it with n.toString().
     */
    private fun count(fragment: Fragment) = TestSupport.text(fragment.requireView(), R.id.scan_document_count)

    private fun waitCount(fragment: Fragment, n: Int) = waitFor("count $n") { count(fragment) == n.toString() }

    /** Fills the manual input dialog by the scanner's keys (or typing), then confirms. */
    private fun manualInput(text: String, typed: Boolean = false) {
        val dialog = shown<DialogFragment>(main.supportFragmentManager, "Dialog Manual Input").requireDialog()
        dialog.press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(main.getString(R.string.no_document_number_error), dialog.findViewById<MaterialEditText>(R.id.manual_input).error)
        if (typed) dialog.findViewById<MaterialEditText>(R.id.manual_input).setText(text)
        else scan({ dialog.dispatchKeyEvent(it) }, text)
        dialog.press(AlertDialog.BUTTON_POSITIVE)
    }

    /**
     * Checks the message, then confirms. Tests then assert isResume to show that confirming starts
     * scanning again.
     */
    private fun warning(fragment: Fragment, message: String) {
        val dialog = shown<DialogFragment>(fragment.childFragmentManager, "Dialog Warning").requireDialog()
        assertEquals(message, dialog.message())
        dialog.press(AlertDialog.BUTTON_POSITIVE)
    }

    /**
     * The location dialog opens by itself when the screen is hosted. The dropdown text is set,
     * then OK is pressed.
     */
    private fun pickLocation(screen: FragmentCheckPointScan, location: String) {
        val dialog = shown<DialogFragment>(screen.childFragmentManager, "Dialog Select Location").requireDialog()
        val dropdown = dialog.findViewById<MaterialDropdown>(R.id.dropdown)
        dropdown.setText(location)
        dialog.press(AlertDialog.BUTTON_POSITIVE)
    }

    @Test fun checkPointScanTracksDocumentsAtTheChosenLocation() {
        val screen = host(FragmentCheckPointScan())
        // Pressing OK with no location keeps the dialog open and sets no_location_error on the
        // dropdown, so pickLocation can still find the dialog.
        val dialog = shown<DialogFragment>(screen.childFragmentManager, "Dialog Select Location").requireDialog()
        val dropdown = dialog.findViewById<MaterialDropdown>(R.id.dropdown)
        val list = dropdown.findViewById<android.widget.AutoCompleteTextView>(R.id.auto_complete_text_view).adapter
        assertEquals(listOf("Front Desk", "Warehouse", "Accounts"), (0 until list.count).map { list.getItem(it) })
        dialog.press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(main.getString(R.string.no_location_error), dropdown.error)
        pickLocation(screen, "Warehouse")
        // Once a location is chosen, the header shows it, scanning resumes and the camera is
        // checked by assertDecodesQrOnly.
        assertEquals("Check Point: Warehouse", TestSupport.text(screen.requireView(), R.id.check_point))
        assertTrue(screen.isResume)
        assertDecodesQrOnly(screen.requireView())

        // A camera JSON payload and a manual JSON entry each add one document, raising the count
        // to 2.
        camera(screen, """{"no":"INV-1001"}""")
        waitCount(screen, 1)
        screen.requireView().findViewById<View>(R.id.infrared_button).performClick()
        manualInput("""{"no":"CN-5001"}""")
        waitCount(screen, 2)

        screen.requireView().findViewById<View>(R.id.submit_button).performClick()
        // The result dialog counts both documents. The count is already "0" while the dialog
        // shows, and pressing OK resumes scanning.
        val done = shown<DialogFragment>(screen.childFragmentManager, "Dialog Simple").requireDialog()
        assertEquals("2 document(s) tracked at Warehouse", done.message())
        assertEquals("0", count(screen))
        done.press(AlertDialog.BUTTON_POSITIVE)
        assertTrue(screen.isResume)
    }

    @Test fun checkPointScanWarnsOnEmptySubmitDuplicateAndUnknownThenResumes() {
        val screen = host(FragmentCheckPointScan())
        pickLocation(screen, "Front Desk")
        // A submit with no documents only warns with no_document_message, and scanning resumes.
        screen.requireView().findViewById<View>(R.id.submit_button).performClick()
        warning(screen, main.getString(R.string.no_document_message))
        assertTrue(screen.isResume)

        // The same plain number twice gives the duplicate warning. An unknown number gives the
        // not-found warning, and the count stays at 1.
        camera(screen, "INV-1001")
        waitCount(screen, 1)
        camera(screen, "INV-1001")
        warning(screen, "Document INV-1001 has already been scanned.")
        assertTrue(screen.isResume)
        camera(screen, "NOPE-404")
        warning(screen, "Document NOPE-404 was not found.")
        assertTrue(screen.isResume)
        assertEquals("1", count(screen))
    }

    /**
     * The unknown number's check is still pending when the screen is removed. The sleep and idle
     * loop lets the answer arrive. The test passes if nothing throws, and a null host shows the
     * fragment is detached.
     */
    @Test fun aCheckAnsweredAfterTheScreenClosedChangesNothing() {
        val screen = host(FragmentCheckPointScan())
        pickLocation(screen, "Warehouse")
        TestSupport.cameraScan(screen.requireView(), "NOPE-404")
        main.supportFragmentManager.beginTransaction().remove(screen).commitNow()
        repeat(20) { Thread.sleep(50); idle() } // the answer arrives
        assertEquals(null, screen.host)
    }

    @Test fun aRotationClosesTheLocationScanTypeAndManualInputDialogs() {
        // The infrared button opens manual input on top of the screen's first dialog, so two
        // dialogs show. On the second pass, a count of exactly two among dialogs still showing
        // also shows the first screen's dialogs did not stay open after its rotation.
        for (screen in listOf(FragmentCheckPointScan(), FragmentWarehouseReceivingScan())) {
            host(screen)
            screen.requireView().findViewById<View>(R.id.infrared_button).performClick()
            idle()
            assertEquals(2, ShadowDialog.getShownDialogs().count { it.isShowing })
            main = rotateMain(main)
        }
    }

    @Test fun documentSheetAddsByButtonAndScannerKeys() {
        val screen = host(FragmentCheckPointScan())
        pickLocation(screen, "Accounts")
        // While the document sheet is open, scanning is paused. Its add button leads to manual
        // input, where the number is typed.
        screen.requireView().findViewById<View>(R.id.scan_document_card).performClick()
        var sheet = shown<DialogFragment>(screen.childFragmentManager, "Modal Bottom Sheet")
        assertTrue(!screen.isResume)
        sheet.requireDialog().findViewById<View>(R.id.add_item_button).performClick()
        manualInput("INV-1002", typed = true)
        waitCount(screen, 1)

        screen.requireView().findViewById<View>(R.id.scan_document_card).performClick()
        sheet = shown(screen.childFragmentManager, "Modal Bottom Sheet")
        val sheetDialog = sheet.requireDialog()
        // The second opening is fed by scanner keys sent to the sheet's own dialog. The JSON's
        // "no" adds INV-1003, and scanning resumes.
        scan({ sheetDialog.dispatchKeyEvent(it) }, """{"no":"INV-1003"}""")
        waitCount(screen, 2)
        assertTrue(screen.isResume)
    }

    @Test fun folioScanAddsDocumentsAndCreatesWithoutALocation() {
        val screen = host(FragmentFolioCreationScan())
        // The folio screen hides the check point card and starts scanning without any location
        // dialog.
        assertEquals(View.GONE, screen.requireView().findViewById<View>(R.id.check_point_card).visibility)
        assertTrue(screen.isResume)
        assertDecodesQrOnly(screen.requireView())
        screen.requireView().findViewById<View>(R.id.submit_button).performClick()
        warning(screen, main.getString(R.string.no_document_message))

        camera(screen, """{"no":"INV-1003"}""")
        waitCount(screen, 1)
        // The plain number names the document already added by JSON, so it is a duplicate.
        camera(screen, "INV-1003")
        warning(screen, "Document INV-1003 has already been scanned.")
        screen.requireView().findViewById<View>(R.id.infrared_button).performClick()
        manualInput("CN-5002")
        waitCount(screen, 2)
        screen.requireView().findViewById<View>(R.id.scan_document_card).performClick()
        val sheetDialog = shown<DialogFragment>(screen.childFragmentManager, "Modal Bottom Sheet").requireDialog()
        // Keys sent to the sheet with an unknown number give the not-found warning, and the count
        // stays at 2.
        scan({ sheetDialog.dispatchKeyEvent(it) }, "NOPE-9")
        warning(screen, "Document NOPE-9 was not found.")

        screen.requireView().findViewById<View>(R.id.submit_button).performClick()
        val done = shown<DialogFragment>(screen.childFragmentManager, "Dialog Simple").requireDialog()
        // The submit reports the two added documents under folio FOL-0001 and resets the count.
        assertEquals("2 document(s) added to folio FOL-0001", done.message())
        assertEquals("0", count(screen))
    }

    @Test fun warehouseScanOpensTheChosenReceivingScreenWithFreightAndScanType() {
        val screen = host(FragmentWarehouseReceivingScan())
        val dialog = shown<DialogFragment>(screen.childFragmentManager, "Dialog Select Location").requireDialog()
        val dropdown = dialog.findViewById<MaterialDropdown>(R.id.dropdown)
        // The scan type dropdown starts at "Normal". Clearing it and pressing OK sets
        // no_scan_type_error.
        assertEquals("Normal", dropdown.text)
        dropdown.setText("")
        dialog.press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(main.getString(R.string.no_scan_type_error), dropdown.error)
        dropdown.setText("Auto CN")
        dialog.press(AlertDialog.BUTTON_POSITIVE)
        assertEquals("Scan Type: Auto CN", TestSupport.text(screen.requireView(), R.id.check_point))
        assertDecodesQrOnly(screen.requireView())

        // In each pass, a freight JSON scan opens a mode dialog. The positive button starts the QR
        // receiving screen and the negative one the infrared screen. Both intents carry the
        // Freight (FRT-001 with 3 invoices) and ScanType.AUTO_CN. Scanning resumes, so the second
        // pass can scan again.
        for ((button, screenClass) in listOf(AlertDialog.BUTTON_POSITIVE to ActivityQRReceivingScan::class.java,
                AlertDialog.BUTTON_NEGATIVE to ActivityInfraredReceivingScan::class.java)) {
            camera(screen, """{"fn":"FRT-001"}""")
            val modes = shown<DialogFragment>(screen.childFragmentManager, "Dialog Simple").requireDialog()
            modes.press(button)
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(screenClass.name, intent.component!!.className)
            val freight = intent.getSerializableExtra("freight") as Freight
            assertEquals("FRT-001" to 3, freight.number to freight.invoiceList.size)
            assertEquals(ScanType.AUTO_CN, intent.getSerializableExtra("scan_type"))
            assertTrue(screen.isResume)
        }
    }

    @Test fun warehouseScanWarnsOnUnknownFreightEnteredByScanner() {
        val screen = host(FragmentWarehouseReceivingScan())
        // Pressing OK right away accepts the preset scan type. The manual JSON entry's "fn" names
        // an unknown freight, which gives the not-found warning.
        shown<DialogFragment>(screen.childFragmentManager, "Dialog Select Location").requireDialog()
            .press(AlertDialog.BUTTON_POSITIVE)
        screen.requireView().findViewById<View>(R.id.infrared_button).performClick()
        manualInput("""{"fn":"FRT-404"}""")
        warning(screen, "Document FRT-404 was not found.")
        assertTrue(screen.isResume)
    }
}
