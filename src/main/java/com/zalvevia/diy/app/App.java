/*
 * Sets up process-wide services when the application starts. It keeps the Application instance in
 * the static App field, creates Firebase's default app if none exists, and builds two Retrofit
 * clients with Gson converters, one for the app's server and one for YouTube search. Other code
 * reaches these through the static fields App, API and YouTubeAPI, which stay null until onCreate
 * has run. restartApp sends the user back to a fresh main screen.
 */
package com.zalvevia.diy.app;

import android.app.Application;
import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.zalvevia.diy.Config;
import com.zalvevia.diy.activity.MainActivity;
import com.zalvevia.diy.model.Category;
import com.zalvevia.diy.model.Youtube;
import com.zalvevia.diy.youtube.YoutubeApiData;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class App extends Application {

    /** The app's own server. */
    public interface ServerApi {
        /**
         * These paths are relative, resolved against the base URL passed to retrofit(), which
         * Retrofit requires to end in a slash.
         */
        @GET("categories")
        Call<List<Category>> getCategories();

        @POST("youtubes")
        Call<Youtube> addNewYoutube(@Body Youtube youtube);
    }

    /** The YouTube Data API's video search. */
    public interface YouTubeSearchApi {
        @GET("search?part=snippet&type=video")
        Call<YoutubeApiData> searchYoutubeVideo(@Query("q") String query, @Query("maxResults") int maxResults);

        /**
         * This overload adds pageToken, the YouTube Data API's token for the next page of an
         * earlier reply.
         */
        @GET("search?part=snippet&type=video")
        Call<YoutubeApiData> searchYoutubeVideo(@Query("q") String query, @Query("maxResults") int maxResults,
                                                @Query("pageToken") String pageToken);
    }

    public static App App;
    public static ServerApi API;
    public static YouTubeSearchApi YouTubeAPI;

    @Override
    public void onCreate() {
        super.onCreate();
        App = this;

        // Firebase is initialised only when no app exists yet, because initialising the default
        // app a second time throws.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this);
        }

        // Retrofit calls back on the main looper.
        API = retrofit(Config.SERVER_URL).create(ServerApi.class);
        YouTubeAPI = retrofit(Config.YOUTUBE_API_URL).create(YouTubeSearchApi.class);
    }

    private static Retrofit retrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Starts over at the main screen, as a new task with the old one cleared.
     */
    public void restartApp() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK, and NEW_TASK is needed anyway
        // because this start comes from the Application rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
