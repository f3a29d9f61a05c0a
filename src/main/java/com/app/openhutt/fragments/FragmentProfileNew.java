/*
 * Shows the profile for the company id stored in shared preferences under a collapsing app bar,
 * scaling the round profile image down as the bar collapses, and opens the profile editor from the
 * floating add button. onCreateView reads the id, finds the views, builds the dialog and attaches
 * the scaling listener, while the request itself is made in onResume. As a result the profile is
 * fetched again each time the fragment resumes, such as after the editor closes, and the callback
 * refills every field and the avatar.
 */
package com.app.openhutt.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.openhutt.R;
import com.app.openhutt.apicalls.ApiInterface;
import com.app.openhutt.apicalls.RetrofitClient;
import com.app.openhutt.apicalls.Urls;
import com.app.openhutt.helper.SharedPreferenceHelper;
import com.app.openhutt.models.ProfileModel;
import com.app.openhutt.ui.ConstantClass;
import com.app.openhutt.utils.ConnectionDetection;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentProfileNew extends Fragment implements View.OnClickListener {

    /**
     * Root view from onCreateView; nothing else reads it.
     */
    private View view;

    private ImageView mProfileImage;
    private TextView mProfileName, mCompanyName, mEmail, mFirstName, mLastName, mPhoneNumber;
    private TextView mGender, mAddress, mZipCode;
    private FloatingActionButton mBtnAdd;
    private ProgressDialog dialog;

    private String companyId = null;


    public FragmentProfileNew() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        companyId = SharedPreferenceHelper.getInstance("com.app.bbazaar.login_user_info").getCompanyId();

        initView(view);
        initComponent(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return shows the dialog and fetches again; offline it
        // shows only a notice and keeps whatever values were shown last.
        if (ConnectionDetection.isInternetAvailable(getActivity())) {
            getUserProfile(companyId);
        } else {
            Toasty.info(getActivity(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void initView(View view) {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please Wait..");

        // user_image is the same circular image that initComponent scales, so the avatar shrinks
        // with the bar.
        mProfileImage = view.findViewById(R.id.user_image);

        mProfileName = view.findViewById(R.id.tv_profile_name);
        mCompanyName = view.findViewById(R.id.tv_company_name);
        mEmail = view.findViewById(R.id.tv_email);
        mFirstName = view.findViewById(R.id.tv_first_name);
        mLastName = view.findViewById(R.id.tv_last_name);
        mPhoneNumber = view.findViewById(R.id.tv_phone_number);
        mGender = view.findViewById(R.id.tv_gender);
        mAddress = view.findViewById(R.id.tv_address);
        mZipCode = view.findViewById(R.id.tv_zip_code);
        mBtnAdd = view.findViewById(R.id.fab_add);
        mBtnAdd.setOnClickListener(this);

        // Reset to an empty string each time the view is built, before any profile has arrived.
        ConstantClass.UserProfile = "";
    }

    private void initComponent(View view) {
        //Scale the profile image as the app bar collapses
        final CircularImageView image = view.findViewById(R.id.user_image);
        final CollapsingToolbarLayout collapsing_toolbar = view.findViewById(R.id.collapsing_toolbar);
        AppBarLayout app_bar_layout = view.findViewById(R.id.app_bar_layout);
        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // verticalOffset is 0 with the bar fully open and turns negative as the bar
                // collapses, so the scale falls from 1 to 0 across twice the toolbar's minimum
                // height. Example: a minimum height of 56 px gives max 112; offset -56 gives 0.5;
                // offset -112 or lower gives 0 or less.
                int max = ViewCompat.getMinimumHeight(collapsing_toolbar) * 2;
                float ratio = (float) (max + verticalOffset) / max;

                // Negative ratios are clamped to 0. A minimum height of 0 makes max 0 and the
                // ratio NaN or negative infinity; both fail the >= check, so the image sits at
                // scale 0.
                image.setScaleX(ratio >= 0.0f ? ratio : 0.0f);
                image.setScaleY(ratio >= 0.0f ? ratio : 0.0f);

            }

        });
    }

    @Override
    public void onClick(View v) {
        // Only the add button uses this listener. It opens the editor, and returning from the
        // editor triggers onResume and a fresh profile request.
        switch (v.getId()) {
            case R.id.fab_add:
                startActivity(new Intent(getActivity(), UpdateUserProfile.class));
                break;
        }
    }

    /**
     * Both callbacks dismiss the dialog first. Status 200 fills the views with no toast, and a
     * body with any other status is ignored. A null body, which Retrofit gives for HTTP error
     * codes, toasts the HTTP reason text, and a failed call toasts the exception.
     */
    private void getUserProfile(String company_id) {
        dialog.show();
        ApiInterface apiInterface = RetrofitClient.getClient().create(ApiInterface.class);
        Call<ProfileModel> profileModelCall = apiInterface.getUserProfile(company_id, Urls.API_KEY);
        profileModelCall.enqueue(new Callback<ProfileModel>() {
            @Override
            public void onResponse(Call<ProfileModel> call, Response<ProfileModel> response) {

                dialog.dismiss();
                Log.e("ResponseData", "ResponseData" + String.valueOf(response.body()));
                if (response.body() != null) {
                    if (response.body().getStatus() == 200) {
                        setData(response.body());
                    }
                } else {
                    Toasty.error(getActivity(), String.valueOf(response.message()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ProfileModel> call, Throwable t) {
                dialog.dismiss();
                Toasty.error(getActivity(), t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Logs the company, then writes each field into its view, relying on getData() being present;
     * the header joins first and last name with one space, so "A" and "B" give "A B".
     */
    private void setData(ProfileModel body) {

        Log.e("SetData", "Data" + body.getData().getCompany());
        //User Information
        mProfileName.setText(body.getData().getFirst_name() + " " + body.getData().getLast_name());
        mCompanyName.setText(body.getData().getCompany());
        mEmail.setText(body.getData().getEmail());
        mFirstName.setText(body.getData().getFirst_name());
        mLastName.setText(body.getData().getLast_name());
        mPhoneNumber.setText(body.getData().getPhone());
        mGender.setText(body.getData().getGender());
        mAddress.setText(body.getData().getAddress());
        mZipCode.setText(body.getData().getPostal_code());


        //Set Profile Image
        String avatar = String.valueOf(body.getData().getAvatar());
        // The avatar value is appended to the PROFILE_IMAGE base, and Picasso shows the dummy
        // profile drawable in the circular image until that image loads.
        String imageUrl = Urls.PROFILE_IMAGE + avatar;

        Picasso.with(getActivity())
                .load(imageUrl)
                .placeholder(R.drawable.dummy_profile_img)
                .into(mProfileImage);
    }

}
