/*
 * Hosts the drawer navigation, swaps tracking fragments into one container and hands hardware
 * scanner keystrokes to the fragment on screen. onCreate binds the views, reads the stored user
 * and wires the drawer, toolbar and back handling. The first screen loads only when the
 * shared-element enter transition ends, or at once after a recreation; that step also sets
 * isReady. switchFragment keeps currentFragment, previousCheckedItemId and the drawer's checked
 * item in step, and dispatchKeyEvent reads currentFragment to decide which screen receives each
 * scan.
 */
package com.priretor.doctrackerapp.activities

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.transition.Transition
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.priretor.doctrackerapp.R
import com.priretor.doctrackerapp.databinding.ActivityMainBinding
import com.priretor.doctrackerapp.dialogs.DialogWarning
import com.priretor.doctrackerapp.fragments.BaseFragment
import com.priretor.doctrackerapp.fragments.FragmentCheckPoint
import com.priretor.doctrackerapp.fragments.FragmentDocumentTrack
import com.priretor.doctrackerapp.fragments.FragmentFolioCreation
import com.priretor.doctrackerapp.fragments.FragmentWarehouseReceiving
import com.priretor.doctrackerapp.profiles.User
import com.priretor.doctrackerapp.views.ShimmerImageView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.navigation.NavigationView
import org.json.JSONObject

class ActivityMain : BaseActivity() {

    /**
     * Fragment most recently put in place by switchFragment. It stays null until the first switch,
     * and while it is null, finished scans are dropped.
     */
    private var currentFragment: BaseFragment? = null
    /**
     * Drawer item id of the screen now shown. It starts at 0, which no generated resource id uses,
     * so the first switchFragment call always goes ahead.
     */
    private var previousCheckedItemId: Int = 0
    /**
     * True for 2000 ms after a first back press that found the drawer closed.
     */
    private var doubleBack: Boolean = false
    private lateinit var user: User
    /**
     * Set only after the first fragment is shown. Until then the navigation icon does not open the
     * drawer.
     */
    internal var isReady:Boolean = false

    private lateinit var toolbar: MaterialToolbar
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var navigationView: NavigationView
    private lateinit var headerView: View
    private lateinit var appLogo: ShimmerImageView
    private lateinit var broadcastManager: LocalBroadcastManager

    /**
     * Collects characters from successive key-down events until an Enter arrives.
     */
    private var scannedText: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        /**
         * Main's Layout Initialisations
         * */
        toolbar = binding.toolbar
        drawerLayout = binding.drawerLayout
        navigationView = binding.navigationView
        headerView = navigationView.getHeaderView(0)
        appLogo = binding.appLogo
        setSupportActionBar(toolbar)

        /**
         * Get user profile stored in local device
         * -> initialise global variables
         * */
        user = handlerFiles.readFile(getString(R.string.user), User::class.java)
        broadcastManager = LocalBroadcastManager.getInstance(this)

        /**
         * MainActivity Implementations
         * */
        toolbar.setNavigationOnClickListener{
            if(isReady) drawerLayout.openDrawer(GravityCompat.START)
        }

