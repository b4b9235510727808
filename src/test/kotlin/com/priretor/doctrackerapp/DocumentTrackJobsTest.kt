/*
 * Tests the Document Track search on ActivityMain, the trail activity it opens, and the
 * ActivityScan camera screen, including torch and permission handling. search fills the field and
 * clicks the button. listed then waits until the adapter holds the expected count and the last
 * position has been laid out, so row can read any position. openTrail chains search, listed and a
 * row click. scanned starts ActivityScan directly and returns the "scan" extra from its result.
 * Other tests pass hardware scanner keys straight to main.dispatchKeyEvent.
 */
package com.priretor.doctrackerapp

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.navigation.NavigationView
import com.priretor.doctrackerapp.TestSupport.app
import com.priretor.doctrackerapp.TestSupport.assertDecodesQrOnly
import com.priretor.doctrackerapp.TestSupport.grantCameraInSettings
import com.priretor.doctrackerapp.TestSupport.idle
import com.priretor.doctrackerapp.TestSupport.lastToast
import com.priretor.doctrackerapp.TestSupport.loginToMain
import com.priretor.doctrackerapp.TestSupport.next
import com.priretor.doctrackerapp.TestSupport.recreate
import com.priretor.doctrackerapp.TestSupport.resetServer
import com.priretor.doctrackerapp.TestSupport.scan
import com.priretor.doctrackerapp.TestSupport.start
import com.priretor.doctrackerapp.TestSupport.text
import com.priretor.doctrackerapp.TestSupport.view
import com.priretor.doctrackerapp.TestSupport.waitFor
import com.priretor.doctrackerapp.activities.ActivityDocumentTrail
import com.priretor.doctrackerapp.activities.ActivityMain
import com.priretor.doctrackerapp.activities.ActivityScan
import com.priretor.doctrackerapp.views.MaterialEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp") // a phone tall enough to show every listed row
class DocumentTrackJobsTest {
    @Before fun setUp() = resetServer()

    private fun rows(a: Activity) = a.view<RecyclerView>(R.id.recycler_view)

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, and the
     * non-null assertion then fails the test.
     */
    private fun row(list: RecyclerView, i: Int): View = list.findViewHolderForAdapterPosition(i)!!.itemView

    private fun search(main: ActivityMain, number: String) {
        main.view<MaterialEditText>(R.id.search).setText(number)
        main.view<View>(R.id.search_button).performClick()
    }

    /**
     * Waits until the adapter has count items and the last position has a view holder. With count
     * 0 the position is -1 and never has a holder, so empty results are checked through the
     * no-item views instead.
     */
    private fun listed(a: Activity, count: Int): RecyclerView {
        waitFor("$count rows") { rows(a).adapter!!.itemCount == count && rows(a).findViewHolderForAdapterPosition(count - 1) != null }
        return rows(a)
    }

    /**
     * Expects exactly one match for the number and clicks it.
     */
    private fun openTrail(main: ActivityMain, number: String): ActivityDocumentTrail {
        search(main, number)
        row(listed(main, 1), 0).performClick()
        return next(main, "trail") as ActivityDocumentTrail
    }

    /**
     * The text is decoded through the scanner view in the activity's window.
     */
    private fun decode(scan: ActivityScan, text: String) = TestSupport.cameraScan(scan.window.decorView, text)

    /**
     * Starts ActivityScan with is_freight, decodes the text, and checks that the activity finished
     * with RESULT_OK.
     */
    private fun scanned(text: String, freight: Boolean = false): String? {
        val scan = start(Intent(app, ActivityScan::class.java).putExtra("is_freight", freight)) as ActivityScan
        decode(scan, text)
        assertTrue(scan.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)
        return shadowOf(scan).resultIntent.getStringExtra("scan")
    }

    @Test fun searchListsMatchingDocuments() {
        val main = loginToMain()
        // The prefix "INV-100" matches three documents. The first row's number, date and type are
        // checked, and the no-item text stays hidden.
        search(main, "INV-100")
        val list = listed(main, 3)
        assertEquals("INV-1001", text(row(list, 0), R.id.document_no))
        assertEquals("2024-01-10", text(row(list, 0), R.id.document_date))
        assertEquals("Invoice", text(row(list, 0), R.id.document_type))
        assertEquals(View.GONE, main.view<View>(R.id.no_item_text).visibility)
    }

