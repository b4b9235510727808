/*
 * Base screen that sets up shared helpers, a private preference store and back handling for the
 * app's activities. onCreate builds the helper objects and the store before super.onCreate and
 * then registers a back callback that behaves by subclass. finish is deferred for splash, login
 * and main screens: it only sets shouldFinish, and onStop performs the real finish, so
 * navigateToClass can start the next screen while the old one closes once hidden. retrieveProfiles
 * reads the stored user, posts it on an IO coroutine, saves returned track locations to file and
 * then runs its callback on the UI thread.
 */
package com.priretor.doctrackerapp.activities

import android.app.ActivityOptions
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.transition.Slide
import android.transition.TransitionManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.priretor.doctrackerapp.R
import com.priretor.doctrackerapp.dialogs.DialogWarning
import com.priretor.doctrackerapp.handlers.HandlerAlert
import com.priretor.doctrackerapp.handlers.HandlerApi
import com.priretor.doctrackerapp.handlers.HandlerFiles
import com.priretor.doctrackerapp.handlers.HandlerPermission
import com.priretor.doctrackerapp.handlers.HandlerUtilities
import com.priretor.doctrackerapp.profiles.TrackLocation
import com.priretor.doctrackerapp.profiles.User
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

open class BaseActivity : AppCompatActivity() {
    private lateinit var sharedPreference: SharedPreferences
    lateinit var fm: FragmentManager
    lateinit var handler: Handler
    lateinit var handlerAlert: HandlerAlert
    lateinit var handlerApi: HandlerApi
    lateinit var handlerFiles: HandlerFiles
    lateinit var handlerPermission: HandlerPermission
    lateinit var handlerUtilities: HandlerUtilities
    lateinit var backPressedCallback: OnBackPressedCallback

    /**
     * Set only by finish for the three deferred screen types and read in onStop to close the
     * activity once it is no longer visible.
     */
    var shouldFinish = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, which restores fragments (after a rotation) that read them.
        handlerAlert = HandlerAlert(this, this)
        handlerApi = HandlerApi(this)
        handlerFiles = HandlerFiles(this, this)
        handlerPermission = HandlerPermission(this)
        handlerUtilities = HandlerUtilities(this)
        handler = Handler(Looper.getMainLooper())

        fm = supportFragmentManager
        sharedPreference = getSharedPreferences(getString(R.string.shared_preference), MODE_PRIVATE)
        super.onCreate(savedInstanceState)

        // Splash and login close directly through super.finish, bypassing the deferred finish.
        // Other screens disable this callback and redispatch, so the next registered callback or
        // the default action handles the press, and this callback stays disabled afterwards.
        backPressedCallback = handleOnBackPressed {
            if (this is ActivitySplash || this is ActivityLogin) {
                super.finish()
            } else {
                backPressedCallback.isEnabled = false
                onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    fun writeToPreference(key: String, value: String) {
        with(sharedPreference.edit()) {
            putString(key, value)
            apply()
        }
    }

    /**
     * A missing key yields the empty default rather than null.
     */
    fun getFromPreference(key: String): String {
        return sharedPreference.getString(key, "").toString()
    }

    /**
     * With appLogo the login screen opens with a shared-element transition on it. An expired
     * session goes to login at once without a prompt and without clearing the stored token here.
     */
    fun logout(isExpired: Boolean = false, appLogo: View? = null) {
        val bundle = if (appLogo != null) {
            ActivityOptions.makeSceneTransitionAnimation(
                this,
                appLogo,
                getString(R.string.logo_shared_element_name)
            ).toBundle()
        } else null

        if (isExpired) {
            navigateToClass(ActivityLogin::class.java, bundle)
        } else {
            // Only Yes clears the session token and navigates; No has no listener, so the dialog
            // just closes.
            val dialogs = DialogWarning(
                getString(R.string.sign_out_message),
                getString(R.string.yes) to DialogInterface.OnClickListener { dialog, _ ->
                    writeToPreference(getString(R.string.session_token), "")
                    dialog.dismiss()

                    navigateToClass(ActivityLogin::class.java, bundle)
                },
                getString(R.string.no) to null
            )
            dialogs.show(fm, "Dialog Simple")
        }
    }

    /**
     * Calls the overridden finish, so splash, login and main stay alive until onStop while every
     * other screen closes immediately.
     */
    fun <T> navigateToClass(clazz: Class<T>, bundle: Bundle? = null) {
        val intent = Intent(this, clazz)
        startActivity(intent, bundle)
        finish()
    }

    fun handleOnBackPressed(callback: () -> Unit): OnBackPressedCallback {
        return object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                callback()
            }
        }.also {
            onBackPressedDispatcher.addCallback(this, it)
        }
    }

