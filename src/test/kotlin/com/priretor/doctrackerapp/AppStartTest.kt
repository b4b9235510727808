/*
 * Runs the app under Robolectric from launch through login. One test follows the splash screen
 * until it has written the companies file, then checks that the login dropdown offers the same
 * names in the same order. The other test logs in and checks what the main screen stored and
 * shows: the user file, a session token, the track locations and the drawer header. setUp calls
 * resetServer before each test, and both tests rely on it for their fixed expected values.
 */
package com.priretor.doctrackerapp

import android.content.Context
import android.widget.AutoCompleteTextView
import com.google.android.material.navigation.NavigationView
import com.priretor.doctrackerapp.TestSupport.app
import com.priretor.doctrackerapp.TestSupport.idle
import com.priretor.doctrackerapp.TestSupport.launch
import com.priretor.doctrackerapp.TestSupport.loginToMain
import com.priretor.doctrackerapp.TestSupport.next
import com.priretor.doctrackerapp.TestSupport.resetServer
import com.priretor.doctrackerapp.TestSupport.text
import com.priretor.doctrackerapp.TestSupport.waitFor
import com.priretor.doctrackerapp.activities.ActivityLogin
import com.priretor.doctrackerapp.activities.ActivitySplash
import com.priretor.doctrackerapp.profiles.TrackLocation
import com.priretor.doctrackerapp.profiles.User
import com.priretor.doctrackerapp.views.ShimmerImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Before fun setUp() = resetServer()

    @Test fun launcherOpensSplashWhichStoresTheCompaniesThenLoginListsThem() {
        val splash = launch()
        assertTrue(splash is ActivitySplash)
        assertTrue(splash.findViewById<ShimmerImageView>(R.id.app_logo).isShown)
        val companies = listOf("ACME TEST CO", "BETA TEST CO")
        // readFileList returns an empty list until the file exists, so this keeps polling until
        // the splash screen has written the full list.
        waitFor("companies stored") {
            (splash as ActivitySplash).handlerFiles.readFileList(app.getString(R.string.companies), String::class.java) == companies
        }
        idle(2000)
        val login = next(splash) as ActivityLogin
        val adapter = login.findViewById<AutoCompleteTextView>(R.id.auto_complete_text_view).adapter
        // Items are compared in order, so the login list must keep the stored order.
        assertEquals(companies, (0 until adapter.count).map { adapter.getItem(it) })
    }

    @Test fun logsInAndShowsDocumentTracks() {
        val main = loginToMain()
        assertEquals("Document Tracks", main.supportActionBar!!.title)
        val user = main.handlerFiles.readFile(app.getString(R.string.user), User::class.java)
        assertEquals(listOf("1", "Alice Test", "ACME TEST CO"), listOf(user.id, user.name, user.company))
        val token = app.getSharedPreferences(app.getString(R.string.shared_preference), Context.MODE_PRIVATE)
            .getString(app.getString(R.string.session_token), "")
        // The "" default makes a missing token fail as length 0 rather than as a null.
        assertEquals(32, token!!.length)
        val locations = main.handlerFiles.readFileList(app.getString(R.string.track_location), TrackLocation::class.java)
        assertEquals(listOf("Front Desk", "Warehouse", "Accounts"), locations.map { it.name })
        // Header 0 is the drawer's first header view, which holds the profile name and email.
        val header = main.findViewById<NavigationView>(R.id.navigation_view).getHeaderView(0)
        assertEquals(listOf("Alice Test", "alice@example.test"), listOf(text(header, R.id.profile_name), text(header, R.id.profile_email)))
    }
}
