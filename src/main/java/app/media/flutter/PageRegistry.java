/*
 * Keeps a process-wide map from page name to a handler that takes a Context and an argument map.
 * The companion only forwards to the static field, so handlers added through registerPage are
 * visible to anything reading getPageHandlers, and setPageHandlers swaps out the whole map.
 */
package app.media.flutter;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;

public final class PageRegistry {
   public static final PageRegistryCompanion Companion = new PageRegistryCompanion(null);
   @NotNull
   public static HashMap<String, Function2<Context, HashMap<String, Object>, Unit>> pageHandlers = new HashMap();

   public static final HashMap getPageHandlers() {
      return pageHandlers;
   }

   public static final void setPageHandlers(HashMap map) {
      pageHandlers = map;
   }

   public static final class PageRegistryCompanion {

      @NotNull
      public final HashMap<String, Function2<Context, HashMap<String, Object>, Unit>> getPageHandlers() {
         return PageRegistry.getPageHandlers();
      }

      public final void setPageHandlers(@NotNull HashMap<String, Function2<Context, HashMap<String, Object>, Unit>> map) {
         // A null map is rejected with an exception before the field is replaced.
         Intrinsics.checkParameterIsNotNull(map, "<set-?>");
         PageRegistry.setPageHandlers(map);
      }

      public final void registerPage(@NotNull String pageName,
            @NotNull Function2<? super Context, ? super HashMap<String, Object>, Unit> active) {
         Intrinsics.checkParameterIsNotNull(pageName, "pageName");
         Intrinsics.checkParameterIsNotNull(active, "active");
         // Registering a name again replaces its earlier handler.
         this.getPageHandlers().put(pageName, (Function2) active);
      }

      public PageRegistryCompanion() {
      }

      public PageRegistryCompanion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
