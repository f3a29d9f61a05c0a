/*
 * Handles the login screen. It checks that both fields are non-blank and posts the credentials
 * with the API key. On status 1 it stores the company id and user id in the shared login
 * preference file that checkout reads back. It then either finishes back to the caller, when
 * ConstantClass.CheckOut is "Checkout", or opens MainActivity on a cleared stack. The eye icon
 * toggles password visibility, sign-up opens SignUpActivity, and pressing back resets three static
 * ConstantClass values.
 */
package com.app.openhutt;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.openhutt.apicalls.ApiInterface;
import com.app.openhutt.apicalls.RetrofitClient;
import com.app.openhutt.apicalls.Urls;
import com.app.openhutt.helper.SharedPreferenceHelper;
import com.app.openhutt.models.Login;
import com.app.openhutt.ui.ConstantClass;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private static  final String TAG="LoginActivity";
    private TextInputEditText mUsername;
    private TextInputEditText mPassword;
    private ImageView meye;
    private Button login;
    private TextView signUp;
    private View parent_view;
    private ProgressDialog dialog;
    /**
     * True while the password shows as plain text. It starts false in initView, matching the grey
     * icon and the masked field.
     */
    private Boolean isClicked;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }


    private void initView() {
        parent_view = findViewById(android.R.id.content);
        mUsername = findViewById(R.id.username);
        mPassword = findViewById(R.id.password);
        meye = findViewById(R.id.iv_eye);
        login = findViewById(R.id.login);
        signUp = findViewById(R.id.sign_up);

        meye.setBackgroundResource(R.drawable.ic_eye_grey_dp);

        // Shown for the login call and dismissed in both of its callbacks.
        dialog=new ProgressDialog(this);
        dialog.setMessage("Please Wait..");

        login.setOnClickListener(this);
        signUp.setOnClickListener(this);
        meye.setOnClickListener(this);
        isClicked=false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // Trimming makes whitespace-only input count as blank, and the trimmed password is
                // the one sent.
                String username = mUsername.getText().toString().trim();
                String password = mPassword.getText().toString().trim();
                if (!username.equals("") && !password.equals("")) {
                    userLogin(username, password);
                } else {
                    Toasty.info(LoginActivity.this,"Blank not Allowed", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.sign_up:
                startActivity(new Intent(LoginActivity.this,SignUpActivity.class));
                break;
            case R.id.iv_eye:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(parent_view.getWindowToken(), 0);
                // The toggle only acts when the field has text; an empty field shows a warning and
                // leaves the visibility state unchanged.
                if (TextUtils.isEmpty(mPassword.getText().toString())) {
                    Toasty.warning(this, getString(R.string.pass_check), Toast.LENGTH_SHORT).show();
                } else {
                    if (isClicked) {
                        meye.setBackgroundResource(R.drawable.ic_eye_grey_dp);
                        // A PasswordTransformationMethod masks the text; setting null below shows
                        // it in plain form.
                        mPassword.setTransformationMethod(new PasswordTransformationMethod());
                        isClicked = false;
                    } else {
                        meye.setBackgroundResource(R.drawable.ic_eye_blue_dp);
                        mPassword.setTransformationMethod(null);
                        isClicked = true;
                    }
                }
                break;

        }
    }

    /**
     * Sends the credentials asynchronously and keeps the progress dialog up until either callback
     * runs.
     */
    private void userLogin(String username, String password) {
        dialog.show();
        ApiInterface apiInterface = RetrofitClient.getClient().create(ApiInterface.class);
        Call<Login> loginCall = apiInterface.loginUser(username,password, Urls.API_KEY);

        loginCall.enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                Log.e(TAG, "Response"+response.body() );
                dialog.dismiss();
                if (response.body() == null) {
                    Toasty.error(LoginActivity.this, "Internal Server Error", Toast.LENGTH_SHORT).show();
                } else if (response.body().getStatus() == 1) {
                    // Saved under the same preference name that CheckOutActivity reads its company
                    // id and user id from.
                    SharedPreferenceHelper.getInstance("com.app.bbazaar.login_user_info").saveData
                            (response.body().getData().getCompany_id(), response.body().getData().getId(),
                                    "1");
                    saveData(response.body());
                    Toasty.success(LoginActivity.this,"You have successfully logged in",Toast.LENGTH_LONG).show();
                } else
                    Toasty.error(LoginActivity.this,response.body().getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                Log.e(TAG, "Failure"+t.toString() );
                dialog.dismiss();
                Toasty.error(LoginActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });


    }

    private void saveData(Login body) {
        // ConstantClass.CheckOut must be non-null here. "Checkout" just finishes, returning to the
        // screen below; any other value opens MainActivity instead.
        if (ConstantClass.CheckOut.equals("Checkout") ){
            Log.e("IF","IF");
            finish();
        }else {
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            // CLEAR_TOP removes the activities above an existing MainActivity, and finish() also
            // closes this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The static values are reset after the screen finishes, so a later login that does not
        // set CheckOut opens MainActivity.
        super.onBackPressed();
        ConstantClass.UserAddress="";
        ConstantClass.UserProfile="";
        ConstantClass.CheckOut="";
    }
}
