/*
 * Drives the login, sign-up, profile, address and order-history screens against the store
 * replacement. The tests type into fields, click views, and then check toasts, the stored login
 * preferences, the Intents that clicks start, and the text the screens show. Most flows start with
 * home() and use follow() to launch whatever activity a click started, so each screen is reached
 * through the Intent the app itself built. A test can be logged in two ways: logInAs goes through
 * the real login screen, and AppTest.logIn writes the stored login directly. Failure cases move
 * Urls.BASE_URL to a server that answers every request with 500.
 */
package com.app.openhutt;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.openhutt.apicalls.ApiInterface;
import com.app.openhutt.apicalls.RetrofitClient;
import com.app.openhutt.apicalls.Urls;
import com.app.openhutt.fragments.AddNewAddressScreen;
import com.app.openhutt.fragments.OrderDetailScreen;
import com.app.openhutt.fragments.OrderHistoryFragment;
import com.app.openhutt.fragments.UpdateUserProfile;
import com.app.openhutt.helper.SharedPreferenceHelper;
import com.app.openhutt.ui.ConstantClass;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {
    /**
     * This is the preferences file the login screen writes, so reading it shows whether a login
     * was stored.
     */
    private static final String LOGIN_FILE = "com.app.bbazaar.login_user_info";

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * AppTest resets MainActivity.textCartItemCount to null before each test, so a non-null value
     * shows that this launch has set up its cart badge.
     */
    private static MainActivity home() {
        MainActivity main = launch(MainActivity.class, new Intent());
        waitFor(() -> MainActivity.textCartItemCount != null);
        return main;
    }

    /** Logs in on the login screen and waits for it to finish. */
    private static void logInAs(LoginActivity login, String username, String password) {
        type(login, R.id.username, username);
        type(login, R.id.password, password);
        login.findViewById(R.id.login).performClick();
        // Only a successful login finishes the activity. On a refused login this wait times out
        // and fails the test.
        waitFor(login::isFinishing);
    }

    @Test
    public void loginRefusesBlankFieldsAndShowsTheServersMessage() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.username, "demo");
        login.findViewById(R.id.login).performClick();
        // The password is still blank, so the refusal toast is read at once, with no wait for the
        // server.
        assertEquals("Blank not Allowed", ShadowToast.getTextOfLatestToast());

        type(login, R.id.password, "wrong");
        login.findViewById(R.id.login).performClick();
        // This time both fields are filled and the request reaches the server, so the test waits
        // for the reply message to be shown.
        waitForToast("Invalid username or password");
        assertTrue(!login.isFinishing());
        // A refused login leaves the screen open and stores no user.
        assertEquals(false, SharedPreferenceHelper.getInstance(LOGIN_FILE).isLoggedIn());
    }

    @Test
    public void eyeButtonShowsAndHidesThePassword() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        EditText password = login.findViewById(R.id.password);
        // With an empty password the eye button only shows a toast and does not toggle the mask.
        login.findViewById(R.id.iv_eye).performClick();
        assertEquals(login.getString(R.string.pass_check), ShadowToast.getTextOfLatestToast());

        password.setText("secret");
        login.findViewById(R.id.iv_eye).performClick();
        // A null transformation method shows the password as plain text; the second click puts the
        // PasswordTransformationMethod back.
        assertNull(password.getTransformationMethod());
        login.findViewById(R.id.iv_eye).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void goodLoginStoresTheUserAndOpensHome() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        logInAs(login, "demo", "demo123");
        SharedPreferenceHelper user = SharedPreferenceHelper.getInstance(LOGIN_FILE);
        assertTrue(user.isLoggedIn());
        // The stored company id and user id come from the server's reply for the seed customer.
        assertEquals("101", user.getCompanyId());
        assertEquals("1", user.getUserId());
        // On finishing, the login screen started MainActivity as its next activity.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpRegistersAUserWhoCanThenLogIn() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.sign_up).performClick();
        // follow checks that the click started SignUpActivity and launches it with that same
        // Intent.
        SignUpActivity signUp = follow(login, SignUpActivity.class);
        type(signUp, R.id.username, "kiran");
        signUp.findViewById(R.id.register).performClick();
        // With only the username filled, the form refuses to register and shows a toast straight
        // away.
        assertEquals("Blank not Allowed", ShadowToast.getTextOfLatestToast());

        type(signUp, R.id.email, "kiran@example.com");
        type(signUp, R.id.phone, "9000000001");
        type(signUp, R.id.password, "kiran-pass");
        signUp.findViewById(R.id.register).performClick();
        // A successful registration finishes the sign-up screen. The login screen launched earlier
        // is still usable, so logInAs types into it again.
        waitFor(signUp::isFinishing);
        assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());

        logInAs(login, "kiran", "kiran-pass");
        // The new user gets id "2", the next id after the seed customer's "1".
        assertEquals("2", SharedPreferenceHelper.getInstance(LOGIN_FILE).getUserId());
        MainActivity main = home();
        main.findViewById(R.id.nav_profile).performClick();
        View screen = main.getWindow().getDecorView();
        // The profile arrives from the server after the tab is clicked, so the test waits for the
        // name view to have text.
        waitFor(() -> !text(screen, R.id.tv_profile_name).isEmpty());
        // The expected name ends with a space, and the comparison is exact.
        assertEquals("kiran ", text(screen, R.id.tv_profile_name));
    }

    @Test
    public void signUpWithATakenUsernameShowsTheServersMessage() {
        SignUpActivity signUp = launch(SignUpActivity.class, new Intent());
        type(signUp, R.id.username, "demo");
        type(signUp, R.id.email, "other@example.com");
        type(signUp, R.id.phone, "9000000002");
        type(signUp, R.id.password, "pass");
        signUp.findViewById(R.id.register).performClick();
        waitForToast("Username already exists");
        assertTrue(!signUp.isFinishing());
    }

    @Test
    public void profileAsksForALoginThenShowsTheStoredProfile() {
        MainActivity main = home();
        main.findViewById(R.id.nav_profile).performClick();
        // Without a login, the profile tab sets the UserProfile flag and starts the login screen.
        assertEquals("UserProfile", ConstantClass.UserProfile);
        logInAs(follow(main, LoginActivity.class), "demo", "demo123");

        MainActivity back = home();
        waitFor(() -> "Asha Verma".equals(text(back.getWindow().getDecorView(), R.id.tv_profile_name)));
        View screen = back.getWindow().getDecorView();
        assertEquals("Verma Traders", text(screen, R.id.tv_company_name));
        assertEquals("asha@example.com", text(screen, R.id.tv_email));
        assertEquals("560001", text(screen, R.id.tv_zip_code));
        assertEquals("", ConstantClass.UserProfile);

        // The add button on the profile starts UpdateUserProfile.
        back.findViewById(R.id.fab_add).performClick();
        follow(back, UpdateUserProfile.class);
    }

    @Test
    public void editProfileAsksForPermissionsAndSendsTheFieldsAndThePhoto() throws Exception {
        logIn();
        UpdateUserProfile edit = launch(UpdateUserProfile.class, new Intent());
        // The edit screen fills its fields from the server profile, so the test waits for the
        // first name to arrive.
        waitFor(() -> "Asha".equals(text(edit.getWindow().getDecorView(), R.id.ed_first_name)));

        edit.findViewById(R.id.textImage).performClick();
        // Camera permission is not yet granted, so the click requests CAMERA and does not open the
        // chooser dialog.
        assertEquals(Manifest.permission.CAMERA, shadowOf(edit).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // With both permissions granted, the same click opens the chooser, and item 0 starts the
        // camera for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.textImage).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        choose.getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        // No camera app runs here, so an 8 by 8 JPEG is written by hand as temp.jpg in external
        // storage. The camera result is then delivered with no data Intent.
        try (FileOutputStream photo = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temp.jpg"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        }
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);

        type(edit, R.id.ed_first_name, "Meera");
        type(edit, R.id.ed_zip_code, "400001");
        edit.findViewById(R.id.bt_update).performClick();
        waitForToast("Profile updated successfully");
        // Reads the profile straight from the server through Retrofit, to check the avatar name
        // the update sent.
        assertEquals("temp.jpg", RetrofitClient.getClient().create(ApiInterface.class)
                .getUserProfile("101", Urls.API_KEY).execute().body().getData().getAvatar());

        MainActivity main = home();
        main.findViewById(R.id.nav_profile).performClick();
        // The home profile shows the edited first name and zip code after the update.
        waitFor(() -> "Meera Verma".equals(text(main.getWindow().getDecorView(), R.id.tv_profile_name)));
        assertEquals("400001", text(main.getWindow().getDecorView(), R.id.tv_zip_code));
    }

    @Test
    public void editProfileSurvivesAnEmptyGalleryPickAndAServerError() throws Exception {
        logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UpdateUserProfile edit = launch(UpdateUserProfile.class, new Intent());
        waitFor(() -> "Asha".equals(text(edit.getWindow().getDecorView(), R.id.ed_first_name)));
        edit.findViewById(R.id.textImage).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        // the picked photo has gone from the media store: its query finds no row
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The update still succeeds with this Uri, and the avatar stays the earlier one, as the
        // assertion at 404 shows.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        edit.findViewById(R.id.bt_update).performClick();
        waitForToast("Profile updated successfully");
        assertEquals("asha.png", RetrofitClient.getClient().create(ApiInterface.class)
                .getUserProfile("101", Urls.API_KEY).execute().body().getData().getAvatar());

        // From here on requests go to the server that always answers 500, and the screen shows its
        // status text in a toast.
        serverFails();
        edit.findViewById(R.id.bt_update).performClick();
        waitForToast("Internal Server Error");
    }

    @Test
    public void passwordChangeAndOtpLoginCallsCanBeMade() {
        // These calls are built but never executed: only the request paths are checked, so no
        // server is contacted.
        ApiInterface api = RetrofitClient.getClient().create(ApiInterface.class);
        assertEquals("/api/getResponse/update_password",
                api.updatePassword("demo123", "demo456", "1", Urls.API_KEY).request().url().encodedPath());
        assertEquals("/api/getResponse/login_by_otp",
                api.loginByOtp("9876543210", "1234", Urls.API_KEY).request().url().encodedPath());
    }

    @Test
    public void myAddressesAfterLoginListsAndAddsAddresses() {
        MainActivity main = home();
        // Without a login, the addresses tab sets the UserAddress flag and starts the login
        // screen.
        main.findViewById(R.id.nav_addresses).performClick();
        assertEquals("UserAddress", ConstantClass.UserAddress);
        logInAs(follow(main, LoginActivity.class), "demo", "demo123");
        MainActivity back = home();
        RecyclerView list = back.findViewById(R.id.address_list);
        // The list view exists only once the address screen is shown, so the wait checks for null
        // first.
        waitFor(() -> list != null && list.getChildCount() == 1);
        assertEquals("Asha Verma", text(list.getChildAt(0), R.id.name));
        assertEquals("", ConstantClass.UserAddress);

        back.findViewById(R.id.add_address).performClick();
        AddNewAddressScreen form = follow(back, AddNewAddressScreen.class);
        // An empty form first complains about the pin code. Each later save reports the next
        // missing field, in the order pin code, house number, city, phone.
        form.findViewById(R.id.bt_save).performClick();
        assertEquals("Enter Pin Code", ShadowToast.getTextOfLatestToast());
        // Typing a pin code starts a lookup whose reply fills in the state and area fields, so the
        // test waits for the state.
        type(form, R.id.edit_pin_code, "400001");
        waitFor(() -> "Maharashtra".equals(text(form.getWindow().getDecorView(), R.id.edit_state)));
        assertEquals("Mumbai", text(form.getWindow().getDecorView(), R.id.edit_area_colony));
        form.findViewById(R.id.bt_save).performClick();
        assertEquals("Enter House No. & Building Name", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_house_number, "4 Marine Drive");
        form.findViewById(R.id.bt_save).performClick();
        assertEquals("Enter City Name", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_city, "Mumbai");
        type(form, R.id.edit_name, "Asha Office");
        form.findViewById(R.id.bt_save).performClick();
        assertEquals("Enter Phone Number", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_mobile_number, "9876500000");
        form.findViewById(R.id.bt_save).performClick();
        // All required fields are filled now, so the save reaches the server and the test waits
        // for its reply toast.
        waitForToast("Address added successfully");

        // The UserAddress flag is "" again and the user is logged in, so the tab shows the list,
        // which now has the new address as its second row.
        MainActivity again = launch(MainActivity.class, new Intent());
        again.findViewById(R.id.nav_addresses).performClick();
        waitFor(() -> again.findViewById(R.id.address_list) != null
                && ((RecyclerView) again.findViewById(R.id.address_list)).getChildCount() == 2);
        RecyclerView updated = again.findViewById(R.id.address_list);
        assertEquals("4 Marine Drive Mumbai  Mumbai Maharashtra india", text(updated.getChildAt(1), R.id.address));
    }

    @Test
    public void unknownPinCodeLeavesAreaAndStateEmpty() {
        logIn();
        AddNewAddressScreen form = launch(AddNewAddressScreen.class, new Intent());
        type(form, R.id.edit_pin_code, "999999");
        // An unknown code still brings a toast; after it appears, both fields are checked to still
        // be empty.
        waitForToast("Response");
        assertEquals("", text(form.getWindow().getDecorView(), R.id.edit_state));
        assertEquals("", text(form.getWindow().getDecorView(), R.id.edit_area_colony));
    }

    @Test
    public void myOrdersListsTheOrdersAndOpensTheirItems() throws Exception {
        logIn();
        // Places an order through the API for user 1, with one item at quantity 2 and unit price
        // 450, a subtotal of 900. The history then has exactly one order without going through the
        // cart and checkout.
        RetrofitClient.getClient().create(ApiInterface.class).salerecordinsert("1", "Asha Verma", "1", "900.0", "1",
                "[{\"product_id\":\"11\",\"product_name\":\"Alphonso Mango\",\"quantity\":\"2\",\"unit_price\":\"450\",\"subtotal\":\"900\"}]",
                Urls.API_KEY, "COD").execute();
        MainActivity main = home();
        main.findViewById(R.id.nav_orders).performClick();
        OrderHistoryFragment orders = follow(main, OrderHistoryFragment.class);
        RecyclerView list = orders.findViewById(R.id.order_list);
        waitFor(() -> list.getChildCount() == 1);
        View order = list.getChildAt(0);
        assertEquals("SALE/1/1", text(order, R.id.ref_number));
        // The date goes through mDateFormat, so only its shape is matched; the actual time depends
        // on when the order was placed.
        assertTrue(text(order, R.id.date).matches("\\d{2} \\w{3} \\d{4}, \\d{2}:\\d{2} [AP]M"));
        assertEquals("Total: 900", text(order, R.id.total_amount));
        assertEquals("Status: pending", text(order, R.id.status));
        assertEquals("Payment Status: COD", text(order, R.id.payment_status));

        // Clicking a row's parent layout starts OrderDetailScreen from the order-history activity.
        order.findViewById(R.id.parent_layout).performClick();
        OrderDetailScreen detail = follow(orders, OrderDetailScreen.class);
        RecyclerView items = detail.findViewById(R.id.order_list);
        waitFor(() -> items.getChildCount() == 1);
        assertEquals("Alphonso Mango", text(items.getChildAt(0), R.id.product_name));
        assertEquals("Qty: 2", text(items.getChildAt(0), R.id.qty));
        assertEquals("Total: 900", text(items.getChildAt(0), R.id.paid_amount));
    }

    @Test
    public void myOrdersShowServerErrors() throws Exception {
        logIn();
        serverFails();
        // OrderHistoryFragment is an activity here and is launched directly, while the server
        // fails.
        launch(OrderHistoryFragment.class, new Intent());
        waitForToast("Internal Server Error");
        launch(OrderDetailScreen.class, new Intent().putExtra("id", "1"));
        // The count must reach 2 because the history screen's error toast was the first.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myOrdersWithoutLoginOpensTheLoginScreenOnly() {
        MainActivity main = home();
        main.findViewById(R.id.nav_orders).performClick();
        follow(main, LoginActivity.class);
        // The three flags joined give "" only if all three are empty: the orders tab sets none of
        // them when it starts the login screen.
        assertEquals("", ConstantClass.UserProfile + ConstantClass.UserAddress + ConstantClass.CheckOut);
    }
}
