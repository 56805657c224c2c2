/*
 * Lists health facilities near the device's location, nearest first, in a RecyclerView that the
 * toolbar search box filters. The request uses the location from AppController and adds any
 * district already chosen there. Each row can open a map at the facility's coordinates, or a popup
 * that fetches and shows that facility's bed and ventilator counts. Loading waits for a location
 * by polling every two seconds while the view exists.
 */
package com.zalrilia.emerginfo.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrilia.emerginfo.AppController;
import com.zalrilia.emerginfo.MainActivity;
import com.zalrilia.emerginfo.Models.FacilityModel;
import com.zalrilia.emerginfo.Models.GetFacilityModel;
import com.zalrilia.emerginfo.Models.PPEResponse;
import com.zalrilia.emerginfo.MyDividerItemDecoration;
import com.zalrilia.emerginfo.R;
import com.zalrilia.emerginfo.ViewFacilityAdapter;
import com.zalrilia.emerginfo.utils.ServerCalls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ViewFacilityFragment extends Fragment implements ViewFacilityAdapter.ViewComplainsAdapterListener {

    FragmentManager fragmentManager;
    private RecyclerView recyclerView;
    private ViewFacilityAdapter mAdapter;
    private SearchView searchView;
    /**
     * The one list the adapter shows. It is filled in place and never reassigned.
     */
    List<FacilityModel> cList = new ArrayList<>();
    Button Close;
    /**
     * The popup that is currently shown. Close dismisses it and resets isShowing.
     */
    AlertDialog alertDialog;
    TextView bTotal,bOccupied,bVacant,vTotal,vOccupied,vVacant,title;

    /**
     * Guards against opening a second popup while one is already on screen.
     */
    Boolean isShowing = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_view_patient, container, false);
        // Without this call the fragment would never receive onCreateOptionsMenu, and the search
        // box would not appear.
        setHasOptionsMenu(true);
        recyclerView = v.findViewById(R.id.recyclerView);
        fragmentManager = getFragmentManager();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MainActivity.main);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Adds a vertical divider between rows, passing 36 to MyDividerItemDecoration.
        recyclerView.addItemDecoration(new MyDividerItemDecoration(MainActivity.main, DividerItemDecoration.VERTICAL, 36));
        // The adapter keeps a reference to cList. LoadFacilities refills that same list in place and
        // notifies the adapter, so the adapter is never replaced.
        mAdapter = new ViewFacilityAdapter(MainActivity.main, cList, this);
        recyclerView.setAdapter(mAdapter);

        LoadFacilities();

        return v;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clears any items already in the menu before inflating this screen's menu, so items are
        // not doubled.
        menu.clear();
        inflater.inflate(R.menu.main_menu, menu);
        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) MainActivity.main.getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                mAdapter.getFilter().filter(query);
                // Returning false leaves SearchView's default handling in place after filtering
                // through the adapter.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view when text is changed
                mAdapter.getFilter().filter(query);
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            // Consumes taps on the search item, since the action view itself handles the search.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onInfoSelected(FacilityModel item, int position) {
        popup(item);
    }

    @Override
    public void onMapSelected(FacilityModel item, int position) {
        // Locale.ENGLISH keeps a dot as the decimal separator in the coordinates. For example,
        // 31.5 and 74.3 become "loc:31.500000,74.300000", because %f prints six decimals.
        String url = String.format(Locale.ENGLISH, "http://maps.google.com/maps?q=loc:%f,%f",
                item.getLatitude(), item.getLongitude());

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    /**
     * Waits for a location the same way the dashboard does, retrying every 2 seconds while the view
     * lasts. Any district chosen on the dashboard, read from AppController, is added to the request.
     */
    private void LoadFacilities() {
        // Does not send a request until a location exists, just as the dashboard waits before
        // loading counts.
        if(AppController.getInstance().location != null){
            ProgressDialog PD = new ProgressDialog(MainActivity.main);
            PD.setMessage("Fetching Patient Records, Please Wait...");
            PD.setCancelable(false);
            PD.show();
            FacilityModel facilityModel = new FacilityModel();
            facilityModel.setLatitude(AppController.getInstance().location.getLatitude());
            facilityModel.setLongitude(AppController.getInstance().location.getLongitude());
            if(AppController.DistrictCode!=null){
                facilityModel.setDistrictCode(AppController.DistrictCode);
            }
            ServerCalls.getInstance().GetNearHfList(facilityModel, new ServerCalls.OnCrResult() {
                @Override
                public void onSuccess(GetFacilityModel crFacility) {
                    PD.dismiss();
                    // An err of "N" marks a usable result. Any other err text is shown as a toast
                    // and the list is left unchanged.
                    if (crFacility.getErr().equals("N")) {
                        // An empty result shows a toast and leaves the previous rows in place.
                        if (crFacility.getRes().size() != 0) {
                            cList.clear();
                            // Keeps one cached row view per facility.
                            recyclerView.setItemViewCacheSize(crFacility.getRes().size());

                            // Checked again because the location is read afresh for the distance
                            // step.
                            if (AppController.getInstance().location != null) {
                                for (int i = 0; i < crFacility.getRes().size(); i++) {
                                    // Location.distanceBetween writes the distance in meters into
                                    // dis[0]. That distance is stored on the facility and used as
                                    // the sort key.
                                    float[] dis = new float[1];
                                    Location.distanceBetween(crFacility.getRes().get(i).getLatitude(), crFacility.getRes().get(i).getLongitude(),
                                            AppController.getInstance().location.getLatitude(), AppController.getInstance().location.getLongitude(), dis);
                                    crFacility.getRes().get(i).setMeters(dis[0]);
                                }
                                // Sorts in ascending order, so the nearest facility comes first.
                                Collections.sort(crFacility.getRes(), (o1, o2) -> Float.compare(o1.getMeters(), o2.getMeters()));
                            }


                            // Fills the list the adapter already holds, then notifies it to
                            // redraw.
                            cList.addAll(crFacility.getRes());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(MainActivity.main, "No Patient Found!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(MainActivity.main, crFacility.getErr(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailed(int errCode, String errBody) {
                    PD.dismiss();
                    Toast.makeText(MainActivity.main, errBody, Toast.LENGTH_LONG).show();
                }
            });
        }
        else{
            // Each retry creates a new Handler and earlier posts are not cancelled, so each call
            // without a location schedules its own retry.
            Handler handler= new Handler(Looper.getMainLooper());
            handler.postDelayed(()->{
                if (getView() != null) LoadFacilities();
            },2000);
        }
    }

    /**
     * Asks for the counts of the tapped facility by id, and builds the dialog only after the
     * response arrives.
     */
    void popup(FacilityModel listItem){
        ServerCalls.getInstance().GetNearHfPPE(listItem.getId(), new ServerCalls.OnPPEResult() {
            @Override
            public void onSuccess(PPEResponse ppeResponse) {
                // The list may have been left while the request was out.
                if (getActivity() == null) return;
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.info_popup, null);
                Close = dialogView.findViewById(R.id.Close);
                // The fields point at the newest dialog's views, and they are overwritten on every
                // popup.
                bTotal = dialogView.findViewById(R.id.bTotal);
                bOccupied = dialogView.findViewById(R.id.bOccupied);
                bVacant = dialogView.findViewById(R.id.bVacant);
                vTotal = dialogView.findViewById(R.id.vTotal);
                vOccupied = dialogView.findViewById(R.id.vOccupied);
                vVacant = dialogView.findViewById(R.id.vVacant);
                title = dialogView.findViewById(R.id.title);
                title.setText(listItem.getName());


                // Unlike the dashboard, missing values are not set to "N/A" here. They keep
                // whatever text the info_popup layout gives them.
                if(ppeResponse.getRes().getVenTilator()!=null){
                    if(ppeResponse.getRes().getVenTilator().getCount()!=null){
                        vTotal.setText("" + ppeResponse.getRes().getVenTilator().getCount());
                    }


                    if(ppeResponse.getRes().getVenTilator().getUnderUsed()!=null){
                        vOccupied.setText("" + ppeResponse.getRes().getVenTilator().getUnderUsed());
                    }


                    // Vacant is count minus (out of order plus in use). For example, 8 ventilators
                    // with 5 in use and 1 out of order gives 2.
                    if(ppeResponse.getRes().getVenTilator().getOutofOrder()!=null && ppeResponse.getRes().getVenTilator().getUnderUsed()!=null && ppeResponse.getRes().getVenTilator().getCount()!=null){
                        int out = ppeResponse.getRes().getVenTilator().getOutofOrder() + ppeResponse.getRes().getVenTilator().getUnderUsed();
                        int vacant = ppeResponse.getRes().getVenTilator().getCount() - out;
                        vVacant.setText("" + vacant);

                    }

                }

                if(ppeResponse.getRes().getBed()!=null){
                    if(ppeResponse.getRes().getBed().getCount()!=null){
                        bTotal.setText("" + ppeResponse.getRes().getBed().getCount());
                    }

                    if(ppeResponse.getRes().getBed().getUnderUsed()!=null){
                        bOccupied.setText("" + ppeResponse.getRes().getBed().getUnderUsed());
                    }

                    if(ppeResponse.getRes().getBed().getOutofOrder()!=null && ppeResponse.getRes().getBed().getUnderUsed()!=null && ppeResponse.getRes().getBed().getCount()!=null){
                        int out = ppeResponse.getRes().getBed().getOutofOrder() + ppeResponse.getRes().getBed().getUnderUsed();
                        int vacant = ppeResponse.getRes().getBed().getCount() - out;
                        bVacant.setText("" + vacant);

                    }
                }



                alertDialogBuilder.setView(dialogView);
                // Not cancelable, so the Close button is the only way out of the dialog.
                alertDialogBuilder.setCancelable(false);

                // When a popup is already showing, the freshly built dialog is not shown.
                if(!isShowing){
                    alertDialog = alertDialogBuilder.create();
                    // A transparent window background lets the layout's own shape show through.
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog.show();
                    isShowing = true;
                }




                // The listener is attached to this response's Close button and dismisses whatever
                // alertDialog currently refers to.
                Close.setOnClickListener(v->{
                    alertDialog.dismiss();
                    isShowing = false;
                });
            }

            @Override
            public void onFailed(int errCode, String errBody) {
                // On failure only the error body is shown, and no dialog is built.
                Toast.makeText(MainActivity.main, errBody, Toast.LENGTH_SHORT).show();
            }
        });
    }


}
