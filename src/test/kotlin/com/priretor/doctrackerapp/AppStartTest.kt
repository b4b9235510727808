package com.priretor.doctrackerapp

import com.priretor.doctrackerapp.TestSupport.launch
import com.priretor.doctrackerapp.TestSupport.loginToMain
import com.priretor.doctrackerapp.TestSupport.resetServer
import com.priretor.doctrackerapp.activities.ActivitySplash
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

    @Test fun launcherOpensSplashWithItsLogo() {
        val splash = launch()
        assertTrue(splash is ActivitySplash)
        assertTrue(splash.findViewById<ShimmerImageView>(R.id.app_logo).isShown)
    }

    @Test fun logsInAndShowsDocumentTracks() {
        val main = loginToMain()
        assertEquals("Document Tracks", main.supportActionBar!!.title)
    }
}
