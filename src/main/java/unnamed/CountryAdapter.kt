/*
 * Shows country names in a RecyclerView and filters them by name while keeping the full list
 * intact. The filter builds a new list from countries; publishResults swaps it into items, redraws
 * and then calls callback. A tap on a row hands that row's Countries to listener.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.raltatia.hot_trends.model.Countries

/**
 * The country picker's list. Its filter keeps the countries whose name holds the query; an empty
 * query shows them all again.
 */
class CountryAdapter(context: Context, private val countries: List<Countries>) :
    RecyclerView.Adapter<CountryAdapter.ViewHolder>(), Filterable {

    // 国を選んだとき
    var listener: ((Countries) -> Unit)? = null

    // 絞り込みが終わったとき
    var callback: (() -> Unit)? = null

    private val inflater = LayoutInflater.from(context)
    /**
     * Starts as the full list and is replaced only by publishResults.
     */
    private var items: List<Countries> = countries

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(android.R.id.text1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val country = items[position]
        holder.tvName.text = country.name
        // listener is read at tap time, so one set after binding still applies.
        holder.itemView.setOnClickListener { listener?.invoke(country) }
    }

    override fun getItemCount() = items.size

    override fun getFilter(): Filter = nameFilter

    private val nameFilter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?) = FilterResults().apply {
            // Matching ignores case and spaces around the query, so " fr " matches "France".
            values = if (constraint.isNullOrBlank()) countries
            else countries.filter { it.name.contains(constraint.trim(), true) }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // The cast holds because performFiltering stores a List<Countries> on both paths.
            items = results.values as List<Countries>
            notifyDataSetChanged()
            callback?.invoke()
        }
    }
}
