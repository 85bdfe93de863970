/*
 * Holds one Gson with default settings. It is created once when the class loads, and getGson hands
 * out that same object; PageObserver uses it to parse error bodies.
 */
package http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class GsonProvider {
   public static final Gson gson = (new GsonBuilder()).create();
   public static final GsonProvider INSTANCE = new GsonProvider();

   @NotNull
   public final Gson getGson() {
      Gson gson = GsonProvider.gson;
      Intrinsics.checkExpressionValueIsNotNull(gson, "gson");
      return gson;
   }
}
