/*
 * Shows a category's products in a two-column grid, fetched page by page over Retrofit. Each
 * resume clears the list, reloads the first page for the category id taken from the fragment
 * arguments, resets the page counter and attaches the adapter's load-more listener. Reaching the
 * end of the grid calls loadMore, which appends a placeholder row, asks for the next page and
 * replaces the placeholder with the results. The reply kept in model supplies the page count that
 * bounds paging, and product_list is the one list the adapter shows, changed by both calls.
 */
package com.app.openhutt.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.app.openhutt.R;
import com.app.openhutt.adapter.ProductListAdapter;
import com.app.openhutt.apicalls.ApiInterface;
import com.app.openhutt.apicalls.RetrofitClient;
import com.app.openhutt.apicalls.Urls;
import com.app.openhutt.helper.SpacingItemDecoration;
import com.app.openhutt.models.ProductList;
import com.app.openhutt.utils.ConnectionDetection;
import com.app.openhutt.utils.Tools;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductListFragment extends Fragment {
    private RecyclerView productGrid;
    private ProductListAdapter productAdapter;
    private ArrayList<ProductList.DataBean> product_list = new ArrayList<>();
    private ProgressDialog dialog;
    private ProductList model;
    private static final String TAG = "ProductList";
    private String categoryId;
    private int currentPage = 1;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopping_page, container, false);
        // initComponent must run first: initAdapter configures the RecyclerView found there, and
        // onResume later needs the adapter built here.
        initComponent(view);
        initAdapter();
        return view;

    }

    private void initComponent(View view) {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please Wait...");
        productGrid = view.findViewById(R.id.recyclerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments categoryId keeps its earlier value, null on the first resume, and
            // that value is sent as the category.
            categoryId = bundle.getString("category_id");
        }
        if (ConnectionDetection.isInternetAvailable(getActivity())) {
            getProductList(categoryId);
        } else {
            Toasty.info(getActivity(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
        // The counter restarts whether or not the first-page call was made, so the next load-more
        // trigger asks for page 2.
        currentPage=1;
        productAdapter.setMoreDataAvailable(true);
        productAdapter.setLoadMoreListener(new ProductListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e(TAG, "onLoadMore");
                // Posting moves the counter update out of the adapter's callback and onto the next
                // pass of the UI thread's queue.
                productGrid.post(new Runnable() {
                    @Override
                    public void run() {
                        // The counter rises even past the last page, so once it exceeds page_count
                        // every later trigger is skipped until the next resume. With page_count 3,
                        // the triggers give 2 and 3, both loaded, then 4, which loads nothing.
                        currentPage = currentPage + 1;
                        // model holds the most recent successful reply, from page one or any later
                        // page, so the latest page count decides.
                        if(currentPage<=model.getPage_count()) {
                            String pageNo = String.valueOf(currentPage);
                            loadMore(pageNo);
                        }
                    }
                });
            }
        });
    }

    private void initAdapter() {
        productGrid.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        productGrid.addItemDecoration(new SpacingItemDecoration(2, Tools.dpToPx(getActivity(), 8), true));
        productGrid.setNestedScrollingEnabled(false);
        productAdapter = new ProductListAdapter(getActivity(), product_list);
        productGrid.setAdapter(productAdapter);
    }


    /**
     * Sends the page number as a string; the fourth argument stays empty, as in the first-page
     * call.
     */
    private void loadMore(String pageNo) {
        Log.e(TAG, "More");
        ApiInterface apiInterface = RetrofitClient.getClient().create(ApiInterface.class);
        // placeholder row shown while the next page loads
        final ProductList.DataBean loading = new ProductList.DataBean("load");
        product_list.add(loading);
        // Only this row is announced as inserted; every later update goes through the adapter's
        // own notifyDataChanged.
        productAdapter.notifyItemInserted(product_list.size() - 1);
        // Later pages are asked for in the same category as the first-page call.
        Call<ProductList> call = apiInterface.getProductList(categoryId, Urls.API_KEY, pageNo, "");
        call.enqueue(new Callback<ProductList>() {
            @Override
            public void onResponse(Call<ProductList> call, Response<ProductList> response) {
                Log.e(TAG, "Response" + response.body());
                // The user has left this list; there is nothing to show the page in.
                if (getActivity() == null) return;
                // Drops the "load" placeholder added above. A resume that reloaded page one has
                // cleared it already, and this page, from the old list, is dropped too.
                if (!product_list.remove(loading)) {
                    productAdapter.notifyDataChanged();
                    return;
                }
                // Status 1 is the only success value checked here.
                if (response.body() != null && response.body().getStatus() == 1) {
                    model = response.body();
                    List<ProductList.DataBean> products = response.body().getData();
                    // An empty page tells the adapter to stop asking; the placeholder has already
                    // been removed above.
                    if(products.size()>0){
                        product_list.addAll(products);
                    }else {
                        Log.e(TAG, "Response_Else");
                        productAdapter.setMoreDataAvailable(false);
                    }
                    productAdapter.notifyDataChanged();
                } else {
                    // No more pages are asked for until the next resume reloads page one.
                    productAdapter.setMoreDataAvailable(false);
                    productAdapter.notifyDataChanged();
                    Toasty.error(getActivity(), response.body() == null ? "Internal Server Error" : response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ProductList> call, Throwable t) {
                Log.e(TAG, "Failure" + t.toString());
                if (getActivity() == null) return;
                // The flag is cleared only if this call's placeholder was still in the list, so a
                // failure that arrives after a resume leaves the new paging state alone.
                if (product_list.remove(loading)) {
                    productAdapter.setMoreDataAvailable(false);
                }
                productAdapter.notifyDataChanged();
                Toasty.error(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Empties the list before the request, so a failed or empty reply leaves the grid blank. The
     * page argument is empty here, unlike loadMore, which sends a number.
     */
    private void getProductList(String categoryId) {
        Log.e(TAG, "Product_list " + categoryId);
        product_list.clear();
        productAdapter.notifyDataSetChanged();
        dialog.show();
        ApiInterface apiInterface = RetrofitClient.getClient().create(ApiInterface.class);
        Call<ProductList> call = apiInterface.getProductList(categoryId, Urls.API_KEY, "", "");
        call.enqueue(new Callback<ProductList>() {
            @Override
            public void onResponse(Call<ProductList> call, Response<ProductList> response) {
                Log.e(TAG, "response" + response.body());
                // Dismissed before the activity check so the dialog closes even when the screen
                // has gone.
                dialog.dismiss();
                // The user has left this list before the reply came; there is nothing to show.
                if (getActivity() == null) return;
                if (response.body() == null) {
                    Toasty.error(getActivity(), "Internal Server Error", Toast.LENGTH_SHORT).show();
                } else if (response.body().getStatus() == 1) {
                    model = response.body();
                    setProductData(response.body().getData());
                } else {
                    Toasty.error(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ProductList> call, Throwable t) {
                Log.e(TAG, "Failure " + t.getMessage());
                dialog.dismiss();
                if (getActivity() == null) return;
                Toasty.error(getActivity(), t.toString(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Replaces the list only when products arrived; an empty reply shows a notice and leaves the
     * list that getProductList already emptied.
     */
    private void setProductData(List<ProductList.DataBean> products) {
        Log.e(TAG, "SetData" + products.size());
        if (products.size() > 0) {
            product_list.clear();
            product_list.addAll(products);
            productAdapter.notifyDataSetChanged();
        } else {
            Toasty.info(getActivity(), "Product List is Empty", Toast.LENGTH_SHORT).show();
        }
    }

}
