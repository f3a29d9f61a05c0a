/*
 * Runs the store's main screen. onCreate wires the drawer toggle and the four section entries,
 * puts DashboardFragment in R.id.container on a fresh start, and loads the drawer's categories
 * when a connection is found. Profile and My Addresses are stacked over the home screen with
 * showSection, so Home only has to pop the back stack. Without a login, those two entries set a
 * flag in ConstantClass and open LoginActivity; a later onCreate that finds a login opens the
 * section whose flag is set. The cart badge is a static view found when the options menu is built,
 * and showCartCount fills it from the static count in DatabaseConstants.
 */
package com.app.openhutt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.openhutt.adapter.CategoryAdapter;
import com.app.openhutt.apicalls.ApiInterface;
import com.app.openhutt.apicalls.RetrofitClient;
import com.app.openhutt.apicalls.Urls;
import com.app.openhutt.fragments.DashboardFragment;
import com.app.openhutt.fragments.FragmentProfileNew;
import com.app.openhutt.fragments.MyAddress;
import com.app.openhutt.fragments.OrderHistoryFragment;
import com.app.openhutt.helper.DatabaseConstants;
import com.app.openhutt.helper.SharedPreferenceHelper;
import com.app.openhutt.interfaces.OnCategoryInterface;
import com.app.openhutt.models.CategoryList;
import com.app.openhutt.ui.ConstantClass;
import com.app.openhutt.utils.ConnectionDetection;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: the home screen in R.id.container, a cart item with its count badge in the action
 * bar, and a drawer with the categories and the sections Home, Profile, My Addresses and My Orders.
 */
public class MainActivity extends AppCompatActivity implements OnCategoryInterface, View.OnClickListener {
    private static final String TAG = "MainActivity";
    /**
     * The cart badge of the action bar. The fragments update it through showCartCount.
     */
    public static TextView textCartItemCount;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle toggle;
    private RecyclerView drawerCategories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle turns the action bar's home button into the drawer control; syncState after
        // setDisplayHomeAsUpEnabled makes its icon match the drawer's current open or closed
        // state.
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toggle.syncState();

        drawerCategories = findViewById(R.id.drawer_categories);
        drawerCategories.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.nav_home).setOnClickListener(this);
        findViewById(R.id.nav_profile).setOnClickListener(this);
        findViewById(R.id.nav_addresses).setOnClickListener(this);
        findViewById(R.id.nav_orders).setOnClickListener(this);

        // Only on a fresh start: after a recreation the fragment manager restores the fragment in
        // the container itself, and replacing it again would throw away the restored one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new DashboardFragment()).commit();
        }
        // Back from a login asked for by Profile or My Addresses: that section opens now.
        if (isLoggedIn()) {
            // Profile is checked first, so when both flags are set the profile opens and the
            // address flag is left as it is.
            if (!ConstantClass.UserProfile.equals("")) {
                showSection(new FragmentProfileNew());
            } else if (!ConstantClass.UserAddress.equals("")) {
                showSection(new MyAddress());
            }
        }
        // Without a connection the drawer gets no category adapter at all; the toast says why.
        if (ConnectionDetection.isInternetAvailable(this)) {
            getCategories();
        } else {
            Toasty.info(this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        final MenuItem cartItem = menu.findItem(R.id.action_cart);
        View actionView = cartItem.getActionView();
        // Kept in the static field so that showCartCount on any instance finds the badge; it is
        // set only here, so until the menu is built the field is null and showCartCount does
        // nothing.
        textCartItemCount = actionView.findViewById(R.id.cart_badge);
        showCartCount();
        // An item with a custom action view does not pass its taps to onOptionsItemSelected on its
        // own, so this listener forwards them by hand.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(cartItem);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle is asked first because it consumes the home button tap to open or close the
        // drawer; otherwise that tap would fall through to the checks below.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == R.id.action_cart) {
            startActivity(new Intent(this, ShowCartActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the number of cart rows (DatabaseConstants.P_Count) on the badge, at most 99, and hides
     * it at 0. It reads static state only, as the fragments call it on a new MainActivity.
     */
    public void showCartCount() {
        // Returns quietly when the menu is not built yet or no count has been stored.
        if (textCartItemCount == null || DatabaseConstants.P_Count == null) {
            return;
        }
        // P_Count must hold a decimal integer, since parseInt throws on anything else. Example:
        // "150" is shown as 99 and "3" as 3.
        int count = Integer.parseInt(DatabaseConstants.P_Count);
        if (count == 0) {
            textCartItemCount.setVisibility(View.GONE);
        } else {
            textCartItemCount.setText(String.valueOf(Math.min(count, 99)));
            textCartItemCount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_home:
                // Popping inclusive from the first entry removes every section added by
                // showSection and leaves the dashboard, which was added without the back stack, so
                // no new fragment is made.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
            case R.id.nav_profile:
                if (isLoggedIn()) {
                    showSection(new FragmentProfileNew());
                } else {
                    // Marks where to go on after the login; onCreate reads this flag to open the
                    // profile.
                    ConstantClass.UserProfile = "UserProfile";
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.nav_addresses:
                if (isLoggedIn()) {
                    showSection(new MyAddress());
                } else {
                    ConstantClass.UserAddress = "UserAddress";
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.nav_orders:
                // Without a login the login screen opens with no flag set, so nothing reopens the
                // orders afterwards.
                startActivity(new Intent(this, isLoggedIn() ? OrderHistoryFragment.class : LoginActivity.class));
                break;
        }
        // The drawer closes after every entry, including those that leave for another activity.
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onCategoryClick() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    private boolean isLoggedIn() {
        // The login flag is read afresh from the named preferences file on each call; getInstance
        // depends on SharedPreferenceHelper.init, which OpenHuttApp runs at start.
        return SharedPreferenceHelper.getInstance("com.app.bbazaar.login_user_info").isLoggedIn();
    }

    /**
     * Added to the back stack so that Back, and the Home entry's pop, return to the dashboard.
     */
    private void showSection(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    private void getCategories() {
        // The request runs asynchronously; on Android, Retrofit delivers these callbacks on the
        // main thread, so the views can be touched inside them.
        RetrofitClient.getClient().create(ApiInterface.class).getCategoryList(Urls.API_KEY)
                .enqueue(new Callback<CategoryList>() {
                    @Override
                    public void onResponse(Call<CategoryList> call, Response<CategoryList> response) {
                        // Retrofit leaves the body null for non-2xx replies as well as empty ones,
                        // so both cases end here.
                        if (response.body() == null) {
                            Toasty.error(MainActivity.this, "Internal Server Error", Toast.LENGTH_SHORT).show();
                        } else if (response.body().getStatus() == 1) {
                            // Status 1 means success for this call; the data is copied into a new
                            // ArrayList, and this activity is passed as the listener for category
                            // taps.
                            drawerCategories.setAdapter(new CategoryAdapter(MainActivity.this,
                                    new ArrayList<>(response.body().getData()), "Home", MainActivity.this));
                        } else {
                            Toasty.error(MainActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CategoryList> call, Throwable t) {
                        // Network errors and failures to parse the reply both arrive here.
                        Log.e(TAG, "Failure " + t);
                        Toasty.error(MainActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
