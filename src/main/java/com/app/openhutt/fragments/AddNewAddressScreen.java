/*
 * Collects a new delivery address in a form and posts it to the server for the logged-in company.
 * onCreate first reads the company id from shared preferences and then wires the views. Typing a
 * six-character pin code triggers a lookup that fills the area and state fields. Picking a radio
 * button repoints mRadioHome at the checked button, and its text later becomes the address type.
 * Pressing save checks the required fields in order and, if all are filled, sends them through
 * ApiInterface.addAddress behind a progress dialog.
 */
package com.app.openhutt.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.app.openhutt.R;
import com.app.openhutt.apicalls.ApiInterface;
import com.app.openhutt.apicalls.RetrofitClient;
import com.app.openhutt.apicalls.Urls;
import com.app.openhutt.helper.SharedPreferenceHelper;
import com.app.openhutt.models.AddAddress;
import com.app.openhutt.models.ZipModel;
import com.app.openhutt.utils.Tools;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddNewAddressScreen extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "AddNewAddressScreen";

    private ProgressDialog dialog;

    private RadioButton mRadioHome,mRadioWork;
    private RadioGroup mRadioAddress;
    private EditText mEditPincode,mEditHouseNumber,mEditArea,mEditlandmark,mEditCity,mEditState,mEditName
            ,mEditMobileNumber,mEditAlternateNumber;
    private Button mBtnSave;

  /**
   * Read once in onCreate; it fills both company id slots of the request.
   */
  private String   companyId;
  /**
   * Fixed value sent as the country of every address saved here.
   */
  private String country="india";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_address);
        // This runs before initId, so the id is already set by the time the save button can be
        // pressed.
        companyId=SharedPreferenceHelper.getInstance("com.app.bbazaar.login_user_info").getCompanyId();         //getting shared preference getcompanyId

        initToolbar();
        initId();
    }


    private void initId() {             //initilaze resources

        mEditPincode=findViewById(R.id.edit_pin_code);

        mEditHouseNumber=findViewById(R.id.edit_house_number);

        mEditArea=findViewById(R.id.edit_area_colony);

        mEditCity=findViewById(R.id.edit_city);

        mEditState=findViewById(R.id.edit_state);

        mEditlandmark=findViewById(R.id.edit_landmark);

        mEditName=findViewById(R.id.edit_name);

        mEditMobileNumber=findViewById(R.id.edit_mobile_number);

        mEditAlternateNumber=findViewById(R.id.edit_alternate_phone_number);

        mRadioAddress=findViewById(R.id.radioAddress);

        mRadioHome=findViewById(R.id.radioHome);

        mRadioWork=findViewById(R.id.radioWork);

        mBtnSave=findViewById(R.id.bt_save);
        mBtnSave.setOnClickListener(this);


        mEditPincode.addTextChangedListener(new TextWatcher() { //looks the pin code up once its six digits are typed
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.e("OnTextChanged","OntextChanged"+charSequence.length());
                // This fires on every edit, but only when the length is exactly six. "56000" to
                // "560001" starts a lookup, a seventh digit does not, and deleting back to six
                // digits starts another.
                if (charSequence.length() == 6) {
                    checkPinCode(charSequence.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


                                                     //For  on selection of the radio check whether it is checked or same as user enter.(optional)
    mRadioAddress.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // The field is repointed here, so after any change it holds the checked button, not
            // necessarily the home one. saveUserProfile reads its text as the address type; before
            // any change, that is the home button's text.
            mRadioHome=radioGroup.findViewById(i);


            Toasty.info(AddNewAddressScreen.this,mRadioHome.getText().toString(), Toast.LENGTH_SHORT).show();
        }
    });

    }

    private void initToolbar() {
        getSupportActionBar().setTitle("Add Address");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Tools.setSystemBarColor(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;

    }

    @Override
    public void onClick(View view) {
        int id=view.getId();
        if (id==R.id.bt_save){
            saveUserProfile();
        }
    }

    private void saveUserProfile() {                //validate the form, then add_address

        String mpostCode = mEditPincode.getText().toString().trim();

        String mHouse_no=mEditHouseNumber.getText().toString().trim();
        String mAddress=mEditArea.getText().toString().trim();
        String mCity=mEditCity.getText().toString().trim();
        String mState=mEditState.getText().toString().trim();
        String mLandmark=mEditlandmark.getText().toString().trim();
        String mName=mEditName.getText().toString().trim();
        String mMobile=mEditMobileNumber.getText().toString().trim();
        String mAlternate=mEditAlternateNumber.getText().toString().trim();
        // Takes the label of the button mRadioHome currently points at, either the initial home
        // button or the last one checked.
        String mAddressTpe=mRadioHome.getText().toString().trim();


        // Only the first empty required field is reported, and nothing is sent. Landmark and
        // alternate number are not checked, so they may go out empty.
        if (TextUtils.isEmpty(mpostCode)){
            Toasty.info(this,"Enter Pin Code", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(mHouse_no)){
            Toasty.info(this,"Enter House No. & Building Name", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(mAddress)){
            Toasty.info(this,"Enter Area & Colony Name", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(mCity)){
            Toasty.info(this,"Enter City Name", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(mState)){
            Toasty.info(this,"Enter State Name", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(mName)){
            Toasty.info(this,"Enter Name", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(mMobile)){
            Toasty.info(this,"Enter Phone Number", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(mAddressTpe)){
            Toasty.info(this,"Enter AddressType Name", Toast.LENGTH_SHORT).show();
        }else {

            // companyId fills both the first and the twelfth argument, so the request carries the
            // same id twice.
            addAddress(companyId,mpostCode,mHouse_no,mAddress,mCity,mState,mLandmark,mName,mMobile,mAlternate,mAddressTpe,companyId,Urls.API_KEY);

        }
    }

  private void checkPinCode(String pinCode){
      Log.e("Check_Pin","Check_pin"+pinCode);
         // A separate client from getZipClient is used here, because getZipData passes the pin
         // code as a URL rather than a path on the storefront server.
         ApiInterface api=RetrofitClient.getZipClient().create(ApiInterface.class);                            //Get_Address_Api_(Zip Code)

         api.getZipData(pinCode).enqueue(new Callback<ZipModel>() {
             @Override
             public void onResponse(Call<ZipModel> call, Response<ZipModel> response) {

                     Log.e(TAG,"Pin_Response "+response.body().getStatus());

                     // Only a "Success" status fills the form. The first post office's district
                     // goes into the area field and its state into the state field, while city and
                     // other fields stay as typed. The toast below is shown whatever the status.
                     if (response.body().getStatus().equals("Success")){
                         mEditArea.setText(response.body().getPostOffice().get(0).getDistrict());
                         mEditState.setText(response.body().getPostOffice().get(0).getState());
                     }
                 Toasty.info(AddNewAddressScreen.this,"Response").show();
             }

             @Override
             public void onFailure(Call<ZipModel> call, Throwable t) {

                 Toasty.info(AddNewAddressScreen.this,"FAilure").show();
             }
         });
  }

    /**
     * The parameters follow ApiInterface.addAddress in order, except password, which is filled
     * below with an empty string. The country field is added from the class field.
     */
    private void addAddress(final String company_id, final String postal_code, String line1, String line2, String city,
                            String state, String landmark, String name, String phone, String alternate_phone, String type,
                             String company_id_, String api_key) {
        Log.e(TAG, "addAddress " + type);
        // A new dialog is made for each save and stored in the field, so both callbacks dismiss
        // the one shown for this request.
        dialog = new ProgressDialog(AddNewAddressScreen.this);
        dialog.setMessage("Please Wait..");
        dialog.show();
        ApiInterface ai = RetrofitClient.getClient().create(ApiInterface.class);

        ai.addAddress(company_id, postal_code, line1, line2, "", city,
                state, landmark, name, phone, alternate_phone, type,country,company_id_,api_key).enqueue(new Callback<AddAddress>() {
            @Override
            public void onResponse(Call<AddAddress> call, Response<AddAddress> response) {
                // The dialog is dismissed before the reply is inspected, so it closes whatever the
                // outcome.
                dialog.dismiss();
                Log.e(TAG, "Response" + response.body());
                // isSuccessful only checks for an HTTP 2xx code. A 2xx reply shows the server's
                // own message, and any other code shows the HTTP reason phrase.
                if (response.isSuccessful()) {

                  Toasty.info(AddNewAddressScreen.this,response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {

                    Toasty.info(AddNewAddressScreen.this,response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AddAddress> call, Throwable t) {
                Log.e(TAG, "Failure " + t.getMessage());
                Toasty.info(AddNewAddressScreen.this,t.getMessage(), Toast.LENGTH_SHORT).show();
                // Network or parsing failures land here, and the dialog is closed after the error
                // message is shown.
                dialog.dismiss();

            }
        });
    }
}
