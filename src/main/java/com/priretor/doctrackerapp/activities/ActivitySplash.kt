package com.priretor.doctrackerapp.activities

import android.app.ActivityOptions
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.priretor.doctrackerapp.R
import com.priretor.doctrackerapp.databinding.ActivitySplashBinding
import com.priretor.doctrackerapp.dialogs.DialogWarning
import com.priretor.doctrackerapp.profiles.User
import com.priretor.doctrackerapp.views.ShimmerImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class ActivitySplash : BaseActivity() {

    private lateinit var appLogo: ShimmerImageView
    private lateinit var settingLauncher: ActivityResultLauncher<Intent>

    companion object {
        private const val SPLASH_TIME_OUT: Long = 2000
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        appLogo = binding.appLogo

        // Retrieve all the companies
        if (handlerApi.isNetworkConnected()) {
            retrieveCompanyName()
        }

        // Permissions are checked only after the 2000 ms splash, then the session is checked or
        // permissions are requested.
        handler.postDelayed({
            if (handlerPermission.checkAllPermissions()) {
                checkSession()
            } else {
                handlerPermission.requestAllPermissions()
            }
        }, SPLASH_TIME_OUT)

        // Registered in onCreate because a result launcher must exist before the activity is
        // started; returning from Settings re-checks permissions.
        settingLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            if (handlerPermission.checkAllPermissions()) {
                checkSession()
            } else {
                handlerPermission.requestAllPermissions()
            }
        }
    }

    /**
     * Finish this activity once it is no longer visible, if it has been flagged to do so.
     */
    override fun onStop() {
        super.onStop()
        if (shouldFinish) finish()
    }

    /**
     * Check if the user has logged in or out.
     */
    private fun checkSession() {
        val sessionToken = getFromPreference(getString(R.string.session_token))
        // The logo is the shared element, so the next screen must have a view with the same
        // transition name.
        val bundle =
            ActivityOptions.makeSceneTransitionAnimation(
                this,
                appLogo,
                getString(R.string.logo_shared_element_name)
            ).toBundle()

        // No stored token means the user never logged in or has logged out.
        if (sessionToken.isEmpty()) {
            // If not, navigate to Login Activity
            navigateToClass(
                ActivityLogin::class.java,
                bundle
            )
            return
        }

        // Retrieve profile to verify session and user
        if (handlerApi.isNetworkConnected()) {
            retrieveProfile(sessionToken, bundle)
        } else {
            // Offline with a token, Main opens using the stored user without the server checking
            // the session.
            navigateToClass(
                ActivityMain::class.java,
                bundle
            )
        }
    }

    private fun retrieveProfile(sessionToken: String, bundle: Bundle) {
        // Prepare function's parameters
        val user = handlerFiles.readFile(getString(R.string.user), User::class.java)
        val postData = JSONObject()
        postData.put("user_id", user.id)
        postData.put("session_token", sessionToken)
        postData.put("company", user.company)

        var result = -1
        var content = ""

        // The IO block fills result and content; the completion handler then reads them. If the
        // job is cancelled before the post returns, result stays -1 and the error branch runs.
        lifecycleScope.launch(Dispatchers.IO) {
            // Launch HTTP POST on Dispatchers.IO context
            val resultPair = handlerApi.httpPost("profile.php", postData)
            result = resultPair.first
            content = resultPair.second
        }.invokeOnCompletion {
            // The completion handler can run on the IO thread, so toasts and navigation are moved
            // to the main thread.
            runOnUiThread {
                when (result) {
                    -1, -3 -> {
                        // Error or no network connection, cannot verify: show an alert to user and
                        // open Main with the stored user, as without a network
                        handlerAlert.setToast(content)
                        navigateToClass(
                            ActivityMain::class.java,
                            bundle
                        )
                    }
                    -2 -> {
                        // Error because of an invalid User or Session, show an alert to user
                        handlerAlert.setToast(content)
                        // The transition bundle is passed so the logo still animates into the
                        // login screen.
                        navigateToClass(
                            ActivityLogin::class.java,
                            bundle
                        )
                    }
                    1 -> {
                        // Session and user validated, profile has been retrieved, continue on
                        val responseJSON = JSONObject(content).getJSONObject("profile")

                        user.name = responseJSON.getString("full_name")
                        user.email = responseJSON.getString("email")
                        user.code = responseJSON.getString("sales_person_code")
                        user.imageString = responseJSON.getString("image")

                        // Retrieve this user's permission
                        val permissionJSONArray = responseJSON.getJSONArray("permissions")
                        // The server's list replaces the one read from the stored user.
                        user.permissions.clear()
                        user.permissions.addAll(
                            handlerApi.convertJSONArrayToArrayList(permissionJSONArray)
                        )

                        // Save user information to local storage
                        handlerFiles.writeFile(
                            getString(R.string.user),
                            user
                        )

                        // Show a toast message to the user and proceed to the next Activity
                        val welcome = getString(R.string.welcome_message, user.name)
                        handlerAlert.setToast(welcome)
                        navigateToClass(
                            ActivityMain::class.java,
                            bundle
                        )
                    }
                }
            }
        }
    }

    private fun retrieveCompanyName() {
        var result = -1
        var content = ""

        // This runs while the splash delay is counting, so it may finish before or after
        // checkSession navigates.
        lifecycleScope.launch(Dispatchers.IO) {
            // Launch HTTP POST on Dispatchers.IO context
            val resultPair = handlerApi.httpPost("company.php", JSONObject())
            result = resultPair.first
            content = resultPair.second
        }.invokeOnCompletion {
            runOnUiThread {
                when (result) {
                    -1, -3 -> {
                        // Error, show an alert to user about what as occurred
                        handlerAlert.setToast(content)
                    }
                    -2 -> {
                        // Error because of an invalid User or Session, show an alert to user
                        handlerAlert.setToast(content)
                        // Unlike the profile path, this navigation passes no transition bundle.
                        navigateToClass(ActivityLogin::class.java)
                    }
                    1 -> {
                        // Companies retrieved, save them to local storage
                        val responseJSON = JSONObject(content).getJSONArray("company")
                        val companyList = handlerApi.convertJSONArrayToArrayList(responseJSON)
                        handlerFiles.writeFile(
                            getString(R.string.companies),
                            companyList
                        )
                    }
                }
            }
        }
    }

    /**
     * Show a dialog leading to the application's Settings page if any permission was denied,
     * otherwise continue with the session check.
     *
     * @param requestCode  Permission code for the permission groups.
     * @param permissions  Permission strings, e.g. "android.permission.CALL_PHONE".
     * @param grantResults Permission results, **-1** is *denied* and **0** is *granted*.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 1 is handled; any other code falls through both branches and does
        // nothing.
        if (grantResults.contains(PackageManager.PERMISSION_DENIED) &&
            requestCode == 1
        ) {
            val message = getString(R.string.permission_message)
            val pair = getString(R.string.ok) to DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()

                // Open Application Detail Settings
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    // A "package:" URI with this app's name opens this app's details page rather
                    // than the general list.
                    data = Uri.fromParts("package", packageName, null)
                }
                settingLauncher.launch(intent)
            }

            // Show permission message Dialog
            DialogWarning(
                message,
                pair
            ).show(fm, "Dialog Warning")
        } else if (requestCode == 1) {
            // With everything granted, the session check waits 500 ms before running.
            handler.postDelayed({
                checkSession()
            }, 500)
        }
    }
}
