/*
 * Registers a customer. onClick reads the four fields, trimmed, and rejects the form when any of
 * them is empty; otherwise registerUser posts them with Urls.API_KEY through the store's Retrofit
 * client. A progress dialog stays up from the request until its reply or failure. On status 1 the
 * activity finishes and returns to the screen that started it; any other status, or an empty
 * reply, keeps the form for another try.
 */
package com.app.openhutt;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.app.openhutt.apicalls.ApiInterface;
import com.app.openhutt.apicalls.RetrofitClient;
import com.app.openhutt.apicalls.Urls;
import com.app.openhutt.models.Login;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers a new customer, then returns to the login screen.
 */
public class SignUpActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "SignUpActivity";
    private TextInputEditText mUsername, mEmail, mPhone, mPassword;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        mUsername = findViewById(R.id.username);
        mEmail = findViewById(R.id.email);
        mPhone = findViewById(R.id.phone);
        mPassword = findViewById(R.id.password);
        findViewById(R.id.register).setOnClickListener(this);
        // Made once and reused for every request from this screen.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please Wait..");
    }

    @Override
    public void onClick(View v) {
        // All four values are trimmed, the password too, so a field of spaces counts as blank and
        // the server never gets leading or trailing spaces.
        String username = mUsername.getText().toString().trim();
        String email = mEmail.getText().toString().trim();
        String phone = mPhone.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        // Nothing is sent unless all four fields have content; the format of the email and phone
        // is left to the server.
        if (username.equals("") || email.equals("") || phone.equals("") || password.equals("")) {
            Toasty.info(this, "Blank not Allowed", Toast.LENGTH_SHORT).show();
        } else {
            registerUser(username, email, phone, password);
        }
    }

    private void registerUser(String username, String email, String phone, String password) {
        // Shown before the request is queued; both callbacks dismiss it first, whatever the
        // outcome.
        dialog.show();
        ApiInterface apiInterface = RetrofitClient.getClient().create(ApiInterface.class);
        apiInterface.registerUser(username, email, phone, password, Urls.API_KEY).enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                dialog.dismiss();
                // A null body covers non-2xx replies as well as empty ones.
                if (response.body() == null) {
                    Toasty.error(SignUpActivity.this, "Internal Server Error", Toast.LENGTH_SHORT).show();
                } else if (response.body().getStatus() == 1) {
                    Toasty.success(SignUpActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // The server's message explains the refusal, and the form keeps its values for
                    // another try.
                    Toasty.error(SignUpActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                // Network errors and unparsable replies end here, with the raw error shown.
                Log.e(TAG, "Failure " + t);
                dialog.dismiss();
                Toasty.error(SignUpActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
