/*
 * Gives fragments shared access to their host activity's helpers. onCreate copies the activity's
 * handler objects and its Handler into lateinit fields, so subclasses can use them only after
 * super.onCreate has run; reading them earlier throws UninitializedPropertyAccessException. The
 * host must be a BaseActivity, or the cast fails.
 */
package com.priretor.doctrackerapp.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.priretor.doctrackerapp.activities.ActivityMain
import com.priretor.doctrackerapp.activities.BaseActivity
import com.priretor.doctrackerapp.handlers.HandlerAlert
import com.priretor.doctrackerapp.handlers.HandlerApi
import com.priretor.doctrackerapp.handlers.HandlerFiles
import com.priretor.doctrackerapp.handlers.HandlerPermission
import com.priretor.doctrackerapp.handlers.HandlerUtilities

open class BaseFragment: Fragment() {
    lateinit var activity: BaseActivity
    lateinit var ctx: Context
    lateinit var handler: Handler
    lateinit var fm: FragmentManager
    lateinit var handlerAlert: HandlerAlert
    lateinit var handlerApi: HandlerApi
    lateinit var handlerFiles: HandlerFiles
    lateinit var handlerPermission: HandlerPermission
    lateinit var handlerUtilities: HandlerUtilities

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ctx = requireContext()
        activity = requireActivity() as BaseActivity

        handlerAlert = activity.handlerAlert
        handlerUtilities = activity.handlerUtilities
        handlerPermission = activity.handlerPermission
        handlerFiles = activity.handlerFiles

        handlerApi = activity.handlerApi

        // fm is the child fragment manager, so fragments shown through it belong to this fragment
        // and not to the activity.
        fm = childFragmentManager
        handler = activity.handler

        // When the host is ActivityMain, creating any such fragment calls loading(false) on it.
        if (activity is ActivityMain) {
            (activity as ActivityMain).loading(false)
        }
    }
}
