/*
 * Shows facility rows in a RecyclerView, each with a name, a type and an approximate distance in
 * kilometres, and lets a text query narrow the rows. Two lists are kept: listItems is the full
 * source that the filter reads, and listItemsFiltered is what binding, item count and clicks use.
 * After each filter run, publishResults swaps listItemsFiltered and redraws. Taps on a row's Info
 * and Map buttons go to the listener with the tapped item. Every bind replays a bubble animation
 * on the row.
 */
package com.zalrilia.emerginfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrilia.emerginfo.Models.FacilityModel;

import java.util.ArrayList;
import java.util.List;

public class ViewFacilityAdapter extends RecyclerView.Adapter<ViewFacilityAdapter.MyViewHolder> implements Filterable {
   private Context context;
   private List<FacilityModel> listItems;
   private ViewComplainsAdapterListener listener;
   /**
    * The list that binding, item count and clicks read from; publishResults replaces it after each
    * filter run.
    */
   private List<FacilityModel> listItemsFiltered;

    public ViewFacilityAdapter(Context context, List<FacilityModel> listItems, ViewComplainsAdapterListener listener) {
        this.context = context;
        this.listItems = listItems;
        this.listener = listener;
        // Both fields start as the same list object, not a copy. Changes the caller makes to that
        // list are therefore reflected in the rows until a filter run replaces listItemsFiltered.
        listItemsFiltered = listItems;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.facility_display_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // The position indexes the filtered list, so after a query it refers to the row on screen,
        // not to that index in listItems.
        FacilityModel item = listItemsFiltered.get(position);

        // The distance below is meters times 0.001, shown with two decimals in the device's
        // default locale. For example, 850 gives "0.85 Km approx." and 2500 gives "2.50 Kms
        // approx."; "Km" is used up to 1 km.
        holder.Name.setText(item.getName());
        holder.Type.setText(item.getType());

        // meters converted to kilometres
        if (item.getMeters().floatValue() * .001 <= 1) { holder.Distance.setText(String.format("%.2f", item.getMeters().floatValue() * .001) + " Km approx."); }
        else { holder.Distance.setText(String.format("%.2f", item.getMeters().floatValue() * .001) + " Kms approx."); }



        // Runs on every bind, including rows rebound while scrolling, so a row animates each time
        // it comes into view.
        setBubbleAnimation(holder.itemView);
    }

    @Override
    public int getItemCount() {
        return listItemsFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query restores the full list. Otherwise a row matches on a
                // case-insensitive substring of its name, and rows with a null name never match.
                // Runs on a background thread, so the rows' list is only swapped in publishResults.
                String charString = charSequence.toString();
                List<FacilityModel> result;
                if (charString.isEmpty()) {

                    result = listItems;
                } else {
                    ArrayList<FacilityModel> filteredList = new ArrayList<>();
                    for (FacilityModel row : listItems) {
                        if (row.getName() == null)
                            continue;



                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }

                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The new list replaces the old one whole, and notifyDataSetChanged redraws every
                // row because no per-item changes are computed.
                listItemsFiltered = (ArrayList<FacilityModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * A fresh Animation is loaded from the resource on each call, so each row animates on its own
     * with the custom interpolator.
     */
    private void setBubbleAnimation(View viewToAnimate)
    {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bubble_animation);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.10, 5);
        animation.setInterpolator(interpolator);
        viewToAnimate.startAnimation(animation);
    }

    /**
     * A non-static inner class, so its click handlers can read the adapter's current
     * listItemsFiltered and listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView Name, Type, Distance;
        public CardView card;
        public ImageButton Info, Map;

        public MyViewHolder(View view) {
            super(view);

            Name = view.findViewById(R.id.Name);
            Type = view.findViewById(R.id.Type);
            card = view.findViewById(R.id.card);
            Info = view.findViewById(R.id.Info);
            Distance = view.findViewById(R.id.Distance);
            Map = view.findViewById(R.id.Map);

            // The position is read at click time, so the item comes from the current filtered list
            // rather than the list at bind time. Until the next layout after a change it is unknown
            // (NO_POSITION), and the click is ignored.
            Info.setOnClickListener(v -> { if (getAdapterPosition() != RecyclerView.NO_POSITION) listener.onInfoSelected(listItemsFiltered.get(getAdapterPosition()), getAdapterPosition()); });
            Map.setOnClickListener(v -> { if (getAdapterPosition() != RecyclerView.NO_POSITION) listener.onMapSelected(listItemsFiltered.get(getAdapterPosition()), getAdapterPosition()); });
        }

    }

    /**
     * Receives the tapped item and its position in the filtered list; while a query is active,
     * that position can differ from the item's index in the full list.
     */
    public interface ViewComplainsAdapterListener
    {
        void onInfoSelected(FacilityModel item,int position);
        void onMapSelected(FacilityModel item,int position);
    }
}
