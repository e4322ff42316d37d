/*
 * Runs at process start and sets up state that other classes read through static fields: the
 * application context, shared preferences, and the two show lists taken from their singletons. On
 * the first launch it creates the database and records that it did so; on later launches it counts
 * opens. It then installs a Picasso instance whose OkHttp client caches images on disk. Last, it
 * initializes mobile ads and enables AppCompat vector drawables from resources.
 */
package com.daldetor.mytv.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatDelegate;

import com.google.android.gms.ads.MobileAds;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.daldetor.mytv.database.DatabaseHelper;
import com.daldetor.mytv.singleton.MyTvShowsSingleton;
import com.daldetor.mytv.singleton.TopTvShowsSingleton;
import com.daldetor.mytv.structural.design.TvShow;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class Application extends android.app.Application {

    /**
     * Set in onCreate; any class that reads it earlier, such as the adapters' static fields, gets
     * null.
     */
    public static Context context;

    public static ArrayList<TvShow> myTvShowArrayList;

    public static ArrayList<TvShow> topTvShowArrayList;

    public static SharedPreferences sharedPreferences;

    public static boolean datasetChanged = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        sharedPreferences = getApplicationContext().getSharedPreferences("MyTvBoxPreferences", Context.MODE_PRIVATE);

        // The flag defaults to true, so a fresh install takes this branch. It is cleared only
        // after createDataBase succeeds, so an exception leaves it true and the next launch tries
        // again.
        if (sharedPreferences.getBoolean("isFirstTimeOpen", true)) {

            DatabaseHelper databaseHelper = null;
            try {
                databaseHelper = new DatabaseHelper(getApplicationContext());
                databaseHelper.createDataBase();
                sharedPreferences.edit().putBoolean("isFirstTimeOpen", false).apply();
                // The first launch stores 1 and each later launch adds one, so the third launch
                // stores 3.
                sharedPreferences.edit().putInt("openCount", 1).apply();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A missing count defaults to 1 here, so the stored value becomes 2.
            sharedPreferences.edit().putInt("openCount", sharedPreferences.getInt("openCount", 1) + 1).apply();
        }

        myTvShowArrayList = MyTvShowsSingleton.getInstance().getTvShowArrayList();

        topTvShowArrayList = TopTvShowsSingleton.getInstance().getTvShowArrayList();


        buildPicassoWithCache();

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private void buildPicassoWithCache() {
        File httpCacheDirectory = new File(getCacheDir(), "picasso-cache");

        // Disk cache limit of 10 MiB: 10 * 1024 * 1024 = 10485760 bytes.
        Cache cache = new Cache(httpCacheDirectory, 10 * 1024 * 1024);

        // Added as a network interceptor, so it runs only on responses that come from the network.
        // It replaces their Cache-Control header so that OkHttp keeps them for 604800 seconds,
        // which is seven days, whatever the server sent.
        Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .header("Cache-Control", "max-age=604800")
                        .build();
            }
        };

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .cache(cache)
                .addNetworkInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR);

        OkHttpClient client = clientBuilder.build();

        Picasso.Builder builder = new Picasso.Builder(getApplicationContext());

        builder.downloader(new OkHttp3Downloader(client));

        Picasso built = builder.build();

        try {
            // Picasso throws IllegalStateException if a singleton is already set, for example when
            // Picasso.with ran first; the exception is ignored and the existing instance stays in
            // use.
            Picasso.setSingletonInstance(built);
        } catch (IllegalStateException ignored) {

        }
    }
}
