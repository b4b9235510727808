/*
 * Drives the warehouse receiving job from the drawer: searching a freight, choosing its scan type,
 * and receiving its invoices by camera, by typing or by a keyboard-style scanner, against the test
 * server that setUp empties before each test. openReceiving logs in and sets main and frag, which
 * search, pick and cards then use, so each test must run it first, either directly or through
 * receive. In the test data FRT-001 holds three invoices, with INV-2001 already scanned. The
 * freight dialog's positive button opens the QR screen and its negative button the infrared one.
 */
package com.priretor.doctrackerapp

import android.Manifest
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.priretor.doctrackerapp.TestSupport.app
import com.priretor.doctrackerapp.TestSupport.assertDecodesQrOnly
import com.priretor.doctrackerapp.TestSupport.grantCameraInSettings
import com.priretor.doctrackerapp.TestSupport.idle
import com.priretor.doctrackerapp.TestSupport.lastToast
import com.priretor.doctrackerapp.TestSupport.loginToMain
import com.priretor.doctrackerapp.TestSupport.next
import com.priretor.doctrackerapp.TestSupport.recreate
import com.priretor.doctrackerapp.TestSupport.resetServer
import com.priretor.doctrackerapp.TestSupport.rotateMain
import com.priretor.doctrackerapp.TestSupport.scan
import com.priretor.doctrackerapp.TestSupport.start
import com.priretor.doctrackerapp.TestSupport.text
import com.priretor.doctrackerapp.TestSupport.waitFor
import com.priretor.doctrackerapp.activities.ActivityInfraredReceivingScan
import com.priretor.doctrackerapp.activities.ActivityMain
import com.priretor.doctrackerapp.activities.ActivityQRReceivingScan
import com.priretor.doctrackerapp.activities.ActivityScan
import com.priretor.doctrackerapp.dialogs.DialogSelectFreight
import com.priretor.doctrackerapp.dialogs.DialogWarning
import com.priretor.doctrackerapp.enums.ScanType
import com.priretor.doctrackerapp.fragments.FragmentBottomSheetInvoiceList
import com.priretor.doctrackerapp.fragments.FragmentWarehouseReceiving
import com.priretor.doctrackerapp.profiles.Freight
import com.priretor.doctrackerapp.views.MaterialDropdown
import com.priretor.doctrackerapp.views.MaterialEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WarehouseReceivingJobTest {
    /**
     * Set only by openReceiving; reading either field before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var main: ActivityMain
    private lateinit var frag: FragmentWarehouseReceiving

    @Before fun setUp() = resetServer()

    /** Login, then the drawer's Warehouse Receiving item tapped as a user would. */
    private fun openReceiving() {
        main = loginToMain()
        // The toolbar's menu button opens the drawer (its slide does not play here), then the item is tapped.
        val toolbar = main.findViewById<ViewGroup>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        idle(400)
        // Runs the menu item's action by its id rather than clicking the item's row view.
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.warehouse_receiving_scan, 0)
        idle(400)
        // The cast fails unless the item put the receiving screen into the container.
        frag = main.supportFragmentManager.findFragmentById(R.id.fragment_container) as FragmentWarehouseReceiving
    }

    /**
     * requireView throws if the fragment has no view yet.
     */
    private fun fv(id: Int): View = frag.requireView().findViewById(id)

    private fun search(number: String) {
        (fv(R.id.search) as MaterialEditText).setText(number)
        fv(R.id.search_button).performClick()
        // Returns once the progress frame is not visible, which is also true if the frame never
        // showed.
        waitFor("search") { main.findViewById<View>(R.id.progress_frame).visibility != View.VISIBLE }
    }

    /**
     * idle() first lets the adapter's changes be laid out, since childCount counts only rows that
     * are laid out.
     */
    private fun cards(root: View): RecyclerView { idle(); return root.findViewById(R.id.recycler_view) }

    /** Taps the freight card, picks [type] and taps the button [which]; returns the dialog. */
    private fun pick(type: String, which: Int): AlertDialog {
        // After a search, row 0 is the freight card; tapping it shows the scan type dialog in the
        // fragment's child manager.
        cards(frag.requireView()).getChildAt(0).performClick()
        idle()
        val dialog = (frag.childFragmentManager.findFragmentByTag(DialogSelectFreight.TAG) as DialogSelectFreight).dialog as AlertDialog
        dialog.findViewById<MaterialDropdown>(R.id.dropdown)!!.setText(type)
        // The dialog is returned even when a refused choice keeps it open, so callers can read its
        // error.
        dialog.getButton(which).performClick()
        idle()
        return dialog
    }

    /** The callback that the screen registered with its DecoratedBarcodeView, as the camera calls it. */
    private fun camera(a: Activity, text: String) {
        // The decor view is the root in which cameraScan finds the screen's scanner view; idle()
        // then lets the result's handling run.
        TestSupport.cameraScan(a.window.decorView, text)
        idle()
    }

    private fun submit(a: Activity) {
        a.findViewById<View>(R.id.submit_button).performClick()
        // The answer arrives while the looper is polled; idle() then lets the finish and the toast
        // run.
        waitFor("submit answer") { a.findViewById<View>(R.id.progress_frame).visibility != View.VISIBLE }
        idle()
    }

    @Test fun receivesFreightByCameraFromDrawer() {
        openReceiving()
        search("FRT-001")
        assertEquals("FRT-001", text(cards(frag.requireView()).getChildAt(0), R.id.document_no))
        pick("Auto CN", AlertDialog.BUTTON_POSITIVE)
        // The positive button with Auto CN opens the QR screen for the freight, starting from its
        // one scanned invoice.
        val qr = next(main) as ActivityQRReceivingScan
        assertEquals("FRT-001", text(qr.window.decorView, R.id.document_no))
        assertEquals("1", text(qr.window.decorView, R.id.scan_document_count))
        assertDecodesQrOnly(qr.window.decorView)
        // The "no" field of the JSON is taken as the invoice number, raising the count from 1 to
        // 2.
        camera(qr, """{"no":"INV-2002"}""")
        assertEquals("2", text(qr.window.decorView, R.id.scan_document_count))
        submit(qr)
        assertTrue(qr.isFinishing)
        // Only the newly scanned invoice is reported: 2 are shown, 1 was already received, so the
        // toast says 1.
        assertEquals("1 invoice(s) of freight FRT-001 received", lastToast())
        search("FRT-001")
        pick("Normal", AlertDialog.BUTTON_NEGATIVE)
        val infrared = next(main) as ActivityInfraredReceivingScan
        // The second visit reads the stored scan back: the infrared screen counts 2, and INV-2002
        // is refused as already scanned.
        assertTrue(text(infrared.window.decorView, R.id.scanned).endsWith("2"))
        infrared.findViewById<MaterialEditText>(R.id.search).setText("INV-2002")
        infrared.findViewById<View>(R.id.search_button).performClick()
        assertEquals(main.getString(R.string.invoice_already_scanned), infrared.findViewById<MaterialEditText>(R.id.search).error)
    }

    @Test fun searchesFreightByTypingCameraAndScanner() {
        openReceiving()
        // An empty number sets the field's error.
        search("")
        assertEquals(main.getString(R.string.no_document_number_error), (fv(R.id.search) as MaterialEditText).error)
        // An unknown freight shows the empty-list text and a toast.
        search("FRT-404")
        assertEquals(View.VISIBLE, fv(R.id.no_item_text).visibility)
        assertEquals(main.getString(R.string.no_document_found), lastToast())
        fv(R.id.scan_button).performClick()
        // The scan button asks for a camera scan marked as a freight search. The test starts that
        // activity itself and hands its result back with receiveResult.
        val request = shadowOf(main).nextStartedActivity
        assertTrue(request.getBooleanExtra("is_freight", false))
        val camera = start(request) as ActivityScan
        // The JSON carries both an invoice number and "fn", and the card that follows shows
        // FRT-002, the "fn" value.
        camera(camera, """{"no":"INV-3001","fn":"FRT-002"}""")
        shadowOf(main).receiveResult(request, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        waitFor("camera search") { cards(frag.requireView()).childCount == 1 }
        assertEquals("FRT-002", text(cards(frag.requireView()).getChildAt(0), R.id.document_no))
        assertEquals(View.GONE, fv(R.id.no_item_text).visibility)
        // A keyboard-style scan into main searches by the JSON's "fn", replacing FRT-002's card
        // with FRT-001's.
        scan({ main.dispatchKeyEvent(it) }, """{"fn":"FRT-001"}""")
        waitFor("scanner search") { main.findViewById<View>(R.id.progress_frame).visibility != View.VISIBLE }
        assertEquals("FRT-001", text(cards(frag.requireView()).getChildAt(0), R.id.document_no))
    }

    @Test fun scanTypeIsRequiredAndInfraredGetsFreight() {
        openReceiving()
        search("FRT-001")
        // An empty scan type is refused by both buttons: the dialog stays showing with its error
        // set, and it is dismissed before the next round.
        for (button in listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE)) {
            val dialog = pick("", button)
            assertTrue(dialog.isShowing)
            assertEquals(main.getString(R.string.no_scan_type_error), dialog.findViewById<MaterialDropdown>(R.id.dropdown)!!.error)
            dialog.dismiss()
            idle()
        }
        // Neither refused choice started a screen.
        assertEquals(null, shadowOf(main).nextStartedActivity)
        // The negative button opens the infrared screen even with Auto CN, passing the freight and
        // the scan type as extras.
        pick("Auto CN", AlertDialog.BUTTON_NEGATIVE)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ActivityInfraredReceivingScan::class.java.name, intent.component!!.className)
        assertEquals("FRT-001", (intent.getSerializableExtra("freight") as Freight).number)
        assertEquals(ScanType.AUTO_CN, intent.getSerializableExtra("scan_type"))
        // Picking a type clears the search field and the freight list.
        assertEquals("", (fv(R.id.search) as MaterialEditText).text)
        assertEquals(0, cards(frag.requireView()).childCount)
    }

    @Test fun cameraGrantedInSettingsStartsTheScanner() {
        openReceiving()
        search("FRT-001")
        // The permission is denied after log in, so the QR screen's own request is the one that
        // gets refused. grantCameraInSettings then returns from the settings page with the camera
        // granted.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        pick("Auto CN", AlertDialog.BUTTON_POSITIVE)
        val qr = next(main) as ActivityQRReceivingScan
        grantCameraInSettings(qr)
        // A plain number, not wrapped in JSON, is also accepted and counted.
        camera(qr, "INV-2002")
        assertEquals("2", text(qr.window.decorView, R.id.scan_document_count))
    }

    @Test fun aRotationClosesTheInvoiceSheetAndTheFreightDialog() {
        val qr = receive("FRT-001", "Auto CN", AlertDialog.BUTTON_POSITIVE)
        // The scanned-documents card opens the invoice sheet before the rotation.
        qr.findViewById<View>(R.id.scan_document_card).performClick()
        idle()
        val rotated = recreate(qr) as ActivityQRReceivingScan
        // The recreated screen shows no sheet, scanning is resumed, and the camera still counts.
        assertEquals(null, rotated.supportFragmentManager.findFragmentByTag(FragmentBottomSheetInvoiceList.TAG))
        assertTrue(rotated.isResume)
        camera(rotated, "INV-2002")
        assertEquals("2", text(rotated.window.decorView, R.id.scan_document_count))

        // Back on main, the freight dialog is opened, and rotateMain checks that the rotation
        // leaves it closed.
        search("FRT-001")
        cards(frag.requireView()).getChildAt(0).performClick()
        idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        rotateMain(main)
    }

    /** Opens the receiving screen of [freight] by the given button with the given scan type. */
    private fun receive(freight: String, type: String, which: Int): Activity {
        openReceiving()
        search(freight)
        pick(type, which)
        return next(main)
    }

    private fun warning(a: ActivityQRReceivingScan): AlertDialog =
        (a.supportFragmentManager.findFragmentByTag(DialogWarning.TAG) as DialogWarning).dialog as AlertDialog

    @Test fun cameraRefusesStrangersAndRepeatsAndSheetTakesScanner() {
        val qr = receive("FRT-001", "Auto CN", AlertDialog.BUTTON_POSITIVE) as ActivityQRReceivingScan
        // A number outside the freight and one already scanned each raise a warning that includes
        // the number in its message.
        for ((number, message) in listOf("INV-9999" to R.string.invoice_not_in_freight_with_number,
                "INV-2001" to R.string.invoice_already_scanned_with_number)) {
            camera(qr, number)
            val dialog = warning(qr)
            assertEquals(qr.getString(message, number), text(dialog.window!!.decorView, R.id.message))
            // The warning pauses scanning; after OK, 2.1 s of looper time passes before scanning
            // is checked as resumed.
            assertFalse(qr.isResume)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle(2100)
            assertTrue(qr.isResume)
        }
        // Neither refused scan changed the count.
        assertEquals("1", text(qr.window.decorView, R.id.scan_document_count))
        qr.findViewById<View>(R.id.scan_document_card).performClick()
        idle()
        val sheet = qr.supportFragmentManager.findFragmentByTag(FragmentBottomSheetInvoiceList.TAG) as FragmentBottomSheetInvoiceList
        // An open sheet pauses the camera. Scanner keys sent to the sheet's dialog still add
        // INV-2003, raising the count to 2 and resuming scanning.
        assertFalse(qr.isResume)
        scan({ sheet.requireDialog().dispatchKeyEvent(it) }, "INV-2003")
        idle()
        assertEquals("2", text(qr.window.decorView, R.id.scan_document_count))
        assertTrue(qr.isResume)
        qr.findViewById<View>(R.id.scan_document_card).performClick()
        idle()
        // The reopened sheet lists INV-2003 first, with a scan date and with the credit note mark
        // shown for an Auto CN receiving.
        val row = cards(sheet.requireDialog().window!!.decorView).getChildAt(0)
        assertEquals("INV-2003", text(row, R.id.document_no))
        assertTrue(text(row, R.id.scan_date).isNotEmpty())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.credit_note).visibility)
    }

    @Test fun infraredChecksTypedAndScannedNumbersNewestFirst() {
        val ir = receive("FRT-001", "Normal", AlertDialog.BUTTON_NEGATIVE) as ActivityInfraredReceivingScan
        val field = ir.findViewById<MaterialEditText>(R.id.search)
        // The infrared screen shows FRT-001's three invoices and the one already scanned.
        assertEquals("Total\n3", text(ir.window.decorView, R.id.total))
        assertEquals("Scanned\n1", text(ir.window.decorView, R.id.scanned))
        // An empty number, a number outside the freight and a repeated number each set their own
        // error on the field.
        for ((number, error) in listOf("" to R.string.no_document_number_error,
                "INV-9999" to R.string.invoice_not_in_freight, "INV-2001" to R.string.invoice_already_scanned)) {
            field.setText(number)
            ir.findViewById<View>(R.id.search_button).performClick()
            assertEquals(ir.getString(error), field.error)
        }
        // INV-2002 is typed here; with INV-2003 added by the scanner below, the scanned count
        // reaches 3.
        field.setText("INV-2002")
        ir.findViewById<View>(R.id.search_button).performClick()
        Thread.sleep(1100) // scan dates are the wall clock's, to the second
        scan({ ir.dispatchKeyEvent(it) }, """{"no":"INV-2003"}""")
        assertEquals("Scanned\n3", text(ir.window.decorView, R.id.scanned))
        val list = cards(ir.window.decorView)
        // Scanned a second apart: by number INV-2002 would lead, by scan date INV-2003 does.
        assertEquals("INV-2003", text(list.getChildAt(0), R.id.document_no))
        // A Normal receiving hides the credit note mark.
        assertEquals(View.GONE, list.getChildAt(0).findViewById<View>(R.id.credit_note).visibility)
        submit(ir)
        assertTrue(ir.isFinishing)
        // Only the two invoices scanned on this screen are reported.
        assertEquals("2 invoice(s) of freight FRT-001 received", lastToast())
    }
}
