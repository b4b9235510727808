package com.priretor.doctrackerapp.adapters

import android.content.Context

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.priretor.doctrackerapp.activities.BaseActivity

/**
 * Subclasses pass in the same list their getItemCount and onBindViewHolder read, so each change
 * made here is what the view shows.
 */
abstract class BaseRecyclerViewAdapter<T>(
    private val dataset: ArrayList<T>
): RecyclerView.Adapter<BaseRecyclerViewAdapter.BaseViewHolder>() {
    /**
     * Subclasses assign these in onCreateViewHolder, so reading them before the first holder is
     * created throws UninitializedPropertyAccessException.
     */
    lateinit var activity: BaseActivity
    lateinit var ctx: Context

    /** Clears all records from the [dataset] and notifies [BaseRecyclerViewAdapter.notifyItemRangeRemoved]. */
    fun clearItems() {
        // The size is taken before clearing because after clear() it is 0 and no removal would be
        // notified.
        val size = dataset.size
        dataset.clear()
        notifyItemRangeRemoved(0, size)
    }

    /** Adds an item to [dataset] and notifies [BaseRecyclerViewAdapter.notifyItemInserted]. */
    fun addItem(item: T) {
        dataset.add(item)
        notifyItemInserted(itemCount - 1)
    }

    /** Adds multiple items to [dataset] and notifies [BaseRecyclerViewAdapter.notifyItemRangeInserted]. */
    fun addItems(items: ArrayList<T>) {
        // With 3 items and 2 added, this notifies an insert at position 3 with count 2.
        val currentItemCount = itemCount
        dataset.addAll(items)
        notifyItemRangeInserted(currentItemCount, itemCount - currentItemCount)
    }

    /** Edits a record in [dataset] and notifies [BaseRecyclerViewAdapter.notifyItemChanged]. */
    fun editItem(item: T, position: Int) {
        dataset[position] = item
        notifyItemChanged(position)
    }

    /** Removes a record in [dataset] and notifies [BaseRecyclerViewAdapter.notifyItemRemoved] and [BaseRecyclerViewAdapter.notifyItemRangeChanged]. */
    fun deleteItem(position: Int) {
        dataset.removeAt(position)
        notifyItemRemoved(position)
        // Rows after the removed one shift up a position, so every remaining row is rebound.
        notifyItemRangeChanged(0, itemCount)
    }

    abstract class BaseViewHolder(binding: ViewBinding): RecyclerView.ViewHolder(binding.root)
}
