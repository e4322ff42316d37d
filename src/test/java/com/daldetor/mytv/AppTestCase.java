/*
 * Base class for Robolectric tests that drive the app end to end. StubServer starts before each
 * test to answer the app's requests. After each test, the static state that a real process would
 * lose is reset by hand, so one test's lists and search results do not leak into the next.
 * Subclasses use waitFor to run the main looper until async work lands, tap to click rows, and
 * count to check the database.
 */
package com.daldetor.mytv;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;


import com.daldetor.mytv.activities.SearchActivity;
import com.daldetor.mytv.application.Application;
import com.daldetor.mytv.database.DatabaseHelper;
import com.daldetor.mytv.singleton.MyTvShowsSingleton;
import com.daldetor.mytv.singleton.TopTvShowsSingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import stubserver.StubServer;

/**
 * Each test is one run of the app: Robolectric starts the Application from the manifest, the
 * stand-in server answers the app's requests, and what a process keeps in statics is dropped after.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void startStandInServer() throws Exception {
        StubServer.start();
    }

    @After
    public void endProcess() throws Exception {
        // Reflection clears the private instance fields, so the next getInstance builds a new
        // singleton that reads the database again.
        for (Class<?> singleton : new Class<?>[]{TopTvShowsSingleton.class, MyTvShowsSingleton.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Resetting these as well keeps a flag or results from one test from steering the next.
        Application.datasetChanged = false;
        SearchActivity.searchResults = null;
    }

    /** The app started anew: the lists are read again from the database. */
    protected void relaunch() throws Exception {
        // Resets the statics first, then runs the Application's onCreate again on the same
        // Robolectric application object.
        endProcess();
        ((Application) RuntimeEnvironment.getApplication()).onCreate();
    }

    /** Runs the main thread until the condition holds, for at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10000 ms after the first check.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Running the queued main-thread tasks first lets posted results arrive before each
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, so the loop ends here on timeout.
                fail("timed out");
            }
            // The short sleep lets background threads, such as Volley's, make progress between
            // checks.
            Thread.sleep(10);
        }
    }

    /** A finger's tap on the row at that position. */
    protected static void tap(RecyclerView recyclerView, int position) {
        // The row must be laid out at that position, or findViewByPosition gives null.
        View row = recyclerView.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // A down and then an up at the row's center, 50 ms apart, which the GestureDetector in
        // RecyclerViewItemClickListener reads as a single tap.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    protected static int count(String sql, String... args) {
        // Opens a fresh helper on the same mytv.db file that the app writes to.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // try-with-resources closes the cursor; only the number of rows is returned.
        try (Cursor cursor = db.rawQuery(sql, args)) {
            return cursor.getCount();
        }
    }
}