    @Test fun emptyFieldShowsErrorAndSendsNothingAndNoMatchShowsNoItem() {
        val main = loginToMain()
        search(main, "CN-5001")
        listed(main, 1)
        // An empty search only sets the error, as the unchanged list count after idle(500) shows.
        search(main, "")
        idle(500)
        assertEquals(app.getString(R.string.no_document_number_error), main.view<MaterialEditText>(R.id.search).error)
        // No request: the previous list was not cleared.
        assertEquals(1, rows(main).adapter!!.itemCount)

        // The keyboard's search key searches too.
        main.view<MaterialEditText>(R.id.search).setText("ZZZ-9")
        // A number with no match shows the no-item text, empties the list and shows the
        // no_document_found toast.
        main.findViewById<TextView>(R.id.text_input_edit_text).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor("no-item text") { main.view<View>(R.id.no_item_text).visibility == View.VISIBLE }
        assertEquals(0, rows(main).adapter!!.itemCount)
        assertEquals(app.getString(R.string.no_document_found), lastToast())
    }

    @Test fun tappingDocumentShowsItsTrail() {
        val trail = openTrail(loginToMain(), "INV-1001")
        assertEquals("INV-1001", text(trail.window.decorView, R.id.document_no))
        assertEquals("2024-01-10", text(trail.window.decorView, R.id.document_date))
        assertEquals("Invoice", text(trail.window.decorView, R.id.document_type))
        // document_info is hidden for a plain document. It is visible for a folio, as the next
        // test uses.
        assertEquals(View.GONE, trail.view<View>(R.id.document_info).visibility)
        val list = listed(trail, 3)
        assertEquals("Front Desk", text(row(list, 0), R.id.location_name))
        assertEquals("Alice Test", text(row(list, 0), R.id.check_in_user_name))
        assertEquals("2024-01-10T09:00:00", text(row(list, 0), R.id.datetime))
        // The second row has no location_name view, so it uses a different row layout from the
        // first and third.
        assertNull(row(list, 1).findViewById(R.id.location_name))
        assertEquals("Accounts", text(row(list, 2), R.id.location_name))
        // The first row's card is secondary_light and the third row's is success.
        val color = { i: Int -> (row(list, i) as MaterialCardView).cardBackgroundColor.defaultColor }
        assertEquals(ContextCompat.getColor(app, R.color.secondary_light), color(0))
        assertEquals(ContextCompat.getColor(app, R.color.success), color(2))
    }

    @Test fun trailWithoutRecordsAndFolioDocuments() {
        val main = loginToMain()
        val empty = openTrail(main, "INV-1003")
        waitFor("no record") { empty.view<View>(R.id.no_item_frame).visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.no_record), text(empty.window.decorView, R.id.no_item_text))

