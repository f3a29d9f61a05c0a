/*
 * Lets the user view and edit their profile. On create it reads the company id from shared
 * preferences and fetches the profile, which setData writes into the form. Tapping the image area
 * goes through the permission dispatcher to selectImage, which starts the camera or the gallery;
 * onActivityResult then sets imagePath from the result and shows a preview. The update button
 * sends the trimmed form fields plus, when imagePath is set, the image file as a multipart
 * request, and then fetches the profile again. A single ProgressDialog is shown for each call and
 * dismissed in its callbacks.
 */
package com.app.openhutt.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.openhutt.R;
import com.app.openhutt.apicalls.ApiInterface;
import com.app.openhutt.apicalls.RetrofitClient;
import com.app.openhutt.apicalls.Urls;
import com.app.openhutt.helper.SharedPreferenceHelper;
import com.app.openhutt.models.ProfileModel;
import com.app.openhutt.models.UpdateUserProfileModel;
import com.app.openhutt.utils.ConnectionDetection;
import com.app.openhutt.utils.Tools;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class UpdateUserProfile extends AppCompatActivity implements View.OnClickListener {
    private Button mBtnUpdate;
    private ImageView mProfile_image;
    private EditText mEditCompanyName, mEditEmail, mEditFirstName, mEditLastName, mEditPhoneNumber, mEditAddrress, mEditZipCode;
    private TextView mTextViewImage;
    private LinearLayout mLinearImage;
    private ProgressDialog dialog;
    private static final String TAG = UpdateUserProfile.class.getSimpleName();
    /**
     * Avatar file name from the last profile reply; setData appends it to the profile image base
     * URL.
     */
    String imageget = "";
    /**
     * Local path of the picked or captured image; when it is not null, the next update uploads
     * that file as the avatar. Reset at the start of each activity result.
     */
    private String imagePath;
    private String selectedImageUri = "";
    private Bitmap bitmap;
    /**
     * onActivityResult matches this code and RESULT_LOAD_IMAGE to tell a camera result from a
     * gallery result.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static int RESULT_LOAD_IMAGE = 1;
    /**
     * Sent both to fetch and to update the profile; read once in onCreate.
     */
    private String companyId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_fragment_profile);
        companyId = SharedPreferenceHelper.getInstance("com.app.bbazaar.login_user_info")
                .getCompanyId();
        initToolbar();
        // initId must run before getUserProfile, which shows the dialog created there.
        initId();
        if (ConnectionDetection.isInternetAvailable(this)) {
            getUserProfile(companyId);
        } else {
            Toasty.info(this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }


    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        getSupportActionBar().setTitle("Edit Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    private void initId() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please Wait..");
        mTextViewImage = findViewById(R.id.textImage);
        mTextViewImage.setText(getString(R.string.edit_image));
        mTextViewImage.setTextColor(getResources().getColor(R.color.grey_80));
        mLinearImage = findViewById(R.id.linear_edit_image);
        mProfile_image = findViewById(R.id.iv_profile_image);
        mEditCompanyName = findViewById(R.id.ed_company_name);
        mEditEmail = findViewById(R.id.ed_email);
        mEditFirstName = findViewById(R.id.ed_first_name);
        mEditLastName = findViewById(R.id.ed_last_name);
        mEditPhoneNumber = findViewById(R.id.ed_phone_number);
        mEditAddrress = findViewById(R.id.ed_address);
        mEditZipCode = findViewById(R.id.ed_zip_code);
        mBtnUpdate = findViewById(R.id.bt_update);

        mLinearImage.setOnClickListener(this);
        mTextViewImage.setOnClickListener(this);
        mBtnUpdate.setOnClickListener(this);
    }

    /**
     * Reached only through the permission dispatcher, once the camera and storage permissions are
     * held. Choices are matched by their label text, so renaming an item means changing its check
     * too. Cancel restores the grey hint colour that the image taps had switched to the primary
     * colour.
     */
    public void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery",
                "Cancel"};
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    cameraIntent();
                } else if (items[item].equals("Choose from Gallery")) {
                    galleryIntent();
                } else if (items[item].equals("Cancel")) {
                    mTextViewImage.setText(getString(R.string.edit_image));
                    mTextViewImage.setTextColor(getResources().getColor(R.color.grey_80));
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    @Override
    public void onClick(View view) {
        // Both image views behave alike: each turns the hint text the primary colour and asks for
        // the permissions before the picker opens.
        switch (view.getId()) {
            case R.id.textImage:
                mTextViewImage.setText(getString(R.string.edit_image));
                mTextViewImage.setTextColor(getResources().getColor(R.color.colorPrimary));
                UpdateUserProfilePermissionsDispatcher.selectImageWithPermissionCheck(UpdateUserProfile.this);
                break;
            case R.id.linear_edit_image:
                mTextViewImage.setText(getString(R.string.edit_image));
                mTextViewImage.setTextColor(getResources().getColor(R.color.colorPrimary));
                UpdateUserProfilePermissionsDispatcher.selectImageWithPermissionCheck(UpdateUserProfile.this);
                break;
            case R.id.bt_update:
                // Fields are trimmed but not checked, so an empty field is sent as an empty part.
                String companyName = mEditCompanyName.getText().toString().trim();
                String email = mEditEmail.getText().toString().trim();
                String first_name = mEditFirstName.getText().toString().trim();
                String last_name = mEditLastName.getText().toString().trim();
                String phone_no = mEditPhoneNumber.getText().toString().trim();
                String address = mEditAddrress.getText().toString().trim();
                String zip_code = mEditZipCode.getText().toString().trim();
                if (ConnectionDetection.isInternetAvailable(this)) {
                    updateUserProfile(companyName, email, first_name, last_name, phone_no, address, zip_code);
                } else {
                    Toasty.info(this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }


    private void cameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // The camera writes the full photo to a file in the external storage root;
        // onActivityResult looks for it there by name.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory(), "temp.jpg")));
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }

    public void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, RESULT_LOAD_IMAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UpdateUserProfilePermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Sends each form field as a text/plain part alongside the company id and the API key. The
     * avatar part is built only when imagePath is set, so an update without a newly picked image
     * passes null for it.
     */
    private void updateUserProfile(String companyName, String email, String first_name, String last_name,
                                   String phone_no, String address, String zip_code) {
        try {
            dialog.show();
            MultipartBody.Part body = null;
            try {
                if (imagePath != null) {
                    File file = new File(imagePath);
                    // The file is read when the request body is written rather than here, so the
                    // image must still exist when the call runs.
                    RequestBody reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    body = MultipartBody.Part.createFormData("avatar", file.getName(), reqFile);
                }

            } catch (Exception e) {
                e.getStackTrace();
            }

            RequestBody userid = RequestBody.create(MediaType.parse("text/plain"), companyId);
            RequestBody apiKey = RequestBody.create(MediaType.parse("text/plain"), Urls.API_KEY);
            RequestBody company = RequestBody.create(MediaType.parse("text/plain"), companyName);
            RequestBody userEmail = RequestBody.create(MediaType.parse("text/plain"), email);
            RequestBody firstName = RequestBody.create(MediaType.parse("text/plain"), first_name);
            RequestBody lastName = RequestBody.create(MediaType.parse("text/plain"), last_name);
            RequestBody phone = RequestBody.create(MediaType.parse("text/plain"), phone_no);
            RequestBody addr = RequestBody.create(MediaType.parse("text/plain"), address);
            RequestBody zipCode = RequestBody.create(MediaType.parse("text/plain"), zip_code);

            ApiInterface apiInterface = RetrofitClient.getClient().create(ApiInterface.class);
            Call<UpdateUserProfileModel> call = apiInterface.updateUserProfile(userid, apiKey, company, userEmail, firstName, lastName,
                    phone, addr, zipCode, body);
            call.enqueue(new retrofit2.Callback<UpdateUserProfileModel>() {
                @Override
                public void onResponse(Call<UpdateUserProfileModel> call, Response<UpdateUserProfileModel> response) {
                    dialog.dismiss();
                    if (response.body() == null) {
                        Toasty.error(UpdateUserProfile.this, "Internal Server Error", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Log.e(TAG, "UPDATE" + response.body().getMessage().toString());
                    Toasty.success(UpdateUserProfile.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    // Reloads the profile so the form and the image show what the server now
                    // holds; this shows the dialog again.
                    UpdateUserProfile.this.getUserProfile(companyId);
                }

                @Override
                public void onFailure(Call<UpdateUserProfileModel> call, Throwable t) {
                    Log.e(TAG, "Failure" + t.toString());
                    // A failure only closes the dialog; no message reaches the user.
                    dialog.dismiss();

                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result, a cancelled one included, clears the earlier pick, so a later update carries
        // no avatar unless a new image arrives.
        bitmap = null;
        imagePath = null;
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            File f = new File(Environment.getExternalStorageDirectory().toString());
            // Searches the storage root for the temp file. If it is not found, f stays as the root
            // directory, which is no file, so the error is shown.
            for (File temp : f.listFiles()) {
                if (temp.getName().equals(getString(R.string.temp_jpg))) {
                    f = temp;
                    break;
                }
            }
            if (!f.isFile()) {
                Toast.makeText(this, R.string.error_capturing_img, Toast.LENGTH_LONG).show();
                return;
            } else {
                try {
                    imagePath = f.getAbsolutePath();
                    if (imagePath != null) {
                        selectedImageUri = Uri.fromFile(new File(imagePath)).toString();
                    }
                    // Only the preview is decoded and scaled; the upload reads the original file
                    // at imagePath.
                    bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                    int bitmapWidth = 400;
                    int bitmapHeight = 400;
                    // Scales to a fixed 400 by 400 whatever the source shape, so a 4000 by 3000
                    // photo is squeezed into a square preview.
                    bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth,
                            bitmapHeight, true);

                    int rotate = 0;
                    try {
                        ExifInterface exif = new ExifInterface(
                                f.getAbsolutePath());
                        int orientation = exif.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);

                        // Only the three plain rotation tags are handled; any other orientation,
                        // or an EXIF read that throws, leaves rotate at 0. For example,
                        // ORIENTATION_ROTATE_90 turns the preview a quarter turn clockwise.
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                rotate = 270;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                rotate = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                rotate = 90;
                                break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotate);
                    // Because the preview is square, rotating it keeps it at 400 by 400.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix,
                            true);


                    mProfile_image.setVisibility(View.VISIBLE);
                    mProfile_image.setImageBitmap(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            // Asks the media provider for the file path column of the picked image, because the
            // upload builds a File from a path, not from a content Uri.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // An empty cursor, or one without the data column, leaves no path to upload.
            if (cursor.moveToFirst() && columnIndex >= 0) {
                imagePath = cursor.getString(columnIndex);
            }

            if (imagePath != null) {
                selectedImageUri = Uri.fromFile(new File(imagePath)).toString();
            }
            cursor.close();
            // Unlike the camera path, the gallery image is decoded at full size and shown without
            // any EXIF rotation.
            mProfile_image.setImageBitmap(BitmapFactory
                    .decodeFile(imagePath));
        }
    }

    /**
     * Treats status 200 as success; any other status shows the server's message, and an empty body
     * shows a generic error.
     */
    private void getUserProfile(String companyId) {
        dialog.show();
        ApiInterface apiInterface = RetrofitClient.getClient().create(ApiInterface.class);
        Call<ProfileModel> call = apiInterface.getUserProfile(companyId, Urls.API_KEY);
        call.enqueue(new retrofit2.Callback<ProfileModel>() {
            @Override
            public void onResponse(Call<ProfileModel> call, Response<ProfileModel> response) {
                dialog.dismiss();
                Log.e(TAG, "ResponseData" + String.valueOf(response.body()));

                if (response.body() != null) {
                    if (response.body().getStatus() == 200) {
                        setData(response.body());
                    } else {
                        Toasty.error(UpdateUserProfile.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toasty.error(UpdateUserProfile.this, "Internal Server Error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ProfileModel> call, Throwable t) {
                Log.e(TAG, "Failure " + t.getMessage());
                dialog.dismiss();
                Toasty.info(UpdateUserProfile.this, t.toString(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Overwrites whatever the user typed, which is why it also runs after each successful update.
     * Picasso shows the placeholder image until the avatar loads.
     */
    private void setData(ProfileModel response) {
        mEditCompanyName.setText(response.getData().getCompany());
        mEditEmail.setText(response.getData().getEmail());
        mEditFirstName.setText(response.getData().getFirst_name());
        mEditLastName.setText(response.getData().getLast_name());
        mEditPhoneNumber.setText(response.getData().getPhone());
        mEditAddrress.setText(response.getData().getAddress());
        mEditZipCode.setText(response.getData().getPostal_code());
        imageget = String.valueOf(response.getData().getAvatar());
        String imgUrl = Urls.PROFILE_IMAGE + imageget;
        Picasso.with(this).load(imgUrl)
                .placeholder(R.drawable.dummy_profile_img)
                .into(mProfile_image);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
