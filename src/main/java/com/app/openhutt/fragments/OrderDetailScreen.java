/*
 * Shows the line items of one order, whose id comes from the "id" intent extra. onCreate builds
 * the views and then, if the network is available, calls getOrderDetail. That method asks the API
 * for the order with the API key while a progress dialog shows. A body with status 1 passes its
 * data to setData, which binds the sales items to a new OrderDetailAdapter, while a null body,
 * another status or a failure shows an error toast.
 */
package com.app.openhutt.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.app.openhutt.R;
import com.app.openhutt.adapter.OrderDetailAdapter;
import com.app.openhutt.apicalls.ApiInterface;
import com.app.openhutt.apicalls.RetrofitClient;
import com.app.openhutt.apicalls.Urls;
import com.app.openhutt.models.OrderDetailModel;
import com.app.openhutt.utils.ConnectionDetection;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class OrderDetailScreen extends AppCompatActivity {
    private List<OrderDetailModel.DataBean.SalesItemsBean> data;
    private OrderDetailAdapter adapter;
    private RecyclerView list;
    private String id;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_history_layout);
        initView();
        // Read after initView but before the fetch; a missing extra gives null, which is passed to
        // the API unchanged.
        id=getIntent().getStringExtra("id");
        if (ConnectionDetection.isInternetAvailable(this)){
            getOrderDetail(id);
        }else{
            Toasty.info(this,getString(R.string.internet_error)).show();
        }


    }

    private void initView() {
        dialog=new ProgressDialog(this);
        dialog.setMessage("Please wait..");
        data=new ArrayList<>();
        list=findViewById(R.id.order_list);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        // This first adapter is not attached to the RecyclerView; only setData attaches one.
        adapter=new OrderDetailAdapter(this,data);

    }

    private void getOrderDetail(String id) {
        Log.e("Order_detail","Order_Detail"+id);
        dialog.show();
        ApiInterface apiInterface= RetrofitClient.getClient().create(ApiInterface.class);
        apiInterface.getOrderDetail(id,Urls.API_KEY).enqueue(new retrofit2.Callback<OrderDetailModel>() {
            @Override
            public void onResponse(Call<OrderDetailModel> call, Response<OrderDetailModel> response) {
                Log.e("OrderDetail","Response"+response.body());
                // A null body covers non-2xx or unparsable replies; status 1 is the success code
                // this screen checks for.
                if (response.body()==null){
                    Toasty.error(OrderDetailScreen.this,"Internal Server Error").show();
                }else if (response.body().getStatus()==1){
                    setData(response.body().getData());
                }else{
                    Toasty.error(OrderDetailScreen.this,response.body().getMessage()).show();
                }
                // Dismissed after whichever branch ran, so the dialog stays up until the list is
                // bound.
                dialog.dismiss();

            }

            @Override
            public void onFailure(Call<OrderDetailModel> call, Throwable t) {
                Log.e("OrderDetail","Failure"+t.getMessage());
                Toasty.error(OrderDetailScreen.this,t.getMessage()).show();
                dialog.dismiss();
            }
        });


    }

    private void setData( OrderDetailModel.DataBean data) {
        this.data.clear();
        // The field is repointed to the response's own list, not copied into, and the new adapter
        // wraps that list.
        this.data=data.getSales_items();
        adapter=new OrderDetailAdapter(this,this.data);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

}