        val folio = openTrail(main, "FOL-0001")
        listed(folio, 1)
        folio.view<View>(R.id.document_info).performClick()
        var sheet: BottomSheetDialogFragment? = null
        // The assignment inside the lambda keeps the found sheet for use after the wait.
        waitFor("folio sheet") { sheet = folio.supportFragmentManager.findFragmentByTag("Modal Bottom Sheet") as BottomSheetDialogFragment?; sheet != null }
        idle()
        val dialog = sheet!!.requireDialog()
        assertEquals("Documents in Folio FOL-0001", dialog.findViewById<TextView>(R.id.title).text.toString())
        val docs = dialog.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, docs.adapter!!.itemCount)
        // The sheet lists the folio's two documents, with CN-5001 at position 1.
        assertEquals("CN-5001", text(docs.findViewHolderForAdapterPosition(1)!!.itemView, R.id.document_no))
        // A rotation closes the sheet: the copy restored without its list does not stay.
        val rotated = recreate(folio) as ActivityDocumentTrail
        assertNull(rotated.supportFragmentManager.findFragmentByTag("Modal Bottom Sheet"))
        // After recreate, the trail still lists its one row.
        listed(rotated, 1)
    }

    @Test fun scanButtonSearchesDecodedQrCode() {
        val main = loginToMain()
        main.view<View>(R.id.scan_button).performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        // Robolectric records the started intent but does not launch the activity, so the test
        // starts it itself and hands its result back with receiveResult.
        val scan = start(started.intent) as ActivityScan
        assertDecodesQrOnly(scan.window.decorView)
        // The payload has both "no" and "fn". Without is_freight the scan returns "no", so
        // INV-1002 is searched.
        decode(scan, """{"no":"INV-1002","fn":"FRT-001"}""")
        assertTrue(scan.isFinishing)
        shadowOf(main).receiveResult(started.intent, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        val list = listed(main, 1)
        assertEquals("INV-1002", text(row(list, 0), R.id.document_no))
    }

    @Test fun scanReadsFnForFreightAndPlainTextAsIs() {
        // With freight = true, "fn" is returned instead of "no". A plain text payload comes back
        // unchanged.
        assertEquals("FRT-001", scanned("""{"fn":"FRT-001","no":"INV-2001"}""", freight = true))
        assertEquals("INV-1003", scanned("INV-1003"))
    }

    @Test fun torchButtonFollowsTorch() {
        // When the camera flash feature is reported, the torch button shows. Each click switches
        // its icon between on and off, checked by drawable resource id.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
        val scan = start(Intent(app, ActivityScan::class.java)) as ActivityScan
        val torch = scan.view<MaterialButton>(R.id.torch_button)
        assertEquals(View.VISIBLE, torch.visibility)
        torch.performClick()
        assertEquals(R.drawable.icon_light_on, shadowOf(torch.icon).createdFromResId)
        torch.performClick()
        assertEquals(R.drawable.icon_light_off, shadowOf(torch.icon).createdFromResId)
    }

    @Test fun missingCameraPermissionIsAskedFor() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        // With CAMERA denied, the screen asks for that permission alone.
        val scan = start(Intent(app, ActivityScan::class.java)) as ActivityScan
        val asked = shadowOf(scan).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The grant is reported through onRequestPermissionsResult. idle(500) lets the scanner
        // start before decoding.
        scan.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle(500)
        assertEquals("INV-1001", run { decode(scan, "INV-1001"); shadowOf(scan).resultIntent.getStringExtra("scan") })
    }

    @Test fun cameraGrantedInSettingsStartsTheScanner() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val scan = start(Intent(app, ActivityScan::class.java)) as ActivityScan
        // Covers the route where the permission is granted in system settings rather than in the
        // request dialog.
        grantCameraInSettings(scan)
        assertEquals("INV-1001", run { decode(scan, "INV-1001"); shadowOf(scan).resultIntent.getStringExtra("scan") })
    }

    @Test fun hardwareScannerSearchesOnCurrentScreen() {
        val main = loginToMain()
        // Scanner keys sent to main search the current screen. The JSON's "no" lists INV-1002.
        scan({ main.dispatchKeyEvent(it) }, """{"no":"INV-1002"}""")
        assertEquals("INV-1002", text(row(listed(main, 1), 0), R.id.document_no))
        // The prefix "CN-500" then lists two rows.
        scan({ main.dispatchKeyEvent(it) }, "CN-500")
        listed(main, 2)
    }

    @Test fun hardwareScannerReadsFnOnWarehouseReceiving() {
        val main = loginToMain()
        // The menu action runs without opening the drawer. The idle lets the screen swap finish
        // before the title is read.
        main.view<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.warehouse_receiving_scan, 0)
        idle(400)
        assertEquals("Warehouse Receiving", main.supportActionBar!!.title)
        // On Warehouse Receiving, the scanner fills the search field with the payload's "fn"
        // value, not its "no".
        scan({ main.dispatchKeyEvent(it) }, """{"fn":"FRT-001","no":"INV-2001"}""")
        assertEquals("FRT-001", main.view<MaterialEditText>(R.id.search).text)
    }
}
