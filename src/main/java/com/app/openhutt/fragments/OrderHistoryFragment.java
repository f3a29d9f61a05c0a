/*
 * Lists the logged-in user's past orders. onCreate builds the list views, reads the user id from
 * the login shared preferences and, when online, calls getOrderHistory. That method fetches the
 * orders through Retrofit with the API key behind a progress dialog. A body with status 1 goes to
 * setData, which binds the sales to a new OrderListAdapter or shows an info toast when there are
 * none. A null body, another status or a failure shows an error toast.
 */
package com.app.openhutt.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.app.openhutt.R;
import com.app.openhutt.adapter.OrderListAdapter;
import com.app.openhutt.apicalls.ApiInterface;
import com.app.openhutt.apicalls.RetrofitClient;
import com.app.openhutt.apicalls.Urls;
import com.app.openhutt.helper.SharedPreferenceHelper;
import com.app.openhutt.models.OrderHistory;
import com.app.openhutt.utils.ConnectionDetection;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class OrderHistoryFragment extends AppCompatActivity {
    private List<OrderHistory.DataBean.SalesBean> data;
    private OrderListAdapter adapter;
    private RecyclerView list;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_history_layout);
        initView();
        SharedPreferenceHelper helper=SharedPreferenceHelper.getInstance("com.app.bbazaar.login_user_info");
        // Same preference file MyAddress reads its company id from; here the user id is the
        // request key.
        String id=helper.getUserId();
        if (ConnectionDetection.isInternetAvailable(this)){
            getOrderHistory(id);
        }else{
            Toasty.info(this,getString(R.string.internet_error)).show();
        }
    }

    private void initView() {
        dialog=new ProgressDialog(this);
        dialog.setMessage("Please wait...");
        data=new ArrayList<>();
        list=findViewById(R.id.order_list);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        // Not attached to the RecyclerView here; an adapter is set only once setData receives at
        // least one order.
        adapter=new OrderListAdapter(this,data);
    }

    private void getOrderHistory(String id) {
        Log.e("order_History","order_History");
        dialog.show();
        ApiInterface apiInterface= RetrofitClient.getClient().create(ApiInterface.class);
        apiInterface.getOrderHistory(id,Urls.API_KEY).enqueue(new retrofit2.Callback<OrderHistory>() {
            @Override
            public void onResponse(Call<OrderHistory> call, Response<OrderHistory> response) {
                Log.e("Order","OrderResponse"+response.body());
                // Dismissed before branching, so any toast or the list appears without the dialog.
                dialog.dismiss();
                if (response.body()==null){
                    Toasty.error(OrderHistoryFragment.this,"Internal Server Error").show();
                }else if (response.body().getStatus()==1){
                    setData(response.body());
                }else{
                    Toasty.error(OrderHistoryFragment.this,response.body().getMessage()).show();
                }
            }

            @Override
            public void onFailure(Call<OrderHistory> call, Throwable t) {
                Log.e("Order","Failure"+t.getMessage());
                dialog.dismiss();
                Toasty.error(OrderHistoryFragment.this,t.getMessage()).show();

            }
        });
    }

    private void setData(OrderHistory response) {
        data.clear();
        // With zero sales no adapter is attached, so a first load of 0 orders leaves the list
        // blank and shows only the toast.
        if (response.getData().getSales().size()>0){
            // Repoints the field at the response's list instead of copying into the old one.
            data=response.getData().getSales();
            adapter=new OrderListAdapter(this,data);
            list.setAdapter(adapter);
        }else{
            Toasty.info(this,"Order List is Empty").show();
        }
    }
}
