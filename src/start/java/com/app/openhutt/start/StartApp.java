/*
 * Gives HomeScreen a plain main method: JUnitCore runs it under RobolectricTestRunner, which
 * builds the Android host that a bare JVM could not give an activity. The show method uses AppHost
 * twice, once to start the store and point Urls at it and once to run the looper until both lists
 * have rows. It then reads the text in the laid-out rows and draws the whole window into a bitmap.
 * The store is stopped in a finally block, so it is stopped even when drawing or writing the file
 * throws.
 */
package com.app.openhutt.start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.openhutt.MainActivity;
import com.app.openhutt.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.StoreServer;

/**
 * The start (README): runs the app in its host. It starts the store replacement on loopback,
 * launches MainActivity through Robolectric, lets the replies arrive, prints what the home screen
 * shows and writes it to target/home-screen.png. A launcher, not a test: it asserts nothing.
 */
public class StartApp {

    public static void main(String[] args) {
        // Each failure's stack trace goes to standard error, because the runner itself prints
        // nothing.
        Result result = new JUnitCore().run(HomeScreen.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when the run recorded no failure and 1 otherwise, so a calling
        // script can tell the two apart.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode makes draw produce real pixels. The qualifiers fix a 400 by 760 dp
     * screen, so the saved picture always has the same layout size.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w400dp-h760dp")
    public static class HomeScreen {

        @Test
        public void show() throws Exception {
            StoreServer store = AppHost.startStore();
            try {
                final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
                final RecyclerView products = activity.findViewById(R.id.product_list);
                final RecyclerView categories = activity.findViewById(R.id.category_list);
                // The boolean from waitFor is ignored: after ten seconds without rows the run
                // still goes on and prints whatever rows exist, possibly none.
                AppHost.waitFor(() -> products.getChildCount() > 0 && categories.getChildCount() > 0);

                System.out.println("Title: " + activity.getSupportActionBar().getTitle());
                System.out.println("Categories: " + texts(categories, R.id.category_name));
                System.out.println("Products: " + texts(products, R.id.title));
                System.out.println("Prices: " + texts(products, R.id.price));
                TextView badge = MainActivity.textCartItemCount;
                // The badge is a static field on MainActivity, so null means no activity has set
                // it yet.
                System.out.println("Cart badge: " + (badge == null || badge.getVisibility() != View.VISIBLE
                        ? "hidden (cart empty)" : badge.getText()));

                View screen = activity.getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(bitmap));
                // The path is relative to the working directory, and FileOutputStream throws if
                // the target directory does not exist there.
                File png = new File("target/home-screen.png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Screen: " + png.getPath());
            } finally {
                store.stop();
            }
        }

        /**
         * Reads only the attached child views, which are the rows laid out on screen, not every
         * adapter item. A row without a view of textId is skipped rather than failing.
         */
        private static List<String> texts(RecyclerView list, int textId) {
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(textId);
                if (text != null) {
                    texts.add(text.getText().toString());
                }
            }
            return texts;
        }
    }
}
