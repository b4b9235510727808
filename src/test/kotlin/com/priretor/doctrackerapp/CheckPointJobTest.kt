/*
 * Exercises the check point scan screen of ActivityMain the way a user and a device would, and
 * shares those actions with the folio tests through the Steps object. Each step reaches the screen
 * through its views: open picks a drawer item, add and scanner enter a number, cameraScan hands
 * back a camera result, and trail opens a document's history from Document Tracks. The calls have
 * to run in order. Each test first calls resetServer, then loginToMain, then Steps.open, and only
 * after add or settle may it read rows, titles or dialogs. settle is what makes this order hold:
 * it waits until the shared progress_frame is no longer visible, so a test never reads a screen
 * that is still loading.
 */
package com.priretor.doctrackerapp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageButton
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.priretor.doctrackerapp.TestSupport.idle
import com.priretor.doctrackerapp.TestSupport.lastToast
import com.priretor.doctrackerapp.TestSupport.loginToMain
import com.priretor.doctrackerapp.TestSupport.next
import com.priretor.doctrackerapp.TestSupport.resetServer
import com.priretor.doctrackerapp.TestSupport.text
import com.priretor.doctrackerapp.TestSupport.waitFor
import com.priretor.doctrackerapp.activities.ActivityMain
import com.priretor.doctrackerapp.activities.ActivityScan
import com.priretor.doctrackerapp.views.MaterialDropdown
import com.priretor.doctrackerapp.views.MaterialEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** Steps shared by the check point and folio tests: a user's taps and the devices' input. */
object Steps {
    /** Opens the drawer and picks the item, as a user does; the swap is posted 350 ms later. */
    fun open(main: ActivityMain, itemId: Int): Fragment {
        // Clicks the first ImageButton among the toolbar's children to open the drawer. If the
        // toolbar has no such child, first throws and the step fails there.
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        // performIdentifierAction with flags 0 runs the menu item's action as a tap would, so
        // itemId alone chooses the screen.
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(itemId, 0)
        // The 400 passed to idle exceeds the 350 ms delay, so the fragment swap is done before the
        // container is read.
        idle(400)
        // The non-null assertion fails the step at once if the container holds no fragment after
        // the swap.
        val fragment = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        // Waits out the new screen's first load before anything reads its list or fields.
        waitFor("screen ready") { main.findViewById<View>(R.id.progress_frame).visibility != View.VISIBLE }
        return fragment
    }

    fun list(f: Fragment): RecyclerView = f.requireView().findViewById(R.id.recycler_view)

    /**
     * Reads document_no from each child the RecyclerView has laid out, in child order. Rows that
     * are not laid out are not read, so the result holds only what fits on screen. The short idle
     * lets pending layout work run before the children are read.
     */
    fun rows(f: Fragment): List<String> = list(f).let { rv ->
        idle(50)
        (0 until rv.childCount).map { text(rv.getChildAt(it), R.id.document_no) }
    }

    /** Types a number and taps search, then waits for the answer. */
    fun add(main: ActivityMain, f: Fragment, number: String) {
        // The number goes into the custom MaterialEditText, and the click then starts the search
        // request.
        f.requireView().findViewById<MaterialEditText>(R.id.search).setText(number)
        f.requireView().findViewById<View>(R.id.search_button).performClick()
        settle(main)
    }

    /**
     * The first idle gives the click time to show the loading frame. Without it, the wait could
     * pass before any request has begun. The closing idle lets the answer's list, title or dialog
     * updates be applied.
     */
    fun settle(main: ActivityMain) {
        idle(50)
        waitFor("answer") { main.findViewById<View>(R.id.progress_frame).visibility != View.VISIBLE }
        idle(50)
    }

    /**
     * Returns null if no fragment has the tag, if its dialog has not been created, or if the
     * dialog has no message view. The cast throws if the tagged fragment is not a DialogFragment.
     */
    fun dialogText(f: Fragment, tag: String): String? =
        (f.childFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog?.findViewById<TextView>(R.id.message)?.text?.toString()

    /**
     * The non-null cast makes this fail when no dialog with the tag exists. The idle lets the
     * dismissal finish, so a later lookup by the same tag finds only a new dialog.
     */
    fun dismiss(f: Fragment, tag: String) {
        (f.childFragmentManager.findFragmentByTag(tag) as DialogFragment).dismiss()
        idle()
    }

    /** Delivers the camera screen's result as the device would. */
    fun cameraScan(main: Activity, f: Fragment, number: String) {
        // The scan button must start ActivityScan for a result. The assertion checks the started
        // component, and receiveResult then returns RESULT_OK with the number under the "scan"
        // extra.
        f.requireView().findViewById<View>(R.id.scan_button).performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(ActivityScan::class.java.name, started.intent.component!!.className)
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("scan", number))
    }

    /** Searches Document Tracks for a number and opens its trail. */
    fun trail(main: ActivityMain, number: String): Activity {
        // Searches Document Track for the number and clicks the row that shows it. If the number
        // is not listed, indexOf gives -1, getChildAt returns null, and the click fails.
        val f = open(main, R.id.document_track)
        add(main, f, number)
        list(f).getChildAt(rows(f).indexOf(number)).performClick()
        // The row click opens the trail activity, which has its own progress frame to wait on.
        val trail = next(main, "trail")
        waitFor("trail loaded") { trail.findViewById<View>(R.id.progress_frame).visibility != View.VISIBLE }
        idle(50)
        return trail
    }

