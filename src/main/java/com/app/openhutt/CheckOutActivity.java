/*
 * Runs the checkout screen. It loads every row of the local ProductDetailTB cart table into
 * PLMC_CheckOut, shows the rows through CheckOutAdapter, and fetches addresses from the server for
 * the stored company id into a second list. Placing an order turns the cart rows into a JSON array
 * of sale items and sums their subtotals into GrandTotal. When cash on delivery is checked, it
 * posts them with the address id held in ConstantsKey. On a 200 success code the local cart is
 * emptied, the MainActivity cart badge is refreshed and the user is sent back to MainActivity. The
 * adapter reports totals through TotalPrice, which startPayment reads to open a Razorpay checkout
 * whose result arrives in the two payment callbacks.
 */
package com.app.openhutt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.openhutt.adapter.AddressAdapter;
import com.app.openhutt.adapter.CheckOutAdapter;
import com.app.openhutt.apicalls.ApiInterface;
import com.app.openhutt.apicalls.RetrofitClient;
import com.app.openhutt.apicalls.Urls;
import com.app.openhutt.fragments.AddNewAddressScreen;
import com.app.openhutt.helper.DatabaseConstants;
import com.app.openhutt.helper.SharedPreferenceHelper;
import com.app.openhutt.interfaces.TotalPriceInterface;
import com.app.openhutt.models.AddressModel;
import com.app.openhutt.models.ProductListModelClass;
import com.app.openhutt.models.SaleRecordModel;
import com.app.openhutt.utils.ConnectionDetection;
import com.app.openhutt.utils.ConstantsKey;
import com.balysv.materialripple.MaterialRippleLayout;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckOutActivity extends AppCompatActivity implements TotalPriceInterface , PaymentResultListener {
    private RecyclerView RVCheckOutList,addressList;
    private MaterialRippleLayout lyt_next;
    private Button BTPlaceOrder;
    /**
     * ShowData fills this list once, and the same instance is handed to CheckOutAdapter and read
     * again on each order click, so it should be filled in place rather than replaced.
     */
    private List<ProductListModelClass> PLMC_CheckOut = new ArrayList<>();
    private CheckOutAdapter COA;
    private TextView TXTSubmit,addAddress;
    private SQLiteDatabase db;
    /**
     * Rebuilt from the row subtotals on every place-order click.
     */
    double GrandTotal=0.0;
    JSONArray jsonArray;
    private RadioGroup cash_radioBtn;
    private RadioButton codBtn;
    /**
     * Both are read in onCreate from the login preference file. companyId selects the address list
     * and customer_id is sent with the order.
     */
    private String companyId,customer_id;
    /**
     * Shared by both network calls; every callback dismisses it, whether the call succeeded or
     * failed.
     */
    private ProgressDialog dialog;
    private ArrayList<AddressModel.DataBean> data;
    private AddressAdapter adapter;
    String sale_itemjson;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);
        // Preloads Razorpay checkout resources so a later startPayment can open the payment
        // screen.
        Checkout.preload(getApplicationContext());
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait..");
        addAddress = findViewById(R.id.add_address);
        RVCheckOutList = findViewById(R.id.RVCheckOutList);
        addressList = findViewById(R.id.address_list);
        BTPlaceOrder = findViewById(R.id.place_order);
        addAddress = findViewById(R.id.add_address);
        codBtn = findViewById(R.id.payment_method);

        addressList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // This is the same preference file name that LoginActivity writes after a successful
        // login.
        companyId = SharedPreferenceHelper.getInstance("com.app.bbazaar.login_user_info").getCompanyId();
        customer_id = SharedPreferenceHelper.getInstance("com.app.bbazaar.login_user_info").getUserId();

        // The address request is only sent when a connection is detected; otherwise a notice is
        // shown and the address list gets no adapter.
        if (ConnectionDetection.isInternetAvailable(CheckOutActivity.this)){
            getAddressList(companyId);
        }else {
            Toasty.info(CheckOutActivity.this,getString(R.string.internet_error)).show();
        }

        BTPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset before the loop so totals from an earlier click are not added again.
                GrandTotal = 0.0;
                jsonArray=new JSONArray();
                // Each cart row becomes one JSON object; for example, two rows with subtotals "40"
                // and "60.5" give a two-element array and a GrandTotal of 100.5.
                for (int i=0;i<PLMC_CheckOut.size();i++)
                {
                    JSONObject job=new JSONObject();
                    try {
                        job.put("product_id",PLMC_CheckOut.get(i).getProductID());
                        job.put("product_name",PLMC_CheckOut.get(i).getProductName());
                        job.put("quantity",PLMC_CheckOut.get(i).getProductQty());
                        job.put("unit_price",PLMC_CheckOut.get(i).getProductPrice());
                        job.put("subtotal",PLMC_CheckOut.get(i).getProductTotalPrice());
                        // The subtotal must be a numeric string; parseDouble throws
                        // NumberFormatException otherwise, and the JSONException handler does not
                        // catch that.
                        GrandTotal = GrandTotal + Double.parseDouble(PLMC_CheckOut.get(i).getProductTotalPrice());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The object is appended even if a put above failed, so it can lack the later
                    // fields.
                    jsonArray.put(job);
                }
                sale_itemjson = jsonArray.toString();
                Log.d("MSG", "onClick: "+ sale_itemjson);

                // Checks run in this order: COD checked with a non-empty address id places the
                // order; an empty address id shows the address error whatever the payment choice;
                // otherwise the payment-method error is shown, e.g. an address set but COD
                // unchecked.
                if (codBtn.isChecked() && !ConstantsKey.addressId.equals("")){
                    // The item count is the number of cart rows, not the sum of quantities, and
                    // the total is sent in Double's string form, e.g. "100.5".
                    InsertPlaseOrder(customer_id,ConstantsKey.addressusername, String.valueOf(PLMC_CheckOut.size()),String.valueOf(GrandTotal),ConstantsKey.addressId,sale_itemjson,"COD");
                }else if (ConstantsKey.addressId.equals("")){
                    Toasty.info(CheckOutActivity.this,getString(R.string.addresserror)).show();
                }else {
                    Toasty.info(CheckOutActivity.this,getString(R.string.paymentmethoderror)).show();
                }

            }
        });

        // The cart rows are loaded here during onCreate, before any click can build an order from
        // them.
        ShowData();
        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1=new Intent(CheckOutActivity.this,AddNewAddressScreen.class);
                startActivity(intent1);
            }

        });
    }

    /**
     * Sends the order asynchronously; Retrofit delivers these callbacks on the main thread, so
     * they may touch views directly.
     */
    void InsertPlaseOrder(String customerId, String clientname, String item_count, String grandtotal, String addressid, String sale_itemjson, String paymentMethod)
    {
        dialog.show();
        ApiInterface apiInterface = RetrofitClient.getClient().create(ApiInterface.class);
        Call<SaleRecordModel> call = apiInterface.salerecordinsert(customerId, clientname, item_count, grandtotal, addressid, sale_itemjson, Urls.API_KEY, paymentMethod);
        call.enqueue(new Callback<SaleRecordModel>() {
            @Override
            public void onResponse(Call<SaleRecordModel> call, Response<SaleRecordModel> response) {
                dialog.dismiss();
                Log.e("CheckOut", "Response" + response.body());
                if (response.body() != null) {
                    // Only code 200 clears the cart. Any other code shows the server message and
                    // leaves the cart rows in place, so the same items can be ordered again.
                    if (response.body().getSuccess() == 200) {

                        db=openOrCreateDatabase("ECommerceDB",MODE_PRIVATE,null);
                        // Deletes every row, emptying the whole local cart, before showCart counts
                        // it, so the count read there is zero.
                        db.execSQL("Delete from ProductDetailTB");
                        db.close();
                        showCart();
                    } else {
                        Toasty.error(CheckOutActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toasty.error(CheckOutActivity.this, "Internal Server Error", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<SaleRecordModel> call, Throwable t) {
                Log.e("CheckOut", "Failure " + t.getMessage());
                dialog.dismiss();
                Toasty.error(CheckOutActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Counts the rows left in the cart, updates the static badge view on MainActivity, then
     * returns to MainActivity and closes this screen.
     */
    public void showCart() {
        db=openOrCreateDatabase("ECommerceDB",MODE_PRIVATE,null);
        Cursor cursor=  db.rawQuery("Select count(*) from ProductDetailTB",null);

        if (cursor.moveToFirst())
        {
            // A count(*) query yields one row, so P_Count is set to a string such as "0" or "3".
            DatabaseConstants.P_Count=cursor.getString(0);
        }
        if (DatabaseConstants.P_Count!=null)
        {
            // "0" hides the badge; any other count is shown capped at 99, so 150 rows display
            // "99".
            if (DatabaseConstants.P_Count.equals("0"))
            {
                // textCartItemCount is a static view on MainActivity, read here without its
                // activity being in front.
                if (MainActivity.textCartItemCount.getVisibility() != View.GONE){
                    MainActivity.textCartItemCount.setVisibility(View.GONE);}
            }
            else
            {
                MainActivity.textCartItemCount.setText(String.valueOf(Math.min(Integer.parseInt(DatabaseConstants.P_Count), 99)));
                if (MainActivity.textCartItemCount.getVisibility() != View.VISIBLE)
                    MainActivity.textCartItemCount.setVisibility(View.VISIBLE);
            }
        }
        db.close();
        cursor.close();

        // CLEAR_TOP brings an existing MainActivity forward and removes the activities above it,
        // and finish() also closes this screen.
        Intent intent = new Intent(CheckOutActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void getAddressList(String companyId) {
        dialog.show();
        ApiInterface apiInterface = RetrofitClient.getClient().create(ApiInterface.class);
        Call<AddressModel> call = apiInterface.getClientAdress(companyId, Urls.API_KEY);
        call.enqueue(new Callback<AddressModel>() {
            @Override
            public void onResponse(Call<AddressModel> call, Response<AddressModel> response) {
                dialog.dismiss();
                Log.e("CheckOut", "Response" + response.body());
                if (response.body() != null) {
                    // This endpoint signals success through getStatus() == 200, while the order
                    // endpoint uses getSuccess().
                    if (response.body().getStatus() == 200) {
                        setData(response.body());
                    } else {
                        Toasty.error(CheckOutActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toasty.error(CheckOutActivity.this, "Internal Server Error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AddressModel> call, Throwable t) {
                Log.e("CheckOut", "Failure " + t.getMessage());
                dialog.dismiss();
                Toasty.error(CheckOutActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setData(AddressModel body) {
        // An empty list only shows a warning and leaves any earlier adapter on the list.
        if (body.getData().size() == 0) {
            Toasty.warning(CheckOutActivity.this, "Data is Empty", Toast.LENGTH_SHORT).show();
        } else {
            List<AddressModel.DataBean> dataBeans = body.getData();
            // The response rows are copied into a new list each time before being handed to
            // AddressAdapter.
            data = new ArrayList<>();
            data.addAll(dataBeans);
            adapter = new AddressAdapter(CheckOutActivity.this, data, "checkout");
            addressList.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Reads the columns by position 0 to 6, so the constructor's argument order must match the
     * table's column order.
     */
    void ShowData()
    {
        db=openOrCreateDatabase("ECommerceDB",MODE_PRIVATE,null);
        Cursor cursor=  db.rawQuery("Select * from ProductDetailTB",null);
        ProductListModelClass plmc ;
        if (cursor.moveToFirst())
        {
            do {
                plmc=new ProductListModelClass(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6));
                PLMC_CheckOut.add(plmc);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        RVCheckOutList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The activity is passed twice: as the context and as the TotalPriceInterface that
        // receives the adapter's totals.
        COA=new CheckOutAdapter(this,PLMC_CheckOut,this);
        RVCheckOutList.setAdapter(COA);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void TotalPrice(String TotalProductPrice) {
        // Stores the total in a static field so startPayment can read it later.
        DatabaseConstants.TotalAmount=TotalProductPrice;
    }

    /**
     * A TotalAmount of "249.99" is sent as 24999; a null or non-numeric total throws, and the
     * catch shows it as an error toast.
     */
    public void startPayment() {
        final Activity activity = this;
        Checkout checkout = new Checkout();

        try {
            JSONObject options = new JSONObject();
            options.put("name", "Razorpay Corp");
            options.put("description", "Demoing Charges");
            options.put("image", "https://rzp-mobile.s3.amazonaws.com/images/rzp.png");
            options.put("currency", "INR");
            // amount is sent in the smallest currency unit, as a whole number of paise
            options.put("amount", Math.round(Double.parseDouble(DatabaseConstants.TotalAmount)*100));
            JSONObject preFill = new JSONObject();
            // The prefill object is sent empty.
            options.put("prefill", preFill);

            checkout.open(activity, options);
        } catch (Exception e) {
            Toasty.error(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentSuccess(String s) {
        // Only shows a toast with the returned payment id; no order is recorded from here.
        Toasty.success(this, "Payment successfully done! " + s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPaymentError(int i, String s) {
        // The error code and description are ignored, and the user sees one generic message.
        try {
            Toasty.error(this, "Payment error please try again", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("OnPaymentError", "Exception in onPaymentError", e);
        }
    }
}
