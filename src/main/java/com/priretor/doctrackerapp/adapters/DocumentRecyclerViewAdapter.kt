/*
 * Shows a list of Document records as cards and, only inside FragmentDocumentTrack, opens
 * ActivityDocumentTrail for the tapped document. The list given to the constructor is the same
 * object handed to BaseRecyclerViewAdapter, so the base class's add, edit and delete helpers
 * change exactly what getItemCount and onBindViewHolder read. onCreateViewHolder fills the base
 * class's ctx and activity before any ViewHolder is built.
 */
package com.priretor.doctrackerapp.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.priretor.doctrackerapp.R
import com.priretor.doctrackerapp.activities.ActivityDocumentTrail
import com.priretor.doctrackerapp.activities.BaseActivity
import com.priretor.doctrackerapp.databinding.ListDocumentBinding
import com.priretor.doctrackerapp.fragments.FragmentDocumentTrack
import com.priretor.doctrackerapp.profiles.Document

class DocumentRecyclerViewAdapter(
    private val fragment: Fragment,
    private val dataset: ArrayList<Document> = ArrayList()
): BaseRecyclerViewAdapter<Document>(dataset) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        ctx = parent.context
        // The parent's context must be a BaseActivity; any other context makes this cast throw
        // ClassCastException.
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

        fun bind(fragment: Fragment, document: Document) {
            // A blank number or date is shown as the placeholder_dash string rather than as an
            // empty field.
            documentNoText.text = document.number.ifEmpty { ctx.getString(R.string.placeholder_dash) }
            documentDateText.text = document.date.ifEmpty { ctx.getString(R.string.placeholder_dash) }
            documentTypeText.text = document.type.camelCaseValue
            // Documents flagged as existed get the grey_2 card background, and all others get
            // secondary_light.
            val cardBgColor = if (document.existed) {
                R.color.grey_2
            } else {
                R.color.secondary_light
            }
            cardView.setCardBackgroundColor(ContextCompat.getColor(ctx, cardBgColor))

            // Only allow selection in document tracking
            if (fragment is FragmentDocumentTrack) {
                cardView.setOnClickListener {
                    val intent = Intent(ctx, ActivityDocumentTrail::class.java)
                    intent.putExtra("document", document)
                    ctx.startActivity(intent)
                }
            } else {
                // Clears any listener, so the card does nothing when tapped outside document
                // tracking.
                cardView.setOnClickListener(null)
            }
        }
    }
}