        navigationView.setNavigationItemSelectedListener { item ->
            if (item.itemId == R.id.logout) {
                // Posted so it runs after this listener returns true, which would otherwise leave
                // the logout item shown as checked.
                handler.post { navigationView.setCheckedItem(previousCheckedItemId) }
                super.logout(false,appLogo)
            } else {
                drawerLayout.closeDrawer(GravityCompat.START)
                // The switch runs 350 ms after closeDrawer is called, so the fragment swap does
                // not start together with the drawer's closing.
                handler.postDelayed({ switchFragment(item.itemId) },350)
            }
            true
        }
        drawerLayout.addDrawerListener(object: DrawerLayout.DrawerListener{
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) { }
            override fun onDrawerOpened(drawerView: View) { }
            override fun onDrawerClosed(drawerView: View) { }
            override fun onDrawerStateChanged(newState: Int) { }
        })

        handleOnBackPressed {
            if(drawerLayout.isDrawerOpen(GravityCompat.START)){
                drawerLayout.closeDrawer(GravityCompat.START)
            } else {
                // A second back press within 2000 ms of the first closes the activity. After that
                // window the toast must be shown again.
                // finish() only defers to onStop for this screen (BaseActivity), which a back
                // press never reaches, so the screen is closed with finishAffinity().
                if(doubleBack) finishAffinity()
                else {
                    doubleBack = true
                    handlerAlert.setToast(getString(R.string.double_back_message))
                    handler.postDelayed({ doubleBack = false },2000)
                }
            }
        }
        addTransitionListener(savedInstanceState != null)
    }

    /**
     * The listener removes itself when the transition ends or is cancelled, so the first load runs
     * at most once per transition. A cancel skips the load entirely, and isReady stays false.
     */
    private fun addTransitionListener(recreated: Boolean = false){
        val listener = object : Transition.TransitionListener{
            override fun onTransitionStart(transition: Transition) { }
            override fun onTransitionEnd(transition: Transition) {
                toolbar.title = getString(R.string.retrieving_data)
                loading(true)
                if(handlerApi.isNetworkConnected()){
                    // Online, the first screen waits for retrieveProfiles to call back. Offline,
                    // it is shown at once. In both cases isReady is set only after switchFragment.
                    retrieveProfiles {
                        switchFragment(R.id.document_track)
                        isReady = true
                    }
                } else {
                    switchFragment(R.id.document_track)
                    isReady = true
                }
                // Runs straight away rather than inside the retrieveProfiles callback, so the
                // header shows the user read from the device in onCreate.
                initHeader()
                transition.removeListener(this)
                appLogo.startAnimation()
            }
            override fun onTransitionCancel(transition: Transition) { transition.removeListener(this)}
            override fun onTransitionPause(transition: Transition) { }
            override fun onTransitionResume(transition: Transition) { }
        }
        window.sharedElementEnterTransition.addListener(listener)
        // A recreated activity (after a rotation) plays no enter transition, so its end runs here.
        if (recreated) listener.onTransitionEnd(window.sharedElementEnterTransition)
    }

    /**
     * Fills the drawer header's name and email fields from the stored user.
     */
    private fun initHeader(){
        /**
         * Header's Layout Initialisations
         * */
        val name = headerView.findViewById<TextView>(R.id.profile_name)
        val email = headerView.findViewById<TextView>(R.id.profile_email)

        /**
         * Header's View Implementations
         * */
        name.text = user.name
        email.text = user.email
    }


    /**
     * Selecting the item that is already shown does nothing. Otherwise the id picks both a new
     * fragment and its title, and any unknown id gets a plain BaseFragment with an empty title.
     * For example, choosing check_point_scan while document_track is shown puts in
     * FragmentCheckPoint tagged "Check Point", sets that as the toolbar title, and stores
     * check_point_scan as previousCheckedItemId.
     */
    internal fun switchFragment(itemId: Int) {
        if (itemId == previousCheckedItemId) return

        loading(true)
        val fmt = fm.beginTransaction()
        val fragment : BaseFragment
        val title:String = when(itemId) {
                R.id.document_track -> {
                    fragment = FragmentDocumentTrack()
                    "Document Tracks"
                }
                R.id.warehouse_receiving_scan -> {
                    fragment = FragmentWarehouseReceiving()
                    "Warehouse Receiving"
                }
                R.id.check_point_scan -> {
                    fragment = FragmentCheckPoint()
                    "Check Point"
                }
                R.id.folio_creation -> {
                    fragment = FragmentFolioCreation()
                    "Folio"
                }
                else -> {
                    fragment = BaseFragment()
                    ""
                }
            }
        fmt.replace(R.id.fragment_container, fragment, title)
        // Every switch adds a back-stack entry. The back callback in onCreate handles back presses
        // itself rather than popping these entries.
        fmt.addToBackStack(null)
        fmt.commit()
        toolbar.title = title
        previousCheckedItemId = itemId
        currentFragment = fragment
        // Keeps the drawer highlight right when the switch comes from code rather than from a tap,
        // as in the first load.
        navigationView.setCheckedItem(itemId)
        // Asks for the options menu to be rebuilt now that a different fragment is shown.
        invalidateOptionsMenu()
    }

    /**
     * Passes true where the drawer's logout item passes false; the second argument is appLogo in
     * both calls.
     */
    fun sessionExpired(){
        logout(true,appLogo)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denial for request code 1 shows a dialog. Its button opens this app's system
        // settings page so the permission can be granted there.
        if(grantResults.contains(PackageManager.PERMISSION_DENIED) && requestCode == 1) {
            val msg = getString(R.string.permission_message)
            val action = Pair<String,DialogInterface.OnClickListener>(
                getString(R.string.ok), DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS).apply{
                    data = Uri.fromParts("package",packageName,null)
                }
                startActivity(intent)
            })
            DialogWarning(msg,action).show(fm,"Dialog Warning")
        }
    }

    /**
     * Null and back events take the default path. Every other key event is consumed, because the
     * method returns true, so those keys are not passed on to the focused view.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event == null || event.keyCode == KeyEvent.KEYCODE_BACK) return super.dispatchKeyEvent(event)
        // Only key-down events add text. Shift presses are skipped; the shifted character comes
        // from the next key's unicodeChar, which already takes the meta state into account.
        if (event.action == KeyEvent.ACTION_DOWN && (event.keyCode != KeyEvent.KEYCODE_SHIFT_LEFT && event.keyCode != KeyEvent.KEYCODE_SHIFT_RIGHT) ) {
            scannedText += event.unicodeChar.toChar()
            // Enter's own newline is added first and then removed by trim. Example: a scan of
            // {"no":"A12"} followed by Enter parses as JSON and becomes A12. A plain A12 fails to
            // parse and stays A12, and JSON with no "no" field also keeps the raw text.
            if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
                scannedText = scannedText.trim()
                when(currentFragment) {
                    is FragmentDocumentTrack -> {
                        try { scannedText = JSONObject(scannedText).optString("no",scannedText) }
                        catch (e: Exception) {}
                        (currentFragment as FragmentDocumentTrack).registerInfrared(scannedText)
                    }
                    is FragmentFolioCreation -> {
                        try { scannedText = JSONObject(scannedText).optString("no",scannedText) }
                        catch (e: Exception) {}
                        (currentFragment as FragmentFolioCreation).registerInfrared(scannedText)
                    }
                    is FragmentCheckPoint -> {
                        try { scannedText = JSONObject(scannedText).optString("no",scannedText) }
                        catch (e: Exception) {}
                        (currentFragment as FragmentCheckPoint).registerInfrared(scannedText)
                    }
                    is FragmentWarehouseReceiving -> {
                        // Warehouse receiving reads the "fn" field, while the other three screens
                        // read "no".
                        try { scannedText = JSONObject(scannedText).optString("fn",scannedText) }
                        catch (e: Exception) {}
                        (currentFragment as FragmentWarehouseReceiving).registerInfrared(scannedText)
                    }
                }
                // The buffer is cleared after every Enter, even when no fragment matched and the
                // text went nowhere.
                scannedText = ""
            }
        }
        return true
    }

}
