package com.app.openhutt.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.app.openhutt.MainActivity;
import com.app.openhutt.R;
import com.app.openhutt.adapter.ProductListAdapter;
import com.app.openhutt.apicalls.ApiInterface;
import com.app.openhutt.apicalls.RetrofitClient;
import com.app.openhutt.apicalls.Urls;
import com.app.openhutt.helper.DatabaseConstants;
import com.app.openhutt.models.ProductList;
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
public class DashboardFragNew extends Fragment {

    /**
     * This fragment shows the product grid, loads further pages as the user scrolls, and refreshes
     * the cart count from local SQLite.
     */
    private static final String TAG = "DashboardFragNew";
    private ProgressDialog dialog;
    private ArrayList<ProductList.DataBean> product_list=new ArrayList<>();        //To add the list of product from model in new List
    private RecyclerView productGrid;
    ProductListAdapter productAdapter;
    private ProductList productListModel;
    private SQLiteDatabase db;
    /**
     * Pages are numbered from 1. Each later request asks for currentPage + 1.
     */
    private int currentPage=1;


    public DashboardFragNew() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tabs_store, container, false);   //View from Fragment Tabs Activity
        createSqliteDatabase();                         //initialize SqliteDatabase to get items which were added in the cart.so this database show cart count every time in each activity.
        initView(rootView);
        initAdapter();
        if (ConnectionDetection.isInternetAvailable(getActivity())){
            getProductList();
        }else {
            Toasty.info(getActivity(),getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }

        return rootView;
    }

    //called in onCreate:
    //Create SQLite database
    //Create table "ProductDetailTB" if not exists
    //show product count in live based on Sqlite db

    private void createSqliteDatabase() {
        // The same database and table name are shared with the cart screens. The table is created
        // here so the count query never fails on a first run.
        db = getActivity().openOrCreateDatabase("ECommerceDB", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS ProductDetailTB" +
                " (ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                " ProductID TEXT," +
                " ProductName TEXT," +
                " ProductPrice TEXT," +
                " ProductQty TEXT," +
                " ProductImage TEXT," +
                " ProductTotalPrice Text); "); //creating table if it is not exists

        Cursor c = db.rawQuery("Select count(*) from ProductDetailTB", null);
        if (c.moveToFirst()) {
            // The count is stored as text in a static field so other screens can read it without
            // opening the database.
            DatabaseConstants.P_Count = c.getString(0);   //get cart count saved in database
        }
        db.close();
        c.close();
    }

    private void initView(View view) {

                  dialog=new ProgressDialog(getActivity());
                  dialog.setTitle("Please Wait...");
                  productGrid=view.findViewById(R.id.product_list);


    }
    private void initAdapter(){
        // The grid has two columns.
        productGrid.setLayoutManager(new GridLayoutManager(getActivity(), 2));     //Initilize product Grid adapter to view product in 2 column
        productGrid.setHasFixedSize(true);

        productAdapter=new ProductListAdapter(getActivity(),product_list);         //Paasing two value context, arrayList

        productGrid.setAdapter(productAdapter);                                    //Setting adapter to product grid
    }


    @Override
    public void onResume() {
                super.onResume();

        new MainActivity().showCartCount();            //this show cartItems if it is available
           // Paging restarts from page 1 only when the list has been cleared for a new first page,
           // and the adapter is allowed to ask for more again; the rebind lets a grid that is at
           // its end ask again for a page that failed to load.
           if (product_list.isEmpty()) currentPage=1;
        productAdapter.setMoreDataAvailable(true);
        productAdapter.notifyDataChanged();
           productAdapter.setLoadMoreListener(new ProductListAdapter.OnLoadMoreListener() {
               @Override
               public void onLoadMore() {

                   Log.e(TAG,"onLoadMore");
                           // The work is posted to the RecyclerView so the list is not changed
                           // while the adapter is still inside its scroll or bind callback.
                           productGrid.post(new Runnable() {
                           @Override
                           public void run() {
                               Log.e(TAG,"outside if current Page "+currentPage);
                               Log.e(TAG,"outside if  total pages"+productListModel.getPage_count());
                               currentPage=currentPage+1;
                               Log.e(TAG,"Post"+currentPage+" "+productListModel.getPage_count());
                               // The page number is incremented first and then checked against the
                               // server's page_count. For example, with page_count 3, being on
                               // page 3 moves to 4, nothing is loaded, and the counter still stays
                               // at 4.
                               if (currentPage<=productListModel.getPage_count()){
                                   Log.e(TAG,"IF_Load");
                                   String page = String.valueOf(currentPage);
                                   loadMore(page);
                               }


                           }
                       });
               }
           });


    }

    private void loadMore(String page){
        Log.e(TAG,"LoadMore "+page);
             ApiInterface api=RetrofitClient.getClient().create(ApiInterface.class);


        // A marker item "load" is appended so the adapter can show a loading row at the end. It
        // must be removed before the real items are added.
        final ProductList.DataBean loading = new ProductList.DataBean("load");
        product_list.add(loading);
        productAdapter.notifyItemInserted(product_list.size() - 1);

           api.getProductList("", Urls.API_KEY,page,"").enqueue(new Callback<ProductList>() {
               @Override
               public void onResponse(Call<ProductList> call, Response<ProductList> response) {
                   Log.e(TAG,"LoadMore_Response"+response.body());
                   // The marker is removed first. A list cleared for a new first page no longer
                   // holds it, and this page, from the old list, is dropped.
                   if (!product_list.remove(loading)){
                       productAdapter.notifyDataChanged();
                       return;
                   }
                   if (response.body()!=null && response.body().getStatus()==1){

                       productListModel = response.body();

                       List<ProductList.DataBean> loadList= response.body().getData();

                       // An empty page tells the adapter to stop asking for more pages.
                       if (loadList.size()>0){
                           product_list.addAll(loadList);
                       }else {
                           Log.e(TAG,"Response_Else");
                           productAdapter.setMoreDataAvailable(false);
                       }

                       productAdapter.notifyDataChanged();


                   }else {
                       // The page is asked for again when the fragment resumes.
                       currentPage=currentPage-1;
                       productAdapter.setMoreDataAvailable(false);
                       productAdapter.notifyDataChanged();
                       Toasty.error(getActivity(),response.body()==null ? "Internal Server Error" : response.body().getMessage(), Toast.LENGTH_SHORT).show();
                   }
               }

               @Override
               public void onFailure(Call<ProductList> call, Throwable t) {
                   Log.e("DashBoard","Failure"+t.toString());
                   if (product_list.remove(loading)){
                       currentPage=currentPage-1;
                       productAdapter.setMoreDataAvailable(false);
                   }
                   productAdapter.notifyDataChanged();
                   Toasty.error(getActivity(),t.getMessage(), Toast.LENGTH_SHORT).show();
               }
           });
    }
 private void getProductList(){                         //Api Call for Product_List using Retrofit
        // The list is emptied and the adapter is told at once, so old rows are not shown while the
        // first page loads.
        product_list.clear();                           //Clear list before added.
      productAdapter.notifyDataChanged();
   ApiInterface api= RetrofitClient.getClient().create(ApiInterface.class);
   dialog.show();

        // An empty page string asks for the first page, and empty category and search mean no
        // filter.
        api.getProductList("", Urls.API_KEY,"","").enqueue(new Callback<ProductList>() {
            @Override
            public void onResponse(Call<ProductList> call, Response<ProductList> response) {

                Log.e(TAG,"responseProductList"+response.body());
                dialog.dismiss();                                                  //Dismiss dialog
                // Status 1 means success. Keeping the model supplies page_count to the load-more
                // check.
                if (response.body()==null){
                    Toasty.error(getActivity(),"Internal Server Error", Toast.LENGTH_SHORT).show();
                }else if (response.body().getStatus()==1){                          //status 1 means success
                    productListModel = response.body();
                    setProductData(response.body().getData());                                        //Setting List to Adapter passing ArrayList
                }else {
                    Toasty.error(getActivity(),response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ProductList> call, Throwable t) {
                dialog.dismiss();
           Toasty.error(getActivity(),t.toString(), Toast.LENGTH_SHORT).show();
            }

        });
 }


    private void setProductData(List<ProductList.DataBean> moreData) {    //Adding product to List
        // The list is cleared again, so a reply that arrives late replaces the rows instead of
        // adding to them.
        product_list.clear();
         product_list.addAll(moreData);                                        //adding values from api to ArrayList
        Log.e("Product_data","Product_data "+product_list.size());
        productAdapter.notifyDataSetChanged();

    }

}
