/*
 * Shows the dashboard layout and has no logic of its own. onCreateView inflates the binding
 * without a parent container and returns its root, and TAG is a fixed name string.
 */
package com.priretor.doctrackerapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.priretor.doctrackerapp.databinding.FragmentDashboardBinding

class FragmentDashboard : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentDashboardBinding.inflate(inflater).root
    }

    companion object {
        const val TAG = "Dashboard"
    }
}
