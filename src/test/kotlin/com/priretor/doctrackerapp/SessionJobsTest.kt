/*
 * Drives the splash, log in and main activities in Robolectric against the test server, which
 * setUp restarts and empties before every test. Tests get a signed-in main from loginToMain or
 * start the launcher activity themselves, then follow each activity that is started with next().
 * The private helpers read the stored token, find the dialog on screen, submit the log in form and
 * tap drawer rows as a user would.
 */
package com.priretor.doctrackerapp

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.internal.NavigationMenuItemView
import com.google.android.material.navigation.NavigationView
import com.priretor.doctrackerapp.TestSupport.app
import com.priretor.doctrackerapp.TestSupport.idle
import com.priretor.doctrackerapp.TestSupport.lastToast
import com.priretor.doctrackerapp.TestSupport.launch
import com.priretor.doctrackerapp.TestSupport.loginToMain
import com.priretor.doctrackerapp.TestSupport.next
import com.priretor.doctrackerapp.TestSupport.playEnterTransition
import com.priretor.doctrackerapp.TestSupport.resetServer
import com.priretor.doctrackerapp.TestSupport.rotateMain
import com.priretor.doctrackerapp.TestSupport.scan
import com.priretor.doctrackerapp.TestSupport.settingsFromWarning
import com.priretor.doctrackerapp.TestSupport.start
import com.priretor.doctrackerapp.TestSupport.view
import com.priretor.doctrackerapp.TestSupport.waitFor
import com.priretor.doctrackerapp.activities.ActivityLogin
import com.priretor.doctrackerapp.activities.ActivityMain
import com.priretor.doctrackerapp.activities.BaseActivity
import com.priretor.doctrackerapp.fragments.FragmentCheckPoint
import com.priretor.doctrackerapp.fragments.FragmentDocumentTrack
import com.priretor.doctrackerapp.fragments.FragmentFolioCreation
import com.priretor.doctrackerapp.fragments.FragmentWarehouseReceiving
import com.priretor.doctrackerapp.views.MaterialDropdown
import com.priretor.doctrackerapp.views.MaterialEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Branches of the splash, log in and main jobs. */
@RunWith(RobolectricTestRunner::class)
class SessionJobsTest {
    /**
     * Each test starts with a server that holds no session and with the camera permission granted.
     */
    @Before fun setUp() = resetServer()

    /**
     * The "" default makes an absent token read as "", which is what the tests expect after a
     * refused log in or a log out.
     */
    private fun token() = app.getSharedPreferences(app.getString(R.string.shared_preference), Context.MODE_PRIVATE)
        .getString(app.getString(R.string.session_token), "")!!

    /**
     * idle() first lets a pending fragment transaction show the dialog. The warning tag is tried
     * before the simple one, and if neither dialog is shown, the cast of null throws.
     */
    private fun dialog(activity: BaseActivity): AlertDialog {
        idle()
        return (activity.fm.findFragmentByTag("Dialog Warning") ?: activity.fm.findFragmentByTag("Dialog Simple"))
            .let { (it as DialogFragment).dialog as AlertDialog }
    }

    /**
     * Opens log in directly, without the splash, and returns before any answer arrives, so callers
     * wait for the toast or for next().
     */
    private fun login(username: String, password: String, company: String): ActivityLogin {
        val login = start(Intent(app, ActivityLogin::class.java)) as ActivityLogin
        login.view<MaterialEditText>(R.id.username).setText(username)
        login.view<MaterialEditText>(R.id.password).setText(password)
        login.view<MaterialDropdown>(R.id.company).setText(company)
        login.view<View>(R.id.sign_in_button).performClick()
        return login
    }

    /**
     * loginToMain leaves a valid token stored, so this launch reaches main and greets the user by
     * name.
     */
    @Test fun withATokenSplashVerifiesTheProfileElseLoginOpens() {
        loginToMain()
        val splash = launch()
        // Gives the splash 2 s of looper time before next() waits for the activity it starts.
        idle(2000)
        assertTrue(next(splash) is ActivityMain)
        assertEquals("Welcome, Alice Test!", lastToast())
        // The server forgets every session: the stored token is no longer valid, in splash or in main.
        resetServer()
        val again = launch()
        idle(2000)
        assertTrue(next(again, "login after invalid session") is ActivityLogin)
        // Main started directly with the token that is no longer valid must also send the user to
        // log in once its enter transition has played.
        val main = start(Intent(app, ActivityMain::class.java))
        playEnterTransition(main)
        assertTrue(next(main, "login after expired session") is ActivityLogin)
    }

    @Test fun withATokenAndNoNetworkSplashOpensMain() {
        loginToMain()
        // With no active network, the stored token still leads to main rather than to log in.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val splash = launch()
        idle(2000)
        assertTrue(next(splash) is ActivityMain)
    }