    override fun finish() {
        if (this is ActivitySplash || this is ActivityLogin || this is ActivityMain) {
            shouldFinish = true
        } else {
            super.finish()
        }
    }

    /**
     * Layouts without progress_frame make this a no-op through the safe call.
     */
    fun loading(isLoading: Boolean) {
        findViewById<FrameLayout>(R.id.progress_frame)?.visibility =
            if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * Does nothing unless both views exist; an empty message falls back to the no_item string.
     */
    fun setNoItem(noItem: Boolean, message: String = "") {
        val noItemText = findViewById<TextView>(R.id.no_item_text)
        val noItemFrame = findViewById<FrameLayout>(R.id.no_item_frame)
        if (noItemText != null && noItemFrame != null) {
            noItemText.text = message.ifEmpty { getString(R.string.no_item) }
            val transition = Slide(Gravity.BOTTOM).apply {
                duration = 100
                addTarget(noItemFrame)
            }
            // The transition must begin before the visibility change so that change is animated as
            // a 100 ms slide from the bottom.
            TransitionManager.beginDelayedTransition(noItemFrame.parent as ViewGroup, transition)
            noItemFrame.visibility = if (noItem) View.VISIBLE else View.GONE
        }
    }

    /**
     * On API 33 and above a missing extra throws at the non-null assertion; below that the cast is
     * unchecked, so a wrong type surfaces only where the value is used.
     */
    @Suppress("deprecation", "unchecked_cast")
    fun <T : Serializable?> getSerializable(name: String, clazz: Class<T>): T {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(name, clazz)!!
        } else {
            intent.getSerializableExtra(name) as T
        }
    }

    override fun onStop() {
        super.onStop()

        // Clears every pending post on the shared main-looper handler so delayed work does not run
        // while the screen is stopped.
        handler.removeCallbacksAndMessages(null)

        if (shouldFinish) super.finish()
    }

    fun retrieveProfiles(callback: () -> Unit) {
        val user = handlerFiles.readFile(getString(R.string.user), User::class.java)
        val postData = JSONObject().apply {
            put("user_id", user.id)
            put("session_token", getFromPreference("session_token"))
            put("company", user.company)
        }
        // Defaults mean that if the job ends without assigning them, the -1 branch runs and shows
        // an empty toast.
        var result = -1
        var content = ""

        lifecycleScope.launch(Dispatchers.IO) {
            val res = handlerApi.httpPost("doc_tracker/general_profile.php", postData)
            result = res.first
            content = res.second
        }.invokeOnCompletion {
            // Codes -3 and -1 show the message, -2 is treated as an expired session and 1 is
            // success; any other value does nothing.
            when (result) {
                -3, -1 -> {
                    runOnUiThread {
                        handlerAlert.setToast(content)
                    }
                }

                -2 -> {
                    runOnUiThread {
                        handlerAlert.setToast(content)

                        // ActivityMain handles expiry itself; other screens go straight to login
                        // with no confirmation dialog.
                        if (this is ActivityMain) {
                            this.sessionExpired()
                        } else {
                            logout(isExpired = true)
                        }
                    }
                }

                // Parsing and the file write run off the UI thread; the file is written before the
                // callback so the callback can read the saved list. For example, a track_location
                // array of two objects becomes a two-item list.
                1 -> {
                    val data = JSONObject(content)
                    val json =
                        data.getJSONObject("general_profile")

                    val trackLocationJSONArray = json.getJSONArray("track_location")
                    val trackLocationList = ArrayList<TrackLocation>()
                    for (i in 0..<trackLocationJSONArray.length()) {
                        val trackLocationJSON = trackLocationJSONArray.getJSONObject(i)
                        val trackLocation = TrackLocation().apply {
                            this.id = trackLocationJSON.getString("id")
                            this.code = trackLocationJSON.getString("code")
                            this.name = trackLocationJSON.getString("name")
                        }
                        trackLocationList.add(trackLocation)
                    }

                    handlerFiles.writeFile(getString(R.string.track_location), trackLocationList)
                    runOnUiThread {
                        callback()
                    }
                }
            }
        }
    }
}
