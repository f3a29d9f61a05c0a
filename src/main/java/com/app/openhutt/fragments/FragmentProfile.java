/*
 * Shows the profile for the company id stored in shared preferences and opens the profile editor
 * from the floating add button. onCreateView reads that id, finds the views and, when online,
 * requests the profile once; the callback then fills every text field and loads the avatar. The
 * request runs only when the view is created, so edits made in the editor show here only after the
 * view is built again.
 */
package com.app.openhutt.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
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
import com.app.openhutt.utils.ConnectionDetection;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentProfile extends Fragment implements View.OnClickListener {

    private ImageView mProfileImage;
    private TextView mProfileName, mCompanyName, mEmail, mFirstName, mLastName, mPhoneNumber;
    private TextView mGender, mAddress, mZipCode;
    private FloatingActionButton mBtnAdd;
    private ProgressDialog dialog;

    /**
     * Null until onCreateView reads it from shared preferences; together with the API key, it is
     * all the profile request sends.
     */
    private String company_id = null;

    public FragmentProfile() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        company_id = SharedPreferenceHelper.getInstance("com.app.bbazaar.login_user_info").getCompanyId();

        initView(view);

        // Offline, no request is made and the views keep what the layout gives them.
        if (ConnectionDetection.isInternetAvailable(getActivity())) {
            getUserProfile(company_id);
        } else {
            Toasty.info(getActivity(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    private void initView(View view) {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please Wait..");

        mProfileImage = view.findViewById(R.id.iv_profile_image);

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


    }

    @Override
    public void onClick(View v) {
        // The add button is the only view this listener is set on, so it is the only case.
        switch (v.getId()) {
            case R.id.fab_add:
                Intent update = new Intent(getActivity(), UpdateUserProfile.class);
                getActivity().startActivity(update);
                break;
        }
    }

    /**
     * Both callbacks dismiss the dialog first. Status 200 fills the views and toasts the server's
     * message. A body with any other status changes nothing and shows nothing. A null body, which
     * Retrofit gives for HTTP error codes, toasts the HTTP reason text.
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
                        Toasty.success(getActivity(), response.body().getMessage().toString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toasty.error(getActivity(), String.valueOf(response.message()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ProfileModel> call, Throwable t) {
                dialog.dismiss();
                Log.e("DashBoard", "Failure" + t.toString());
                Toasty.error(getActivity(), t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Writes each profile field into its view and relies on getData() being present. The header
     * joins first and last name with one space, so "A" and "B" give "A B".
     */
    private void setData(ProfileModel body) {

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
        String avtar = String.valueOf(body.getData().getAvatar());
        // The avatar value is appended to the PROFILE_IMAGE base, and Picasso shows the dummy
        // profile drawable until that image loads.
        String imageUrl = Urls.PROFILE_IMAGE + avtar;

        Picasso.with(getActivity())
                .load(imageUrl)
                .placeholder(R.drawable.dummy_profile_img)
                .into(mProfileImage);
    }

}
