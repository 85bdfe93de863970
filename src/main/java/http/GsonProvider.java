package http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import e.l.b.I;

import g.f.a.d_2;

/**
 * One shared Gson with default settings; Gson is thread-safe, so every caller can reuse it.
 */
public final class GsonProvider {
   public static final Gson gson = (new GsonBuilder()).create();
   public static final GsonProvider INSTANCE = new GsonProvider();

   @d_2
   public final Gson getGson() {
      Gson gson = GsonProvider.gson;
      I.b(gson, "gson");
      return gson;
   }
}
