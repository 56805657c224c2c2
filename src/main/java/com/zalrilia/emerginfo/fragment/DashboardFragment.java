/*
 * Shows bed and ventilator counts around the device's current location, optionally narrowed to a
 * district picked through two linked autocomplete fields, division first and then district. The
 * division list loads when the view is created. Picking a division name that exactly matches a
 * loaded entry stores its code in AppController and loads that division's districts. Picking a
 * district stores DistrictCode in AppController, where DisplayCount and the facility list both
 * read it. Count requests wait for AppController's location and poll on the main looper until it
 * appears.
 */
package com.zalrilia.emerginfo.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalrilia.emerginfo.AppController;
import com.zalrilia.emerginfo.GeolvlAdapter;
import com.zalrilia.emerginfo.MainActivity;
import com.zalrilia.emerginfo.Models.FacilityModel;
import com.zalrilia.emerginfo.Models.PPEResponse;
import com.zalrilia.emerginfo.Models.TehsilDistrictResponse;
import com.zalrilia.emerginfo.R;
import com.zalrilia.emerginfo.utils.ServerCalls;

import java.util.ArrayList;
import java.util.List;

public class DashboardFragment extends Fragment {

    TextView bTotal,bOccupied,bVacant,vTotal,vOccupied,vVacant;
    Button viewRecord,Save,reset;
    FragmentManager fragmentManager;
    /**
     * Name arrays rebuilt from each loaded list, with "UNDEFINED" standing in for a missing name.
     */
    String[] dArray = {};
    String[] disArray = {};
    AutoCompleteTextView District,Division;
    /**
     * Holds one adapter that is replaced on each load, so it points at whichever list, division or
     * district, loaded last.
     */
    GeolvlAdapter adapter = null;
    /**
     * DivisionList starts as an empty list once initDivision runs, so the focus check can loop
     * over it before the response arrives. DistrictList is only read after District has been
     * enabled, which happens once it is filled.
     */
    List<TehsilDistrictResponse> DivisionList,DistrictList;
    /**
     * A single handler for the location retries, so DisplayCount can cancel the pending retry
     * before posting a new one.
     */
    Handler retryHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        bTotal = view.findViewById(R.id.bTotal);
        bOccupied = view.findViewById(R.id.bOccupied);
        bVacant = view.findViewById(R.id.bVacant);
        vTotal = view.findViewById(R.id.vTotal);
        vOccupied = view.findViewById(R.id.vOccupied);
        vVacant = view.findViewById(R.id.vVacant);
        viewRecord = view.findViewById(R.id.viewRecord);
        Save = view.findViewById(R.id.Save);
        reset = view.findViewById(R.id.reset);
        District = view.findViewById(R.id.District);
        Division = view.findViewById(R.id.Division);
        fragmentManager = getFragmentManager();
        // Both fields stay disabled until their lists arrive: Division in initDivision, District
        // in initDistrict.
        Division.setEnabled(false);
        District.setEnabled(false);
        initDivision();
        viewRecord.setOnClickListener(v -> {
            MainActivity.main.switchFragment(1);
        });

        reset.setOnClickListener(v -> {
          resetter();
        });

        Save.setOnClickListener(v -> {
            // Save needs a district. Without one it only shows the toast, while reset and the
            // automatic load send a request without a district code.
            if(AppController.DistrictCode == null){
                Toast.makeText(MainActivity.main, "Please select district!", Toast.LENGTH_LONG).show();
            }
            else{
                DisplayCount();
            }
        });

