/*
 * Shows a list of invoices as cards in a RecyclerView. onCreateViewHolder inflates a
 * ListInvoiceBinding card and wraps it in ViewHolder. onBindViewHolder hands the invoice at that
 * position to ViewHolder.bind. getItemCount reports the size of the same dataset list the adapter
 * was built with.
 */
package com.priretor.doctrackerapp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.priretor.doctrackerapp.R
import com.priretor.doctrackerapp.activities.BaseActivity
import com.priretor.doctrackerapp.databinding.ListInvoiceBinding
import com.priretor.doctrackerapp.profiles.Invoice
import com.google.android.material.card.MaterialCardView

class InvoiceRecyclerViewAdapter(private val dataset: ArrayList<Invoice> = arrayListOf()) : BaseRecyclerViewAdapter<Invoice>(dataset) {

    class ViewHolder(private val ctx: Context, binding: ListInvoiceBinding) : BaseRecyclerViewAdapter.BaseViewHolder(binding) {
        private val cardView: MaterialCardView = binding.cardView
        private val documentNoText: TextView = binding.documentNo
        private val scanDateText: TextView = binding.scanDate
        private val creditNoteText: TextView = binding.creditNote

        /**
         * Fills one card. An empty number shows the placeholder dash, and the credit-note label is
         * visible only when needCN is true.
         */
        fun bind(invoice: Invoice) {
            // Document No
            documentNoText.text = invoice.number.ifEmpty { this.ctx.getString(R.string.placeholder_dash) }

            // Scan Date
            scanDateText.text = invoice.scanDate

            // Need Credit Note
            creditNoteText.visibility = if (!invoice.needCN) View.GONE else View.VISIBLE

            // Card Background
            when {
                // isScanned is tested first, so an invoice with both isScanned and currentScanned
                // true gets grey_2, not success. Only when both are false does it get
                // secondary_light.
                invoice.isScanned -> this.cardView.setCardBackgroundColor(ContextCompat.getColor(this.ctx, R.color.grey_2))
                invoice.currentScanned -> this.cardView.setCardBackgroundColor(ContextCompat.getColor(this.ctx, R.color.success))
                else -> this.cardView.setCardBackgroundColor(ContextCompat.getColor(this.ctx, R.color.secondary_light))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Stores the parent's context in the inherited ctx and activity fields; the cast throws
        // unless the list is hosted by a BaseActivity.
        this.ctx = parent.context
        this.activity = this.ctx as BaseActivity

        val viewBinding = ListInvoiceBinding.inflate(LayoutInflater.from(this.ctx), parent, false)
        return ViewHolder(this.ctx, viewBinding)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        (holder as ViewHolder).bind(dataset[position])
    }

    override fun getItemCount(): Int {
        return dataset.size
    }
}
