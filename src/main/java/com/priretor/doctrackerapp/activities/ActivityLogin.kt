/*
 * Runs the sign-in screen: it checks that username, password and company are filled in, posts the
 * credentials to a login endpoint, then fetches the user's profile and opens the main screen.
 * Input moves through the editor-action chain (username, then password, then company) and the
 * sign-in button into login(), which calls requestLogin() only when every field is filled.
 * requestLogin() and retrieveProfile() each run one HTTP post on the IO dispatcher and keep its
 * code and body in local variables. They handle that code and body on the UI thread once the job
 * completes. Only the failure branches, or the end of the profile step, turn the sign-in button
 * and loading state back on.
 */
package com.priretor.doctrackerapp.activities

import android.app.ActivityOptions
import android.os.Bundle
import android.transition.Transition
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.priretor.doctrackerapp.R
import com.priretor.doctrackerapp.databinding.ActivityLoginBinding
import com.priretor.doctrackerapp.profiles.User
import com.priretor.doctrackerapp.views.MaterialDropdown
import com.priretor.doctrackerapp.views.MaterialEditText
import com.priretor.doctrackerapp.views.ShimmerImageView
import com.google.android.material.card.MaterialCardView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class ActivityLogin : BaseActivity() {

    /**
     * Shared element passed to ActivityMain's scene transition after a successful profile fetch.
     */
    private lateinit var appLogo: ShimmerImageView
    private lateinit var titleText: TextView
    private lateinit var loginCardView: MaterialCardView
    private lateinit var usernameText: MaterialEditText
    private lateinit var passwordText: MaterialEditText
    private lateinit var signInButton: Button
    /**
     * Its text is sent as "company" with both the login and profile requests and is stored on the
     * User.
     */
    private lateinit var companyDropdown: MaterialDropdown

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Initialize
        appLogo = findViewById(R.id.app_logo)
        titleText = findViewById(R.id.title)
        loginCardView = findViewById(R.id.login_card)
        usernameText = findViewById(R.id.username)
        passwordText = findViewById(R.id.password)
        signInButton = findViewById(R.id.sign_in_button)
        companyDropdown = findViewById(R.id.company)

        // Set company drop down list
        companyDropdown.setDropdownList(
            handlerFiles.readFileList(getString(R.string.companies), String::class.java)
        )

        // Shift focus to password when next is clicked
        usernameText.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                // Returning true consumes the Next action, so focus goes to the password field and
                // not wherever the keyboard would send it; any other action returns false and
                // keeps its default behaviour.
                EditorInfo.IME_ACTION_NEXT -> {
                    passwordText.focus()
                    true
                }
                else -> false
            }
        }

        // Shift focus to company dropdown when done is clicked
        passwordText.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                // Done moves focus on to the company dropdown, which ends the username, password,
                // company chain.
                EditorInfo.IME_ACTION_DONE -> {
                    companyDropdown.focus()
                    true
                }
                else -> false
            }
        }

        // Login
        signInButton.setOnClickListener { v ->
            v.rootView.clearFocus()
            // Clearing focus from the whole window first means no field keeps the cursor while the
            // form is checked.
            login()
        }

        addTransitionListener()
    }
    // INPUT VALIDATIONS
    // ================================================================================
    private fun login() {
        // Each check runs even after an earlier one fails, so an empty username and an empty
        // company both show their errors in one tap; hasInput only records whether any check
        // failed.
        var hasInput = true
        if (usernameText.text.isEmpty()) {
            val msg = getString(R.string.empty_username_error)
            usernameText.setError(msg)
            hasInput = false
        }
        if (passwordText.text.isEmpty()) {
            val msg = getString(R.string.empty_password_error)
            passwordText.setError(msg)
            hasInput = false
        }
        if (companyDropdown.text.isEmpty()) {
            val msg = getString(R.string.empty_company_error)
            companyDropdown.setError(msg)
            hasInput = false
        }
        if (hasInput) {
            requestLogin()
        }
    }

    // ANIMATIONS
    // ================================================================================
    private fun addTransitionListener() {
        val sharedTransition = window.sharedElementEnterTransition
        // The listener removes itself on end or cancel, so the fade-in runs once and not on every
        // later run of the same transition object.
        sharedTransition.addListener(object : Transition.TransitionListener {
            override fun onTransitionEnd(transition: Transition) {
                transition.removeListener(this)
            }

            override fun onTransitionStart(transition: Transition) {
                titleText.fadeIn()
                loginCardView.fadeIn()
            }

            override fun onTransitionCancel(transition: Transition) {
                transition.removeListener(this)
            }
            override fun onTransitionPause(transition: Transition) {
            }
            override fun onTransitionResume(transition: Transition) {
            }
        })
    }

    /**
     * Fades a view from transparent to opaque over durationMillis, which is 300 ms unless given;
     * fillAfter keeps the view at full alpha after the animation ends.
     */
    fun View.fadeIn(durationMillis: Long = 300) {
        AlphaAnimation(0f, 1f).apply {
            this.duration = durationMillis
            this.fillAfter = true
            this@fadeIn.startAnimation(this)
        }
    }

    // HTTP REQUEST
    // ================================================================================

    private fun requestLogin() {
        // Disabled before the request so repeated taps cannot start a second login while this one
        // runs.
        signInButton.isEnabled = false
        loading(true)
        val postData = JSONObject().apply {
            put("username", usernameText.text)
            // Only the digest from handlerUtilities.md5 goes into the body, not the typed
            // password.
            put("password", handlerUtilities.md5(passwordText.text))
            put("company", companyDropdown.text)
        }
        // Starting at -1 means a job that ends before assigning result takes the failure branch
        // below.
        var result = -1
        var content = ""
        lifecycleScope.launch(Dispatchers.IO) {
            val res = handlerApi.httpPost("login.php", postData)
            result = res.first
            content = res.second
        }.invokeOnCompletion {
            runOnUiThread {
                // Codes -3, -2 and -1 are failures from httpPost, and their body text becomes the
                // toast; code 1 means the body is JSON with a "login" object.
                when (result) {
                    -3, -2, -1 -> {
                        handlerAlert.setToast(content)
                        signInButton.isEnabled = true
                        loading(false)
                    }
                    1 -> {
                        val responseJSON = JSONObject(content).getJSONObject("login")
                        val status = responseJSON.getString("status")
                        val message = responseJSON.getString("message")
                        // The status is compared with the app's own yes string; a match goes on to
                        // the profile step with user_id and session_token, and anything else shows
                        // the server message and re-enables the form.
                        if (status == getString(R.string.yes)) {
                            val userId = responseJSON.getString("user_id")
                            val sessionToken = responseJSON.getString("session_token")
                            // The login message is passed along to be shown after the profile
                            // step, and the button stays disabled and loading stays on until then.
                            retrieveProfile(userId, sessionToken, message)
                        }
                        else {
                            handlerAlert.setToast(message)
                            signInButton.isEnabled = true
                            loading(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Second step of sign-in: posts the user id and token from login with the same company, and on
     * code 1 builds and saves the User before opening ActivityMain.
     */
    private fun retrieveProfile(userId: String, sessionToken: String, msg: String) {
        val postData = JSONObject().apply {
            put("user_id", userId)
            put("session_token", sessionToken)
            put("company", companyDropdown.text)
        }
        var result = -1
        var content = ""
        lifecycleScope.launch (Dispatchers.IO) {
            val res = handlerApi.httpPost("profile.php", postData)
            result = res.first
            content = res.second
        }.invokeOnCompletion {
            runOnUiThread {
                // Starts as the login message; a failed profile request replaces it with the error
                // body, so the toast reports whichever step ended the flow.
                var message = msg
                when (result) {
                    -3, -2, -1 -> message = content
                    1 -> {
                        val responseJSON = JSONObject(content).getJSONObject("profile")
                        val user = User().apply {
                            this.id = userId
                            this.name = responseJSON.getString("full_name")
                            this.code = responseJSON.getString("sales_person_code")
                            this.email = responseJSON.getString("email")
                            this.company = companyDropdown.text
                            this.imageString = responseJSON.getString("image")
                            this.defaultBranchCode = responseJSON.getString("default_branch_code")
                            this.defaultWarehouseCode = responseJSON.getString("default_warehouse_code")
                            val permissionJSONArray: JSONArray = responseJSON.getJSONArray("permissions")
                            // Permissions are appended to the User's existing list after
                            // handlerApi converts the JSON array.
                            this.permissions.addAll(handlerApi.convertJSONArrayToArrayList(permissionJSONArray))
                        }

                        // The profile and session token are saved before navigateToClass is called
                        // below.
                        handlerFiles.writeFile(getString(R.string.user), user)
                        writeToPreference(getString(R.string.session_token), sessionToken)
                    }
                }

                // These three steps run for every result, restoring the form before any
                // navigation.
                handlerAlert.setToast(message)
                signInButton.isEnabled = true
                loading(false)
                // Only code 1 opens ActivityMain, animating appLogo as the shared element named by
                // logo_shared_element_name.
                if (result == 1) {
                    val options = ActivityOptions.makeSceneTransitionAnimation(
                        this, appLogo, getString(R.string.logo_shared_element_name)
                    ).toBundle()
                    navigateToClass(ActivityMain::class.java, options)
                }
            }
        }
    }
}