        // When the field loses focus, the typed text is accepted only if it equals a loaded
        // division name exactly. Otherwise the code and text are cleared.
        Division.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String selection = Division.getText().toString();
                if (!selection.equals("")) {
                    String data = null;
                    int i;
                    // On a match, the loop stores the code, requests that division's districts and
                    // breaks, which leaves data equal to selection.
                    for ( i=0; i<DivisionList.size(); i++) {
                        data= DivisionList.get(i).getName();
                        if (selection.equals(data)) {
                            AppController.DivisionCode = DivisionList.get(i).getCode();
                            Division.clearFocus();
                            initDistrict();
                            break;
                        }
                    }

                    // Runs when no entry matched. With names [A, B] and input "C", data ends as
                    // "B", so the check fires. With an empty list, data stays null and it fires
                    // too.
                    if (!selection.equals(data)) {
                        AppController.DivisionCode = null;
                        Division.setText("");
                        Division.clearFocus();
                    }
                }
            }
            else{
                // Gaining focus clears and disables District and its code, because its list
                // belongs to the previously chosen division.
                Division.showDropDown();
                AppController.DistrictCode = null;
                District.setText(null);
                District.setEnabled(false);
            }
        });

        // Same exact-match rule as Division, but a match only stores DistrictCode and loads
        // nothing further.
        District.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String selection = District.getText().toString();
                if (!selection.equals("")) {
                    String data = null;
                    int i;
                    for ( i=0; i<DistrictList.size(); i++) {
                        data= DistrictList.get(i).getName();
                        if (selection.equals(data)) {
                            AppController.DistrictCode = DistrictList.get(i).getCode();
                            District.clearFocus();

                            break;
                        }
                    }

                    // Clears an unmatched entry, so a district code is only ever set from a listed
                    // name.
                    if (!selection.equals(data)) {
                        AppController.DistrictCode = null;
                        District.setText("");
                        District.clearFocus();
                    }
                }
            }
            else{
                District.showDropDown();
            }
        });

        // The first load is delayed by one second. DisplayCount then keeps retrying by itself
        // until a location exists or the view is gone.
        Handler handler= new Handler(Looper.getMainLooper());
        handler.postDelayed(()->{
            DisplayCount();
        },1000);
        return view;
    }

    /**
     * Requests counts for the current location, adding the district code when one is set. Without
     * a location it posts itself again every 2 seconds while the view lasts, one retry at a time. No
     * progress dialog appears until a request is actually sent.
     */
    void DisplayCount(){
        // Sends nothing until a location exists. The request always carries latitude and
        // longitude.
        if(AppController.getInstance().location != null){
            ProgressDialog PD = new ProgressDialog(MainActivity.main);
            PD.setMessage("Preparing stats, Please Wait...");
            PD.setCancelable(false);
            PD.show();
            FacilityModel facilityModel = new FacilityModel();
            facilityModel.setLatitude(AppController.getInstance().location.getLatitude());
            facilityModel.setLongitude(AppController.getInstance().location.getLongitude());
            if(AppController.DistrictCode!=null){
                facilityModel.setDistrictCode(AppController.DistrictCode);
            }
            ServerCalls.getInstance().GetCounts(facilityModel, new ServerCalls.OnCountsResult() {
                @Override
                public void onSuccess(PPEResponse ppeResponse) {
                    PD.dismiss();
                    // An err value of "N" marks a usable result. Any other err text is shown as a
                    // toast and the counts are left as they were.
                    if(ppeResponse.getErr().equals("N")){
                        if(ppeResponse.getRes().getVenTilator()!=null){
                            if(ppeResponse.getRes().getVenTilator().getCount()!=null){
                                vTotal.setText("" + ppeResponse.getRes().getVenTilator().getCount());
                            }
                            else{
                                vTotal.setText("N/A");
                            }

                            if(ppeResponse.getRes().getVenTilator().getUnderUsed()!=null){
                                vOccupied.setText("" + ppeResponse.getRes().getVenTilator().getUnderUsed());
                            }
                            else{
                                vOccupied.setText("N/A");
                            }

                            // Vacant means count minus (out of order plus in use), and it needs
                            // all three values. For example, count 10, in use 4 and out of order 1
                            // gives 10 − 5 = 5.
                            if(ppeResponse.getRes().getVenTilator().getOutofOrder()!=null && ppeResponse.getRes().getVenTilator().getUnderUsed()!=null && ppeResponse.getRes().getVenTilator().getCount()!=null){
                                int out = ppeResponse.getRes().getVenTilator().getOutofOrder() + ppeResponse.getRes().getVenTilator().getUnderUsed();
                                int vacant = ppeResponse.getRes().getVenTilator().getCount() - out;
                                vVacant.setText("" + vacant);

                            }
                            else{
                                vVacant.setText("N/A");
                            }
                        }
                        else{
                            vVacant.setText("N/A");
                            vTotal.setText("N/A");
                            vOccupied.setText("N/A");
                        }


                        // Beds follow the same rules as ventilators, one field at a time.
                        if(ppeResponse.getRes().getBed()!=null){
                            if(ppeResponse.getRes().getBed().getCount()!=null){
                                bTotal.setText("" + ppeResponse.getRes().getBed().getCount());
                            }
                            else{
                                bTotal.setText("N/A");
                            }

                            if(ppeResponse.getRes().getBed().getUnderUsed()!=null){
                                bOccupied.setText("" + ppeResponse.getRes().getBed().getUnderUsed());
                            }
                            else{
                                bOccupied.setText("N/A");
                            }

                            // For example, 50 beds with 30 in use and 2 out of order gives 50 − 32
                            // = 18 vacant.
                            if(ppeResponse.getRes().getBed().getOutofOrder()!=null && ppeResponse.getRes().getBed().getUnderUsed()!=null && ppeResponse.getRes().getBed().getCount()!=null){
                                int out = ppeResponse.getRes().getBed().getOutofOrder() + ppeResponse.getRes().getBed().getUnderUsed();
                                int vacant = ppeResponse.getRes().getBed().getCount() - out;
                                bVacant.setText("" + vacant);

                            }
                            else{
                                bVacant.setText("N/A");
                            }
                        }
                        else{
                            bVacant.setText("N/A");
                            bTotal.setText("N/A");
                            bOccupied.setText("N/A");
                        }
                    }
                    else{
                        // The err string itself is the message shown.
                        Toast.makeText(MainActivity.main, ppeResponse.getErr(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailed(int errCode, String errBody) {
                    // The dialog is dismissed on both paths, because it cannot be cancelled by the
                    // user.
                    PD.dismiss();
                    Toast.makeText(MainActivity.main, errBody, Toast.LENGTH_SHORT).show();
                }
            });
        }
        else{
            // Drops any retry already waiting, so repeated calls without a location leave at most
            // one retry pending.
            retryHandler.removeCallbacksAndMessages(null);
            retryHandler.postDelayed(()->{
                // Stops polling once the fragment's view no longer exists.
                if (getView() != null) DisplayCount();
            },2000);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Leaves this screen with an empty options menu when this callback runs.
        menu.clear();
    }


    /**
     * Clears the district choice and blanks the counts to "N/A" before asking again. With
     * DistrictCode now null, the new request carries the location only. The division choice is
     * kept.
     */
    void resetter(){
        AppController.DistrictCode = null;
        District.setText(null);
        District.setEnabled(false);
        bTotal.setText("N/A");
        bOccupied.setText("N/A");
        bVacant.setText("N/A");
        vTotal.setText("N/A");
        vOccupied.setText("N/A");
        vVacant.setText("N/A");
        DisplayCount();
    }

    void initDivision(){
        // Replaced with an empty list before the request, so no stale names are matched while it
        // is outstanding.
        DivisionList = new ArrayList<>();
        ServerCalls.getInstance().GetDivision(new ServerCalls.OnGeoLvlResult() {
            @Override
            public void onSuccess(List<TehsilDistrictResponse> responses) {
                DivisionList = responses;

                // An empty response keeps Division disabled and only shows the toast.
                if (responses.size() != 0) {
                    dArray = new String[DivisionList.size()];
                    for (int i = 0; i < DivisionList.size(); i++) {
                        if (DivisionList.get(i).getName() != null) {
                            dArray[i] = DivisionList.get(i).getName();
                        } else {
                            dArray[i] = "UNDEFINED";
                        }
                    }

                    // The adapter is built from the response objects themselves, not from dArray.
                    adapter = new GeolvlAdapter(MainActivity.main, DivisionList);
                    Division.setAdapter(adapter);
                    Division.setEnabled(true);
                } else {
                    Toast.makeText(MainActivity.main, "No Division Found!", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(int errCode, String errBody) {
                Toast.makeText(MainActivity.main, errBody, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Called only after a division match, with AppController.DivisionCode already set to the
     * chosen code.
     */
    void initDistrict(){
        DistrictList = new ArrayList<>();
        ServerCalls.getInstance().Getdistrict(AppController.DivisionCode, new ServerCalls.OnGeoLvlResult() {
            @Override
            public void onSuccess(List<TehsilDistrictResponse> responses) {
                DistrictList = responses;

                // District is enabled only here, after DistrictList holds the new names.
                if (responses.size() != 0) {
                    disArray = new String[DistrictList.size()];
                    for (int i = 0; i < DistrictList.size(); i++) {
                        if (DistrictList.get(i).getName() != null) {
                            disArray[i] = DistrictList.get(i).getName();
                        } else {
                            disArray[i] = "UNDEFINED";
                        }
                    }

                    adapter = new GeolvlAdapter(MainActivity.main, DistrictList);
                    District.setAdapter(adapter);
                    District.setEnabled(true);
                } else {
                    // Leaves District disabled with no list, so no district code can be chosen for
                    // this division.
                    Toast.makeText(MainActivity.main, "No District Found!", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(int errCode, String errBody) {
                Toast.makeText(MainActivity.main, errBody, Toast.LENGTH_LONG).show();
            }
        });
    }

}
