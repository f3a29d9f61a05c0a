/*
 * Shows one product, named by the "product_id" intent extra, and lets the user pick a quantity and
 * put it in a local SQLite cart. onCreate fetches the product from the API, and setProductDetail
 * fills in the name, the formatted rupee price, the description and an image pager with dot
 * indicators. The cart is the ProductDetailTB table of the ECommerceDB database, which each helper
 * opens and closes itself. getProductQuantity loads a stored quantity, addItemsToCart inserts or
 * updates the row, and showCart counts rows for the badge. onResume reruns the quantity and badge
 * steps so they follow changes made elsewhere.
 */
package com.app.openhutt.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.openhutt.R;
import com.app.openhutt.ShowCartActivity;
import com.app.openhutt.adapter.ProductDetailsPagerAdapter;
import com.app.openhutt.apicalls.ApiInterface;
import com.app.openhutt.apicalls.RetrofitClient;
import com.app.openhutt.apicalls.Urls;
import com.app.openhutt.helper.DatabaseConstants;
import com.app.openhutt.models.Image;
import com.app.openhutt.models.ProductDetail;
import com.app.openhutt.utils.ConnectionDetection;

import es.dmoral.toasty.Toasty;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class ProductDetailsScreen extends AppCompatActivity implements View.OnClickListener {

    private ProgressDialog dialog;
    private static String TAG = "ProductDetails";
    private TextView productName;
    String productId;
    private ProductDetailsPagerAdapter adapter;
    private TextView productPrice;
    private TextView detail;
    private SQLiteDatabase db;
    private TextView textCartItemCount;
    private ImageButton backBtn;
    private FrameLayout cart_layout;
    private TextView tv_qty;
    /**
     * Quantity of the latest add to cart; addItemsToCart stores it here before writing it to the
     * table.
     */
    int qty = 0;

    private LinearLayout layout_dots;
    private Button add_to_cart;
    private Button go_to_cart;
    private ViewPager mViewPager;
    /**
     * Main image link saved with a new cart row; stays null until a product response arrives.
     */
    private String productImage=null;
    /**
     * Pager pages, cleared and rebuilt from the gallery, or from the main image alone, on each
     * product response.
     */
    private ArrayList<Image> listData = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_shopping_product_details);

        productId = getIntent().getStringExtra("product_id");
        initComponent();
        if (ConnectionDetection.isInternetAvailable(this)){
            getProductDetail(productId);
        }else {
            Toasty.info(ProductDetailsScreen.this,getString(R.string.internet_error),Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the screen, so the quantity and badge follow
        // the cart table.
        getProductQuantity();
        showCart();
    }

    /**
     * Looks up this product's cart row and, if one exists, shows its stored quantity; with no row
     * the quantity text keeps whatever it already had.
     */
    private void getProductQuantity() {
        db=openOrCreateDatabase("ECommerceDB",MODE_PRIVATE,null);
        Cursor cursor=db.rawQuery("Select ProductID,ProductQty from ProductDetailTB where ProductID=?",new String[]{String.valueOf(productId)});
        String q_ty="";
        if (cursor.moveToFirst()){
            q_ty=cursor.getString(1);
            tv_qty.setText(q_ty);
        }
        Log.e(TAG,"Qty"+q_ty);
        db.close();
        cursor.close();
    }


    private void getProductDetail(String productId) {

        dialog.show();
        Log.e(TAG,"Product_id"+productId);
        ApiInterface apiInterface = RetrofitClient.getClient().create(ApiInterface.class);
        apiInterface.getProductDetail(Urls.API_KEY, productId).enqueue(new retrofit2.Callback<ProductDetail>() {
            @Override
            public void onResponse(Call<ProductDetail> call, retrofit2.Response<ProductDetail> response) {
                Log.e(TAG, "Response  " + response.body());
                dialog.dismiss();
                // Success is status 1 in the body; a null body means the call gave no parsable
                // success reply.
                if (response.body() == null) {
                    Toasty.error(ProductDetailsScreen.this, "Internal Server Error", Toast.LENGTH_SHORT).show();
                } else if (response.body().getStatus() == 1) {
                    setProductDetail(response.body().getData());
                } else {
                    Toasty.error(ProductDetailsScreen.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ProductDetail> call, Throwable t) {
                Log.e(TAG, "failure" + t.getMessage());
                dialog.dismiss();
                Toasty.error(ProductDetailsScreen.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void setProductDetail(ProductDetail.DataBean data) {
        productName.setText(data.getName());
        // US grouping, so the price can be parsed back after removing commas
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        // The leading space and rupee sign are two characters, which addItemsToCart strips back
        // off with substring(2).
        productPrice.setText(" ₹" + format.format(Float.parseFloat(data.getPrice())));
        detail.setText((String) data.getDetail());
        productImage=data.getImage_link();
        List<ProductDetail.DataBean.GalleryBean> list=data.getGallery();
        listData.clear();

        try {
            // Each gallery image becomes one pager page; an empty gallery falls back to the single
            // main image.
            if (list.size()>0){
                for (int i=0;i<list.size();i++){
                    Image image=new Image();
                    image.download_link=list.get(i).getImage_link();
                    listData.add(image);
                }
            }else{
                Image image=new Image();
                image.download_link=data.getImage_link();
                listData.add(image);
            }
        }catch (NullPointerException e){
            e.toString();
            Image image=new Image();
            image.download_link=data.getImage_link();
            listData.add(image);
            adapter = new ProductDetailsPagerAdapter(this, listData);
            adapter.setItem(listData);
            mViewPager.setAdapter(adapter);
        }


        adapter = new ProductDetailsPagerAdapter(this, listData);
        adapter.setItem(listData);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);

        // display the first pager dots
        viewPagerDot(layout_dots, adapter.getCount(), 0);
        // Redraws all dots on each page change so only the selected page's dot is highlighted.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                viewPagerDot(layout_dots, adapter.getCount(), position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    private void initComponent() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait...");
        backBtn = findViewById(R.id.btn_back);
        cart_layout = findViewById(R.id.cart_layout);
        tv_qty = findViewById(R.id.tv_qty);

        add_to_cart = findViewById(R.id.bt_add_to_cart);
        go_to_cart = findViewById(R.id.go_to_cart);
        productName = findViewById(R.id.product_name);
        productPrice = findViewById(R.id.price);
        detail = findViewById(R.id.description);
        textCartItemCount = findViewById(R.id.count);
        mViewPager = findViewById(R.id.pager);
        layout_dots = findViewById(R.id.layout_dots);

        FloatingActionButton fab_qty_sub = findViewById(R.id.fab_qty_sub);
        FloatingActionButton fab_qty_add = findViewById(R.id.fab_qty_add);

        // handling button click of fab increase or decrease quantity
        fab_qty_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parses the shown text, which getProductQuantity may have set from the cart; 1 is
                // the floor, so a tap at 1 changes nothing.
                int qty = Integer.parseInt(tv_qty.getText().toString());
                if (qty > 1) {
                    qty--;
                    tv_qty.setText("" + qty);
                }
            }
        });
        fab_qty_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int qty = Integer.parseInt(tv_qty.getText().toString());
                // 10 is the ceiling: for example, a tap at 10 leaves the text at 10, while a tap
                // at 9 gives 10.
                if (qty < 10) {
                    qty++;
                    tv_qty.setText("" + qty);
                }
            }
        });
        add_to_cart.setOnClickListener(this);
        go_to_cart.setOnClickListener(this);
        cart_layout.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_add_to_cart:
                // The cart gets the quantity currently shown, and the badge is recounted right
                // after the write.
                addItemsToCart(Integer.parseInt(tv_qty.getText().toString()));
                showCart();
                break;
            case R.id.go_to_cart:
                show_cart_screen();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.cart_layout:
                show_cart_screen();
                break;
        }
    }

    private void show_cart_screen() {

        startActivity(new Intent(this, ShowCartActivity.class));
    }

    /**
     * The unit price is read back from the price TextView rather than the API data, so
     * setProductDetail must have filled it first.
     */
    private void addItemsToCart(int qty) {
        Log.e(TAG,"Add_item "+productPrice.getText().toString().substring(2));
        this.qty=qty;
        db=openOrCreateDatabase("ECommerceDB",MODE_PRIVATE,null);
        Cursor cursor=db.rawQuery("Select ProductID,ProductQty from ProductDetailTB where ProductID=?",new String[]{String.valueOf(productId)});
        // Total is unit price times quantity, e.g. " ₹1,250" gives 1250, and with qty 3 the total is
        // 3750. Paise are kept: " ₹25.5" with qty 2 gives 51.0.
        String totalPrice=new BigDecimal(productPrice.getText().toString().substring(2).replace(",","")).multiply(BigDecimal.valueOf(this.qty)).toPlainString();

        // An existing row keeps its name, price and image, and only quantity and total are
        // overwritten: stored qty 2, then adding 3, leaves qty 3, not 5.
        if (cursor.moveToFirst()){
            db.execSQL("Update  ProductDetailTB set ProductTotalPrice=? ,ProductQty=? where ProductID=?",new Object[]{totalPrice,this.qty,String.valueOf(productId)});

        }else{
            // A new row stores the name without apostrophes and the price without the rupee prefix
            // or commas, the same digits the total was computed from.
            db.execSQL("INSERT or replace INTO ProductDetailTB(ProductID,ProductName,ProductPrice,ProductQty,ProductImage,ProductTotalPrice) VALUES(?,?,?,?,?,?)",new Object[]{String.valueOf(productId),productName.getText().toString().replace("'", ""),productPrice.getText().toString().substring(2).replace(",",""),String.valueOf(qty),String.valueOf(productImage),totalPrice});


        }
        db.close();
        cursor.close();
    }

    /**
     * Counts cart rows, not units: three products at any quantities give a badge of 3.
     */
    public void showCart() {
        db=openOrCreateDatabase("ECommerceDB",MODE_PRIVATE,null);
        Cursor cursor=db.rawQuery("Select count(*) from ProductDetailTB",null);
        if (cursor.moveToFirst()){
            // Kept in a shared static field; if the query returns no row, the earlier value stays.
            DatabaseConstants.P_Count=cursor.getString(0);
        }
        if (null != DatabaseConstants.P_Count) {
            if (DatabaseConstants.P_Count.equals("0")) {
                if (textCartItemCount.getVisibility()!=View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            }else {
                // The badge is capped at two digits, so 150 rows show 99.
                textCartItemCount.setText(String.valueOf(Math.min(Integer.parseInt(DatabaseConstants.P_Count), 99)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
        db.close();
        cursor.close();

    }

    /**
     * method to attach dot
     * @param layout is the layout dot (page indicator) to be shown
     * @param size size of the layout view pager
     * @param current position of current view pager
     */
    private void viewPagerDot(LinearLayout layout, int size, int current) {
        ImageView[] ivArrayDotsPager = new ImageView[size];

        // reset the dot layout
        layout.removeAllViews();

        // initialize every imageView in array dot
        for (int i = 0; i < ivArrayDotsPager.length; i++) {
            ivArrayDotsPager[i] = new ImageView(this);
            // Each dot is 20 by 20 with 10 on every side; LayoutParams sizes and margins are in
            // pixels, not dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(
                            20,
                            20
                    )
            );

            // set dots margin
            params.setMargins(10, 10, 10, 10);
            ivArrayDotsPager[i].setLayoutParams(params);
            ivArrayDotsPager[i].setImageResource(R.drawable.shape_circle);
            ivArrayDotsPager[i].setColorFilter(ContextCompat.getColor(this, R.color.overlay_dark_10), PorterDuff.Mode.SRC_ATOP);

            // add dot view to layout
            layout.addView(ivArrayDotsPager[i]);
        }

        // Guards a pager with no pages, where indexing current in an empty array would throw.
        if (ivArrayDotsPager.length > 0) {
            ivArrayDotsPager[current].setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryLight), PorterDuff.Mode.SRC_ATOP);
        }
    }




}