    /**
     * Sends the payload as key events through main.dispatchKeyEvent, the route a hardware
     * scanner's keystrokes take. The payload may be JSON with a "no" field or a plain number.
     */
    fun scanner(main: ActivityMain, payload: String) {
        TestSupport.scan({ main.dispatchKeyEvent(it) }, payload)
        settle(main)
    }
}

// A phone tall enough to show every row of the lists.
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner::class)
class CheckPointJobTest {
    @Before fun setUp() = resetServer()

    private fun location(f: Fragment) = f.requireView().findViewById<MaterialDropdown>(R.id.check_point_location)
    private fun title(f: Fragment) = text(f.requireView(), R.id.search_document_title)

    @Test fun tracksDocumentsAtALocationAndTheTrailShowsIt() {
        val main = loginToMain()
        val f = Steps.open(main, R.id.check_point_scan)
        // The choices come from the adapter of the dropdown's inner AutoCompleteTextView. Exactly
        // these three are expected, in this order.
        val options = f.requireView().findViewById<AutoCompleteTextView>(R.id.auto_complete_text_view).adapter
        assertEquals(listOf("Front Desk", "Warehouse", "Accounts"), (0 until options.count).map { options.getItem(it) })
        Steps.add(main, f, "INV-1003")
        assertEquals(listOf("INV-1003"), Steps.rows(f))
        // The title counts the documents in the list: one add gives "1 document(s) scanned".
        assertEquals("1 document(s) scanned", title(f))
        location(f).setText("Warehouse")
        f.requireView().findViewById<View>(R.id.submit_button).performClick()
        Steps.settle(main)
        // A successful submit shows the result dialog, empties the list and clears both the search
        // field and the location. The title goes back to 0.
        assertEquals("1 document(s) tracked at Warehouse", Steps.dialogText(f, "Dialog Simple"))
        assertEquals(0, Steps.list(f).adapter!!.itemCount)
        assertEquals("", f.requireView().findViewById<MaterialEditText>(R.id.search).text)
        assertEquals("", location(f).text)
        assertEquals("0 document(s) scanned", title(f))

        // The new check point is expected as the trail's last row, showing the chosen location and
        // the signed-in user.
        val trail = Steps.trail(main, "INV-1003")
        val rv = trail.findViewById<RecyclerView>(R.id.recycler_view)
        val last = rv.getChildAt(rv.childCount - 1)
        assertEquals("Warehouse", text(last, R.id.location_name))
        assertEquals("Alice Test", text(last, R.id.check_in_user_name))
    }

    @Test fun aListedOrUnknownNumberWarnsAndIsNotAdded() {
        val main = loginToMain()
        val f = Steps.open(main, R.id.check_point_scan)
        Steps.add(main, f, "INV-1001")
        val search = f.requireView().findViewById<MaterialEditText>(R.id.search)
        search.setText("INV-1001")
        // The repeat entry goes through the keyboard's search action on the inner text field, so
        // both the button and the IME route are covered.
        f.requireView().findViewById<TextView>(R.id.text_input_edit_text).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        Steps.settle(main)
        assertEquals("Document INV-1001 has already been scanned.", Steps.dialogText(f, "Dialog Warning"))
        // Dismissing first means the next "Dialog Warning" lookup finds the new warning, not this
        // one.
        Steps.dismiss(f, "Dialog Warning")
        Steps.add(main, f, "XYZ-9")
        assertEquals("Document XYZ-9 was not found.", Steps.dialogText(f, "Dialog Warning"))
        // Neither the duplicate nor the unknown number was added, so the list and the count are
        // unchanged.
        assertEquals(listOf("INV-1001"), Steps.rows(f))
        assertEquals("1 document(s) scanned", title(f))
    }

    @Test fun submitWithoutLocationShowsTheErrorAndSendsNothing() {
        val main = loginToMain()
        val f = Steps.open(main, R.id.check_point_scan)
        Steps.add(main, f, "INV-1002")
        f.requireView().findViewById<View>(R.id.submit_button).performClick()
        // This is checked right after the click, before settling. The frame was never shown, so
        // validation stopped the submit before any request.
        assertEquals(View.GONE, main.findViewById<View>(R.id.progress_frame).visibility)
        Steps.settle(main)
        // A missing location is reported both on the dropdown and as a toast, and no result dialog
        // exists.
        assertEquals("Please select a location", location(f).error)
        assertEquals("Please select a location", lastToast())
        assertNull(f.childFragmentManager.findFragmentByTag("Dialog Simple"))
        assertEquals(listOf("INV-1002"), Steps.rows(f))
    }

    @Test fun cameraScanAndHardwareScannerAddDocuments() {
        val main = loginToMain()
        val f = Steps.open(main, R.id.check_point_scan)
        // The camera result and the scanner's JSON payload each add one row, in the order they
        // arrive.
        Steps.cameraScan(main, f, "CN-5002")
        Steps.settle(main)
        Steps.scanner(main, """{"no":"INV-1002"}""")
        assertEquals(listOf("CN-5002", "INV-1002"), Steps.rows(f))
        assertEquals("2 document(s) scanned", title(f))
    }
}
