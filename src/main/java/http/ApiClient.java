/*
 * Builds the Retrofit instance for the API. The base URL is picked from an environment name saved
 * in shared preferences. Every Retrofit gets its own OkHttpClient with HeaderInterceptor, RxJava2
 * calls that subscribe on the io scheduler, and Gson conversion. The URL is read once, while the
 * builder runs, so a Retrofit made before the environment changes keeps its old host.
 */
package http;

import android.content.Context;
import android.util.Log;

import app.runtime.AppContextHolder;

import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

import network.Constants;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {
   public static final ApiClient INSTANCE = new ApiClient();

   private final OkHttpClient createClient() {
      return (new OkHttpClient.Builder()).addInterceptor(new HeaderInterceptor()).build();
   }

   @NotNull
   public final String getBaseUrl() {
      // Reads "flutter.magic_env" from the private "FlutterSharedPreferences" file and falls back
      // to "Debug" when the key is missing. Each call reads it again and logs it.
      String env = AppContextHolder.Companion.getApplicationContext().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).getString("flutter.magic_env", "Debug");
      Intrinsics.checkExpressionValueIsNotNull(env, "ApplicationRuntime.appli\u2026\"flutter.magic_env\", env)");
      Log.i("magic_env", "magic_env:" + env);
      // The switch matches the hash and then confirms with equals. "Release" gives the release URL
      // and "Pre" gives the pre URL. Every other value, "Debug" included, and any string with a
      // matching hash but different text, gives the test URL.
      switch(env.hashCode()) {
      case -1539719193:
         if (!env.equals("Release")) {
            return Constants.Companion.getTestBaseUrl$network_release();
         }

         return Constants.Companion.getReleaseBaseUrl$network_release();
      case 80515:
         if (!env.equals("Pre")) {
            return Constants.Companion.getTestBaseUrl$network_release();
         }

         return Constants.Companion.getPreBaseUrl$network_release();
      case 65906227:
         if (env.equals("Debug")) {
            return Constants.Companion.getTestBaseUrl$network_release();
         }

         return Constants.Companion.getTestBaseUrl$network_release();
      default:
         return Constants.Companion.getTestBaseUrl$network_release();
      }
   }

   @NotNull
   public final Retrofit createRetrofit() {
      // Each call creates a new OkHttpClient through createClient, so clients are not shared
      // between Retrofit instances.
      Retrofit retrofit = (new Retrofit.Builder()).client(this.createClient()).addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())).addConverterFactory(GsonConverterFactory.create()).baseUrl(this.getBaseUrl()).build();
      Intrinsics.checkExpressionValueIsNotNull(retrofit, "Retrofit.Builder()\n     \u2026\n                .build()");
      return retrofit;
   }
}
