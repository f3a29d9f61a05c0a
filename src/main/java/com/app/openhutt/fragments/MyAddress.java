/*
 * Shows the signed-in company's saved addresses in a list and opens AddNewAddressScreen from its
 * add button. The company id is read from the login shared preferences when the view is created.
 * Then, on every onResume while the network is up, getClient_Address fetches the addresses through
 * Retrofit with the API key. A body with status 200 goes to setData, which refills the shared data
 * list and binds a fresh AddressAdapter, while any other outcome shows an error toast. Because the
 * fetch runs in onResume, the list reloads after returning from the add-address screen.
 */
package com.app.openhutt.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.openhutt.R;
import com.app.openhutt.adapter.AddressAdapter;
import com.app.openhutt.apicalls.ApiInterface;
import com.app.openhutt.apicalls.RetrofitClient;
import com.app.openhutt.apicalls.Urls;
import com.app.openhutt.helper.SharedPreferenceHelper;
import com.app.openhutt.models.AddressModel;
import com.app.openhutt.ui.ConstantClass;
import com.app.openhutt.utils.ConnectionDetection;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class MyAddress extends Fragment implements View.OnClickListener {
    private TextView add_Address;

    private RecyclerView address_list;
    private AddressAdapter adapter;
    private ProgressDialog dialog;
    /**
     * Backing list for each AddressAdapter; setData clears and refills this same list in place.
     */
    private ArrayList<AddressModel.DataBean> data;
    private static final String TAG = "MyAddress";
    private String companyId;


    public MyAddress() {


        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_addresses, container, false);
        // Read here because onCreateView runs before onResume, so the id is set before
        // getClient_Address uses it.
        companyId = SharedPreferenceHelper.getInstance("com.app.bbazaar.login_user_info").getCompanyId();
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ConnectionDetection.isInternetAvailable(getActivity())){
            getClient_Address(companyId);
        }else {
            Toasty.info(getActivity(),getString(R.string.internet_error),Toast.LENGTH_SHORT).show();
        }

    }

    private void initView(View view) {
        dialog =new ProgressDialog(getActivity());
        dialog.setMessage("Please Wait..");
        add_Address = view.findViewById(R.id.add_address);
        address_list =view.findViewById(R.id.address_list);
        data =new ArrayList<>();
        LinearLayoutManager layoutManager= new LinearLayoutManager(getActivity());
        address_list.setLayoutManager(layoutManager);
        add_Address.setOnClickListener(this);
        // Resets the shared static address value each time the view is built.
        ConstantClass.UserAddress="";
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_address:
                startActivity(new Intent(getActivity(),AddNewAddressScreen.class));
                break;
        }
    }

    private void getClient_Address(String Company_id) {
        // The dialog is dismissed in both onResponse and onFailure, so each request shows it
        // exactly once.
        dialog.show();
        ApiInterface api= RetrofitClient.getClient().create(ApiInterface.class);
        api.getClientAdress(Company_id, Urls.API_KEY).enqueue(new Callback<AddressModel>() {
            @Override
            public void onResponse(Call<AddressModel> call, Response<AddressModel> response) {
                dialog.dismiss();
                Log.e(TAG,"Response"+response.body());
                if (response.body()!=null){
                    // Success here is a status of 200 inside the body; a non-null body with any
                    // other status shows the server's own message.
                    if (response.body().getStatus()==200){
                        setData(response.body());

                    }else{
                        Toasty.error(getActivity(),response.body().getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // Retrofit gives a null body for non-2xx or unparsable replies, which get this
                    // generic error.
                    Toasty.error(getActivity(),"Internal Server Error",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<AddressModel> call, Throwable t) {
                Log.e(TAG,"Failure "+t.getMessage());
                dialog.dismiss();
                Toasty.error(getActivity(),t.toString(),Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void setData(AddressModel body) {
        // An empty list shows a warning and takes away the rows shown before.
        if (body.getData().size()==0){
            data.clear();
            // The adapter is still null if the very first load is empty, since only the else
            // branch creates one.
            if (adapter!=null) adapter.notifyDataSetChanged();
            Toasty.warning(getActivity(),"Data is Empty",Toast.LENGTH_SHORT).show();
        }else{
            List<AddressModel.DataBean> list=body.getData();
            data.clear();
            data.addAll(list);
            // A new adapter is built and attached on every non-empty load, passing "MyAddress" as
            // its third argument.
            adapter =new AddressAdapter(getActivity(),data,"MyAddress");
            address_list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
