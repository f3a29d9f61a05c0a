/*
 * Builds the store's home screen: a banner slider with position dots, a horizontal category strip
 * and a two-column product grid that pages in more products as the user scrolls. onCreateView
 * stores the cart row count from the local SQLite table and wires the views. When online, it then
 * starts three separate Retrofit calls whose callbacks fill the slider, the strip and the grid.
 * product_list is shared by the fragment and the grid adapter, so each change to it needs an
 * adapter notify afterwards. Paging state lives in currentPage and productListModel: the
 * first-page call sets the page count, onResume installs the load-more listener that advances
 * currentPage, and loadMore appends each later page or rolls the counter back when a page fails.
 */
package com.app.openhutt.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.openhutt.MainActivity;
import com.app.openhutt.R;
import com.app.openhutt.adapter.AdapterImageSlider;
import com.app.openhutt.adapter.CategoryAdapter;
import com.app.openhutt.adapter.ProductListAdapter;
import com.app.openhutt.apicalls.ApiInterface;
import com.app.openhutt.apicalls.RetrofitClient;
import com.app.openhutt.apicalls.Urls;
import com.app.openhutt.helper.DatabaseConstants;
import com.app.openhutt.helper.SharedPreferenceHelper;
import com.app.openhutt.helper.SpacingItemDecoration;
import com.app.openhutt.models.CategoryList;
import com.app.openhutt.models.DomainImages;
import com.app.openhutt.models.Image;
import com.app.openhutt.models.ProductList;
import com.app.openhutt.utils.ConnectionDetection;
import com.app.openhutt.utils.Tools;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardFragment extends Fragment {

    private static final String TAG = "DashboardFragment";

    /**
     * One progress dialog serves both the banner request and the first product-page request; each
     * of their callbacks dismisses it, so it closes when the first of them answers.
     */
    private Dialog dialog;
    /**
     * Used only by createSqliteDatabase, which closes it before returning, so after that it holds
     * a closed handle.
     */
    private SQLiteDatabase db;
    private LinearLayout layout_dots;
    private ViewPager viewPager;
    private AdapterImageSlider adapterImageSlider;
    private RecyclerView productGrid, categoryList;
    private ProductListAdapter productAdapter;
    private CategoryAdapter adapter;
    /**
     * Latest successful product response, whose page count is the upper bound for paging; null
     * until the first-page or a later-page call succeeds.
     */
    private ProductList productListModel;
    List<DomainImages.DataBean> domainImages = new ArrayList<>();
    /**
     * The grid adapter is built on this very list, so rows added or removed here show only after
     * an adapter notify. While a page is loading, its last row is a placeholder built from "load".
     */
    private ArrayList<ProductList.DataBean> product_list = new ArrayList<>();
    private ArrayList<CategoryList.DataBean> category_list;
    /**
     * Last page asked for. It starts at 1 for the page that getProductList fetches with an empty
     * page number, so the first load-more asks for page 2.
     */
    private int currentPage = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs_store, container, false);
        // The database, views and adapter are set up before the requests below start, because the
        // request callbacks use the dialog, the views and the adapter.
        createSqliteDatabase();
        initView(view);
        initAdapter();

        // Read only for the log line below; none of the requests sends it.
        String user_id = SharedPreferenceHelper.getInstance("com.app.bbazaar.login_user_info").getCompanyId();
        // Offline, none of the three requests starts and nothing here retries them later; onResume
        // only handles paging.
        if (ConnectionDetection.isInternetAvailable(getActivity())) {
            Log.e(TAG, "UserId" + user_id);
            getCategories();
            getDomainImages();
            getProductList();
        } else {
            Toasty.info(getActivity(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        MainActivity mainActivity = new MainActivity();
        mainActivity.showCartCount();

        // Paging restarts from page 1 only when the list has been cleared for a new first page.
        // Rows already loaded keep their page count, so coming back does not fetch them again.
        if (product_list.isEmpty()) {
            currentPage = 1;
        }
        // loadMore also switches this off when a page comes back empty, so after a resume the grid
        // may ask once more past the end; the page-count check below then sends nothing.
        productAdapter.setMoreDataAvailable(true);
        // The rebind lets a grid that is at its end ask again for a page that failed to load.
        productAdapter.notifyDataChanged();
        productAdapter.setLoadMoreListener(new ProductListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e(TAG, "onLoadMore" + currentPage + "  " + productListModel.getPage_count() + " " + currentPage + 1);
                // The page step is posted to the grid, so it runs in a later main-thread pass
                // rather than inside the adapter's callback.
                productGrid.post(new Runnable() {
                    @Override
                    public void run() {
                        // currentPage advances even when the check below fails. Example: page
                        // count 3 and currentPage 2 give 3 and load page 3; the next trigger gives
                        // 4 and sends no request, and later triggers only raise it further.
                        currentPage = currentPage + 1;

                        if (currentPage <= productListModel.getPage_count()) {
                            loadMore(String.valueOf(currentPage));
                        }
                    }
                });

            }
        });
    }

    // show loading view and load more
    private void loadMore(String page_num) {
        Log.e(TAG, "More");
        ApiInterface apiInterface = RetrofitClient.getClient().create(ApiInterface.class);

        //add loading progress view
        final ProductList.DataBean loading = new ProductList.DataBean("load");
        // The callbacks remove this same object again, and whether that removal succeeds tells
        // them if the list was cleared in the meantime.
        product_list.add(loading);
        productAdapter.notifyItemInserted(product_list.size() - 1);

        // Empty category and search filters match the first-page request, so each later page
        // continues the same unfiltered listing.
        String search = "", api_key = Urls.API_KEY, categories = "";
        Call<ProductList> call = apiInterface.getProductList(categories,
                api_key, page_num, search);

        call.enqueue(new Callback<ProductList>() {
            @Override
            public void onResponse(Call<ProductList> call, Response<ProductList> response) {
                Log.e(TAG, "Response" + response.body());
                //remove loading view; a list cleared for a new first page no longer holds it, and
                //this page belongs to the old list
                if (!product_list.remove(loading)) {
                    productAdapter.notifyDataChanged();
                    return;
                }
                if (response.body() != null && response.body().getStatus() == 1) {

                    // Replacing the model keeps current the page count that the next load-more
                    // check uses.
                    productListModel = response.body();
                    List<ProductList.DataBean> result = response.body().getData();
                    if (result.size() > 0) {
                        //add loaded data
                        product_list.addAll(result);
                    } else {
                        Log.e(TAG, "Response_Else");
                        //result size 0 means there is no more data available at server
                        productAdapter.setMoreDataAvailable(false);
                    }
                    productAdapter.notifyDataChanged();

                } else {
                    // The page is asked for again when the fragment resumes.
                    currentPage = currentPage - 1;
                    // Paging stays off until onResume turns it back on. Example: page 2 fails,
                    // currentPage drops from 2 to 1, and after a resume the next trigger raises it
                    // to 2 and asks for page 2 again.
                    productAdapter.setMoreDataAvailable(false);
                    productAdapter.notifyDataChanged();
                    // Retrofit gives a null body for HTTP error codes, so that case shows a fixed
                    // text; a status other than 1 shows the server's own message.
                    Toasty.error(getActivity(), response.body() == null ? "Internal Server Error" : response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ProductList> call, Throwable t) {
                Log.e(TAG, "Failure" + t.toString());
                // The failure counts against paging only if this placeholder was still present; if
                // a new first page cleared the list, the counter and the more-data flag are left
                // alone.
                if (product_list.remove(loading)) {
                    currentPage = currentPage - 1;
                    productAdapter.setMoreDataAvailable(false);
                }
                productAdapter.notifyDataChanged();
                Toasty.error(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Creates the shared dialog and finds the slider, its dot row and both lists; only the
     * category list gets its layout manager here, a horizontal one.
     */
    private void initView(View view) {
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle("Please Wait...");
        layout_dots = view.findViewById(R.id.layout_dots);
        viewPager = view.findViewById(R.id.pager);
        categoryList = view.findViewById(R.id.category_list);
        productGrid = view.findViewById(R.id.product_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        categoryList.setLayoutManager(layoutManager);


    }

    /**
     * Sets up the product grid with two columns, 8 dp spacing and nested scrolling off, then binds
     * an adapter that reads product_list directly. It needs productGrid, so initView must run
     * first.
     */
    private void initAdapter() {

        productGrid.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        productGrid.addItemDecoration(new SpacingItemDecoration(2, Tools.dpToPx(getActivity(), 8), true));
        productGrid.setNestedScrollingEnabled(false);
        productAdapter = new ProductListAdapter(getActivity(), product_list);
        productGrid.setAdapter(productAdapter);

    }

    /**
     * Fetches categories once per view creation. A null body shows a fixed error, status 1 fills
     * the strip, any other status shows the server's message, and a failed call shows the
     * exception text.
     */
    private void getCategories() {
        ApiInterface apiInterface = RetrofitClient.getClient().create(ApiInterface.class);
        Call<CategoryList> call = apiInterface.getCategoryList(Urls.API_KEY);
        call.enqueue(new Callback<CategoryList>() {
            @Override
            public void onResponse(Call<CategoryList> call, Response<CategoryList> response) {
                Log.e(TAG, "Response" + response.body());
                if (response.body() == null) {
                    Toasty.error(getActivity(), "Internal Server Error", Toast.LENGTH_SHORT).show();
                } else if (response.body().getStatus() == 1) {
                    setData(response.body());


                } else {
                    Toasty.error(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onFailure(Call<CategoryList> call, Throwable t) {
                Toasty.error(getActivity(), t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies the categories into a fresh list and binds a new adapter on each call, so a repeat
     * response replaces the strip instead of adding to it.
     */
    private void setData(CategoryList body) {
        category_list = new ArrayList<>();
        category_list.addAll(body.getData());
        adapter = new CategoryAdapter(getActivity(), category_list, "Main");
        categoryList.setAdapter(adapter);


    }

    //-------------------------------------- Shopping Cart Work Start ----------------------------------------------//

    private void createSqliteDatabase() {
        // Opens or creates the local cart database and makes sure the cart table exists. It then
        // stores the table's row count as text in DatabaseConstants.P_Count, for example "0" for a
        // new, empty table.
        db = getActivity().openOrCreateDatabase("ECommerceDB", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS ProductDetailTB (ID INTEGER PRIMARY KEY AUTOINCREMENT, ProductID TEXT, ProductName TEXT, ProductPrice TEXT, ProductQty TEXT, ProductImage TEXT, ProductTotalPrice Text); ");
        Cursor cursor = db.rawQuery("Select count(*) from ProductDetailTB", null);
        if (cursor.moveToFirst()) {
            DatabaseConstants.P_Count = cursor.getString(0);
        }
        db.close();
        cursor.close();
    }


    private void getProductList() {
        // Clearing before the request also makes any loadMore still in flight find its placeholder
        // gone and drop its page.
        product_list.clear();
        dialog.show();
        // An empty page number is sent for this first request; numbered pages come only from
        // loadMore.
        String search = "", api_key = Urls.API_KEY, page_num = "", categories = "";
        ApiInterface apiInterface = RetrofitClient.getClient().create(ApiInterface.class);
        Call<ProductList> call = apiInterface.getProductList(categories,
                api_key, page_num, search);
        call.enqueue(new Callback<ProductList>() {
            @Override
            public void onResponse(Call<ProductList> call, Response<ProductList> response) {
                Log.e(TAG, "response" + String.valueOf(response.body()));
                dialog.dismiss();

                if (response.body() == null) {
                    Toasty.error(getActivity(), "Internal Server Error", Toast.LENGTH_SHORT).show();
                } else if (response.body().getStatus() == 1) {

                    // Storing the response gives the load-more listener its page count.
                    productListModel = response.body();
                    setProductData(response.body().getData());


                } else {
                    Toasty.error(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ProductList> call, Throwable t) {
                dialog.dismiss();
                Toasty.error(getActivity(), t.toString(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    //set product data to list
    private void setProductData(List<ProductList.DataBean> data) {
        // An empty first page only shows a notice and leaves the list as getProductList cleared
        // it.
        if (data.size() > 0) {
            product_list.clear();
            product_list.addAll(data);
            productAdapter.notifyDataSetChanged();
        } else {
            Toasty.info(getActivity(), "Product List is Empty", Toast.LENGTH_SHORT).show();
        }

    }


    //call api for images and display to slider
    private void getDomainImages() {
        dialog.show();
        RetrofitClient.getClient().create(ApiInterface.class).getImages(Urls.API_KEY)
                .enqueue(new Callback<DomainImages>() {
                    @Override
                    public void onResponse(Call<DomainImages> call, Response<DomainImages> response) {
                        Log.e(TAG, "response" + String.valueOf(response.body()));
                        dialog.dismiss();
                        // A null body throws inside this try and is only logged, so that case
                        // shows neither banners nor an error toast.
                        try {
                            if (response.body().getStatus() == 1) {
                                setDomainImages(response.body().getData());
                            } else {
                                Toasty.error(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        } catch (NullPointerException e) {
                            Log.e("Null", "Null " + e.toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<DomainImages> call, Throwable t) {
                        dialog.dismiss();
                        Toasty.error(getActivity(), t.toString(), Toast.LENGTH_SHORT).show();
                    }
                });

    }


    /**
     * Maps each banner entry to an Image that holds only its download link, binds a new slider
     * adapter at the first page and draws the dots; the page listener redraws them whenever a page
     * is selected.
     */
    private void setDomainImages(List<DomainImages.DataBean> data) {
        domainImages = data;
        List<Image> images_arr = new ArrayList<>();
        for (int i = 0; i < domainImages.size(); i++) {
            Image image = new Image();
            image.download_link = domainImages.get(i).getDownload_link();
            images_arr.add(image);
        }
        adapterImageSlider = new AdapterImageSlider(getActivity(), images_arr);
        viewPager.setAdapter(adapterImageSlider);
        viewPager.setCurrentItem(0);
        viewPagerDot(layout_dots, adapterImageSlider.getCount(), 0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPagerDot(layout_dots, adapterImageSlider.getCount(), position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //show view slider dots
    private void viewPagerDot(LinearLayout dots_layout, int image_size, int position_image) {
        // The whole dot row is rebuilt on each call rather than recolored: the old dots are
        // removed, then image_size dots of 20 by 20 pixels with 10-pixel margins are added, all
        // tinted overlay_dark_10.
        ImageView[] dots_image = new ImageView[image_size];
        dots_layout.removeAllViews();
        for (int i = 0; i < dots_image.length; i++) {
            dots_image[i] = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(20, 20));
            params.setMargins(10, 10, 10, 10);
            dots_image[i].setLayoutParams(params);
            dots_image[i].setImageResource(R.drawable.shape_circle);
            dots_image[i].setColorFilter(ContextCompat.getColor(getActivity(), R.color.overlay_dark_10), PorterDuff.Mode.SRC_ATOP);
            dots_layout.addView(dots_image[i]);
        }
        // With no images the array is empty and this check skips the highlight. Example: 3 images
        // at position 1 give three dots with the middle one tinted colorPrimaryLight.
        if (dots_image.length > 0) {
            dots_image[position_image].setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight), PorterDuff.Mode.SRC_ATOP);
        }
    }

}
