/*
 * Exercises the folio creation screen in ActivityMain with the shared Steps helpers. Documents
 * already in the folio are loaded from the server and shown grey. Documents added by search,
 * camera or scanner are shown in another color until a submit sends them. After a successful
 * submit the screen reloads, so the added rows also turn grey and the "in folio" count grows. A
 * document can be added only once, whether it is already in the folio or already added on the
 * screen.
 */
package com.priretor.doctrackerapp

import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.priretor.doctrackerapp.TestSupport.app
import com.priretor.doctrackerapp.TestSupport.idle
import com.priretor.doctrackerapp.TestSupport.loginToMain
import com.priretor.doctrackerapp.TestSupport.resetServer
import com.priretor.doctrackerapp.TestSupport.rotateMain
import com.priretor.doctrackerapp.TestSupport.text
import com.priretor.doctrackerapp.TestSupport.waitFor
import com.priretor.doctrackerapp.activities.ActivityMain
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A phone tall enough to show every row of the lists.
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner::class)
class FolioCreationJobTest {
    @Before fun setUp() = resetServer()

    private fun title(f: Fragment) = text(f.requireView(), R.id.search_document_title)

    /** true for each row shown grey, as loaded from the server. */
    private fun grey(f: Fragment): List<Boolean> = Steps.list(f).let { rv ->
        (0 until rv.childCount).map {
            (rv.getChildAt(it) as MaterialCardView).cardBackgroundColor.defaultColor == ContextCompat.getColor(app, R.color.grey_2)
        }
    }

    /**
     * Clicks submit and settles, then waits for the reloaded rows, and returns the result dialog's
     * text. It returns null if no "Dialog Simple" is found.
     */
    private fun submit(main: ActivityMain, f: Fragment): String? {
        f.requireView().findViewById<View>(R.id.submit_button).performClick()
        Steps.settle(main)
        // The reload that a successful submit starts outlasts the submit's own loading frame.
        waitFor("folio reloaded") { Steps.rows(f).isNotEmpty() }
        return Steps.dialogText(f, "Dialog Simple")
    }

    @Test fun addsADocumentToTheCurrentFolioAndTheFolioListsIt() {
        val main = loginToMain()
        val f = Steps.open(main, R.id.folio_creation)
        // The default user's folio FOL-0001 loads INV-1001 and CN-5001 as grey rows. INV-1003 is
        // added without grey.
        assertEquals(listOf("INV-1001", "CN-5001"), Steps.rows(f))
        assertEquals(listOf(true, true), grey(f))
        assertEquals("2 document(s) in folio", title(f))
        Steps.add(main, f, "INV-1003")
        assertEquals(listOf(true, true, false), grey(f))
        // After the submit all three rows are grey and the count is 3. The folio's trail sheet
        // then lists the same three documents.
        assertEquals("1 document(s) added to folio FOL-0001", submit(main, f))
        assertEquals(listOf("INV-1001", "CN-5001", "INV-1003"), Steps.rows(f))
        assertEquals(listOf(true, true, true), grey(f))
        assertEquals("3 document(s) in folio", title(f))

        val trail = Steps.trail(main, "FOL-0001")
        trail.findViewById<View>(R.id.document_info).performClick()
        waitFor("folio documents") { sheet(trail) != null }
        idle(50)
        val rv = sheet(trail)!!.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(listOf("INV-1001", "CN-5001", "INV-1003"), (0 until rv.childCount).map { text(rv.getChildAt(it), R.id.document_no) })
    }

    /**
     * Returns the dialog of the trail's bottom sheet, or null while it is not created.
     */
    private fun sheet(trail: android.app.Activity) = ((trail as FragmentActivity).supportFragmentManager
        .findFragmentByTag("Modal Bottom Sheet") as DialogFragment?)?.dialog

    @Test fun withoutAFolioTheNoItemTextShowsAndEachDocumentShowsOnce() {
        // This user has no folio. The list starts empty, and the first submit names FOL-0003.
        val main = loginToMain("bob", "bob123", "BETA TEST CO")
        val f = Steps.open(main, R.id.folio_creation)
        assertEquals(View.VISIBLE, f.requireView().findViewById<View>(R.id.no_item_text).visibility)
        assertEquals("0 document(s) in folio", title(f))
        Steps.add(main, f, "INV-1002")
        // The second add of INV-1002 warns, and the unknown XYZ-9 warns too. Only one row remains.
        Steps.add(main, f, "INV-1002")
        assertEquals("Document INV-1002 has already been scanned.", Steps.dialogText(f, "Dialog Warning"))
        Steps.dismiss(f, "Dialog Warning")
        Steps.add(main, f, "XYZ-9")
        assertEquals("Document XYZ-9 was not found.", Steps.dialogText(f, "Dialog Warning"))
        assertEquals(listOf("INV-1002"), Steps.rows(f))
        assertEquals("1 document(s) in folio", title(f))
        assertEquals("1 document(s) added to folio FOL-0003", submit(main, f))
        assertEquals(listOf("INV-1002"), Steps.rows(f))
        assertEquals(listOf(true), grey(f))
        // A rotation closes the result dialog: the copy restored without its message does not stay.
        rotateMain(main)
    }

    @Test fun cameraScanAndHardwareScannerAddOnlyNewDocuments() {
        val main = loginToMain()
        val f = Steps.open(main, R.id.folio_creation)
        // CN-5002 from the camera is new. INV-1001 from the scanner is already in the folio and
        // only warns.
        Steps.cameraScan(main, f, "CN-5002")
        Steps.settle(main)
        Steps.scanner(main, """{"no":"INV-1001"}""")
        assertEquals("Document INV-1001 has already been scanned.", Steps.dialogText(f, "Dialog Warning"))
        Steps.dismiss(f, "Dialog Warning")
        Steps.scanner(main, "INV-1003")
        // The new documents follow the two loaded ones, in the order they were added.
        assertEquals(listOf("INV-1001", "CN-5001", "CN-5002", "INV-1003"), Steps.rows(f))
        assertEquals("4 document(s) in folio", title(f))
    }
}