    @Test fun aDeniedPermissionShowsTheWarningWhoseButtonOpensTheAppSettings() {
        // With the camera denied, the splash asks for it, and for nothing else.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val splash = launch() as BaseActivity
        idle(2000)
        val request = shadowOf(splash).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // settingsFromWarning answers the request as denied and taps the warning's button. The
        // intent it returns must open this package's own details page.
        val settings = settingsFromWarning(splash)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)
    }

    @Test fun eachEmptyFieldShowsItsErrorAndSendsNothing() {
        val values = listOf("alice", "alice123", "ACME TEST CO")
        for (empty in values.indices) {
            // Blanks one field per round. For example, round 1 sends "alice", "" and "ACME TEST
            // CO".
            val filled = values.mapIndexed { i, value -> if (i == empty) "" else value }
            val login = login(filled[0], filled[1], filled[2])
            val errors = listOf(
                login.view<MaterialEditText>(R.id.username).error,
                login.view<MaterialEditText>(R.id.password).error,
                login.view<MaterialDropdown>(R.id.company).error
            )
            // Only the blank field carries its error and the others read "". For example, round 1
            // expects "", the password error and "".
            val expected = listOf(R.string.empty_username_error, R.string.empty_password_error, R.string.empty_company_error)
                .mapIndexed { i, id -> if (i == empty) app.getString(id) else "" }
            assertEquals(expected, errors)
            // A second of looper time with no activity started shows that nothing was sent.
            assertTrue(login.view<View>(R.id.sign_in_button).isEnabled)
            idle(1000)
            assertNull(shadowOf(login).nextStartedActivity)
        }
    }

    @Test fun aRefusedLoginShowsTheServerMessageAndLeavesTheFormUsable() {
        val login = login("alice", "wrong", "ACME TEST CO")
        // The answer comes from the IO threads, so the toast is polled rather than read at once.
        waitFor("refusal") { lastToast() != null }
        assertEquals("Invalid username, password or company", lastToast())
        assertTrue(login.view<View>(R.id.sign_in_button).isEnabled)
        assertEquals(View.GONE, login.view<View>(R.id.progress_frame).visibility)
        // A refusal stores no token.
        assertEquals("", token())
    }

    /**
     * mapOf keeps insertion order, so each tap must replace the screen that the previous tap put
     * in the container.
     */
    @Test fun eachDrawerItemSwapsInItsScreen() {
        val main = loginToMain()
        val screens = mapOf(
            R.id.warehouse_receiving_scan to FragmentWarehouseReceiving::class.java,
            R.id.check_point_scan to FragmentCheckPoint::class.java,
            R.id.folio_creation to FragmentFolioCreation::class.java,
            R.id.document_track to FragmentDocumentTrack::class.java
        )
        for ((item, screen) in screens) {
            tapDrawerItem(main, item)
            // Lets the item's fragment swap run before the container is checked.
            idle(400)
            assertTrue(screen.isInstance(main.fm.findFragmentById(R.id.fragment_container)))
        }
    }

    @Test fun logOutAsksClearsTheTokenAndOpensLogin() {
        val main = loginToMain()
        tapDrawerItem(main, R.id.logout)
        // The log out item only asks for confirmation. The confirmation dialog's positive button
        // is what clears the token and opens log in.
        dialog(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("", token())
        assertTrue(next(main, "login after log out") is ActivityLogin)
    }

    @Test fun oneBackPressWarnsAndASecondWithin2sCloses() {
        val main = loginToMain()
        // Sends a down and an up event and returns the down event's result, as a hardware key
        // delivers them.
        fun back() = main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            .also { main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)) }
        back()
        assertEquals(app.getString(R.string.double_back_message), lastToast())
        assertFalse(main.isFinishing)
        // 1500 ms after the first press is inside the 2 s window, so the second press finishes
        // main.
        idle(1500)
        back()
        assertTrue(main.isFinishing)
    }

    @Test fun aRotatedMainClosesItsDialogsAndIsReadyAgain() {
        val main = loginToMain()
        tapDrawerItem(main, R.id.logout)
        idle()
        // Exactly one dialog, the log out confirmation, is showing before the rotation.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing })
        // rotateMain itself checks that the recreated main is ready with no dialog left showing.
        val again = rotateMain(main)
        // A keyboard-style scan sent to the recreated main must still be searched, which shows as
        // one card appearing.
        scan({ again.dispatchKeyEvent(it) }, "INV-1002")
        waitFor("scanned number searched") { again.view<RecyclerView>(R.id.recycler_view).adapter?.itemCount == 1 }
    }

    /** Opens the drawer by its toolbar button and taps the menu item's row. */
    private fun tapDrawerItem(main: ActivityMain, itemId: Int) {
        // The toolbar's first ImageButton child is taken as the button that opens the drawer.
        val toolbar = main.view<MaterialToolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        idle(500)
        val navigation = main.view<NavigationView>(R.id.navigation_view)
        val rows = ArrayList<View>()
        // Finds the text views that show the item's title and clicks the parent row of the first
        // one. If nothing matches, first() throws.
        navigation.findViewsWithText(rows, navigation.menu.findItem(itemId).title, View.FIND_VIEWS_WITH_TEXT)
        (rows.first().parent as NavigationMenuItemView).performClick()
    }
}
