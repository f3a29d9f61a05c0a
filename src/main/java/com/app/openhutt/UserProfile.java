/*
 * Shows the signed-in user's profile in a collapsing-toolbar screen and opens the edit screen from
 * a floating button. onCreate reads the company id from shared preferences and binds the views.
 * Then, only when a connection is available, it asks the profile API for that id, and the callback
 * fills the fields through setData or shows an error toast. A progress dialog is created while the
 * views are bound, shown for the request and dismissed in both callbacks, so binding must finish
 * before any fetch starts.
 */
package com.app.openhutt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.openhutt.apicalls.ApiInterface;
import com.app.openhutt.apicalls.RetrofitClient;
import com.app.openhutt.apicalls.Urls;
import com.app.openhutt.fragments.UpdateUserProfile;
import com.app.openhutt.helper.SharedPreferenceHelper;
import com.app.openhutt.models.ProfileModel;
import com.app.openhutt.utils.ConnectionDetection;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Response;

public class UserProfile extends AppCompatActivity implements View.OnClickListener {
    /**
     * Log tag for the response and failure messages of the profile request.
     */
    private static final String TAG = "UserProfile";
    private TextView mProfileName, mCompanyName, mEmail, mFirstName, mLastName, mPhoneNumber, mGender, mAddress, mZipCode;
    private ImageView mProfileImage;
    private FloatingActionButton mBtnAdd;
    /**
     * Id sent to the profile API; it is read once in onCreate.
     */
    private String companyId = null;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_profile_activity);
        companyId = SharedPreferenceHelper.getInstance("com.app.bbazaar.login_user_info").getCompanyId();
        // initToolbar creates the progress dialog and finds every text view, so it has to run
        // before getUserProfile, which shows the dialog and writes its result into those views.
        initToolbar();
        initComponent();
        // Without a connection no request is made, and the fields stay as they were inflated.
        if (ConnectionDetection.isInternetAvailable(UserProfile.this)) {
            getUserProfile(companyId);
        } else {
            Toasty.info(UserProfile.this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_search);

        // One dialog serves the whole activity and is reused by each profile request.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please Wait..");

        mProfileImage = findViewById(R.id.iv_profile_image);
        mProfileName = findViewById(R.id.tv_profile_name);
        mCompanyName = findViewById(R.id.tv_company_name);
        mEmail = findViewById(R.id.tv_email);
        mFirstName = findViewById(R.id.tv_first_name);
        mLastName = findViewById(R.id.tv_last_name);
        mPhoneNumber = findViewById(R.id.tv_phone_number);
        mGender = findViewById(R.id.tv_gender);
        mAddress = findViewById(R.id.tv_address);
        mZipCode = findViewById(R.id.tv_zip_code);

        mBtnAdd = findViewById(R.id.fab_add);
        // The activity itself handles the click, and onClick picks the action by view id.
        mBtnAdd.setOnClickListener(this);

    }

    private void initComponent() {
        final CircularImageView image = findViewById(R.id.iv_profile_image);
        final CollapsingToolbarLayout collapsing_toolbar = findViewById(R.id.collapsing_toolbar);
        AppBarLayout app_bar_layout = findViewById(R.id.app_bar_layout);

        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // Twice the toolbar's minimum height is the scroll distance over which the avatar
                // shrinks from full size to nothing.
                int min_height = ViewCompat.getMinimumHeight(collapsing_toolbar) * 2;
                // The offset is 0 when the bar is fully expanded and grows negative as it
                // collapses. With a minimum height of 56 px, min_height is 112, so an offset of
                // -56 gives scale 0.5 and -112 gives 0.
                float scale = (float) (min_height + i) / min_height;
                // Past that distance the scale would go negative and mirror the image, so it is
                // held at 0.
                image.setScaleX(scale >= 0 ? scale : 0);
                image.setScaleY(scale >= 0 ? scale : 0);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_add:
                startActivity(new Intent(UserProfile.this, UpdateUserProfile.class));
                break;
        }
    }


    private void getUserProfile(String companyId) {
        dialog.show();
        ApiInterface apiService = RetrofitClient.getClient().create(ApiInterface.class);
        // The API key from Urls goes with the company id on every profile request.
        Call<ProfileModel> call = apiService.getUserProfile(companyId, Urls.API_KEY);
        call.enqueue(new retrofit2.Callback<ProfileModel>() {
            @Override
            public void onResponse(@NonNull Call<ProfileModel> call, @NonNull Response<ProfileModel> response) {
                dialog.dismiss();
                Log.e(TAG, "ResponseData" + response.body());
                // Retrofit leaves the body null when the HTTP response is not successful, so that
                // case gets the generic connection message.
                if (response.body() != null) {
                    // The server also reports its own status inside the body. Only 200 counts as
                    // success, and any other value shows the server's message.
                    if (response.body().getStatus() == 200) {
                        setData(response.body());
                    } else {
                        Toasty.error(UserProfile.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toasty.error(UserProfile.this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ProfileModel> call, @NonNull Throwable t) {
                // Network and parsing errors land here, and the dialog is dismissed first so it
                // does not stay up after a failed call.
                dialog.dismiss();
                Log.e(TAG, "Failure" + t.toString());
                Toasty.error(UserProfile.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setData(ProfileModel response) {
        // The header name is the first and last name joined with one space.
        mProfileName.setText(response.getData().getFirst_name() + " " + response.getData().getLast_name());
        mCompanyName.setText(response.getData().getCompany());
        mEmail.setText(response.getData().getEmail());
        mFirstName.setText(response.getData().getFirst_name());
        mLastName.setText(response.getData().getLast_name());
        mPhoneNumber.setText(response.getData().getPhone());
        mGender.setText(response.getData().getGender());
        mAddress.setText(response.getData().getAddress());
        mZipCode.setText(response.getData().getPostal_code());

        String avatar = String.valueOf(response.getData().getAvatar());
        // The avatar value is appended to the profile image base URL, and the placeholder shows
        // until Picasso has loaded the image.
        String imageUrl = Urls.PROFILE_IMAGE + avatar;
        Picasso.with(UserProfile.this).load(imageUrl).placeholder(R.drawable.dummy_profile_img).into(mProfileImage);
    }
}
