/*
 * Lists Freight records on the same card layout used for documents, and the type line always shows
 * the freight string. Tapping a card opens DialogSelectFreight for that freight through the
 * hosting fragment's FragmentManager, so the adapter's fragment must be a BaseFragment. It shares
 * its list with BaseRecyclerViewAdapter and sets ctx and activity on each onCreateViewHolder call.
 */
package com.priretor.doctrackerapp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.priretor.doctrackerapp.R
import com.priretor.doctrackerapp.activities.BaseActivity
import com.priretor.doctrackerapp.databinding.ListDocumentBinding
import com.priretor.doctrackerapp.dialogs.DialogSelectFreight
import com.priretor.doctrackerapp.fragments.BaseFragment
import com.priretor.doctrackerapp.profiles.Freight

class FreightRecyclerViewAdapter(
    private val fragment: Fragment,
    private val dataset: ArrayList<Freight> = ArrayList()
): BaseRecyclerViewAdapter<Freight>(dataset) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        ctx = parent.context
        // Throws ClassCastException if the parent's context is not a BaseActivity.
        activity = ctx as BaseActivity
        val viewBinding = ListDocumentBinding.inflate(LayoutInflater.from(ctx), parent, false)
        return ViewHolder(ctx, viewBinding)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        (holder as ViewHolder).bind(fragment, dataset[position])
    }

    override fun getItemCount(): Int {
        return dataset.size
    }

    class ViewHolder(
        private val ctx: Context,
        binding: ListDocumentBinding
    ): BaseViewHolder(binding) {
        private val cardView = binding.cardView
        private val documentNoText = binding.documentNo
        private val documentDateText = binding.documentDate
        private val documentTypeText = binding.documentType

        fun bind(fragment: Fragment, freight: Freight) {
            // An empty number or date falls back to the placeholder_dash string.
            documentNoText.text = freight.number.ifEmpty { ctx.getString(R.string.placeholder_dash) }
            documentDateText.text = freight.date.ifEmpty { ctx.getString(R.string.placeholder_dash) }
            documentTypeText.text = ctx.getString(R.string.freight)
            cardView.setOnClickListener {
                // The cast runs only when a card is tapped, so a fragment that is not a
                // BaseFragment fails at the first click rather than when the adapter is created.
                DialogSelectFreight(fragment, freight).show((fragment as BaseFragment).fm, "Dialog Select Freight")
            }
        }
    }
}
