/*
 * Shows a document's trail as alternating cards and dividers. getItemViewType picks the kind from
 * each position's parity, and only even positions are bound with their DocumentTrail. Dividers
 * take real slots in the shared dataset, so itemCount counts them too, and an entry at an odd
 * position is never displayed. The last position, when it holds a trail, is highlighted with the
 * success colour.
 */
package com.priretor.doctrackerapp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.priretor.doctrackerapp.R
import com.priretor.doctrackerapp.activities.BaseActivity
import com.priretor.doctrackerapp.databinding.ListDocumentTrailBinding
import com.priretor.doctrackerapp.databinding.ListDocumentTrailDividerBinding
import com.priretor.doctrackerapp.profiles.DocumentTrail

class DocumentTrailRecyclerViewAdapter(
    private val dataset: ArrayList<DocumentTrail> = ArrayList()
): BaseRecyclerViewAdapter<DocumentTrail>(dataset) {
    /**
     * Both bindings are overwritten on every onCreateViewHolder call. Only the one that matches
     * viewType ends up in a holder, and the other is discarded.
     */
    private lateinit var trailViewBinding : ListDocumentTrailBinding
    private lateinit var dividerViewBinding : ListDocumentTrailDividerBinding

    companion object {
        const val TYPE_TRAIL = 0
        const val TYPE_DIVIDER = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        ctx = parent.context
        activity = ctx as BaseActivity
        trailViewBinding = ListDocumentTrailBinding.inflate(LayoutInflater.from(ctx), parent, false)
        dividerViewBinding = ListDocumentTrailDividerBinding.inflate(LayoutInflater.from(ctx), parent, false)
        // Any type other than the two constants throws, although getItemViewType only ever returns
        // those two.
        return when (viewType) {
            TYPE_TRAIL -> TrailViewHolder(trailViewBinding)
            TYPE_DIVIDER -> DividerViewHolder(dividerViewBinding)
            else -> throw ClassCastException("Unknown viewType $viewType")
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Divider holders carry no data, so nothing is bound for them.
        if (holder is TrailViewHolder) {
            holder.bind(ctx, dataset[position], itemCount)
        }
    }

    override fun getItemCount(): Int {
        return dataset.size
    }

    override fun getItemViewType(position: Int): Int {
        // Even positions (0, 2, 4) are trails, and odd ones (1, 3) are dividers.
        return if (position % 2 == 0) {
            TYPE_TRAIL
        } else {
            TYPE_DIVIDER
        }
    }

    class TrailViewHolder(binding: ListDocumentTrailBinding): BaseViewHolder(binding) {
        private val cardView = binding.cardView
        private val locationNameText = binding.locationName
        private val checkInUserNameText = binding.checkInUserName
        private val dateTimeText = binding.datetime

        fun bind(ctx: Context, item: DocumentTrail, itemCount: Int) {
            locationNameText.text = item.location.ifEmpty { ctx.getString(R.string.placeholder_dash) }
            checkInUserNameText.text = item.checkInUser.ifEmpty { ctx.getString(R.string.placeholder_dash) }
            dateTimeText.text = item.datetime.ifEmpty { ctx.getString(R.string.placeholder_dash) }

            // With 5 entries, trails sit at positions 0, 2 and 4, and only position 4 gets
            // success. With 4 entries, the last slot (3) is a divider, so no trail is highlighted.
            // The base deleteItem notifies a change over the whole range, so the remaining trails
            // are rebound and the highlight follows the new last position.
            if (adapterPosition == itemCount - 1) {
                cardView.setCardBackgroundColor(ContextCompat.getColor(ctx, R.color.success))
            } else {
                cardView.setCardBackgroundColor(ContextCompat.getColor(ctx, R.color.secondary_light))
            }
        }
    }

    class DividerViewHolder(binding: ListDocumentTrailDividerBinding): BaseViewHolder(binding)
}
