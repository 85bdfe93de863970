package app.media.flutter;

import android.content.Context;

import e.l.a.p;
import e.l.b.I;
import e.l.b.v;
import e.y;
import e.za;

import java.util.HashMap;

@y(
   bv = {1, 0, 3},
   d1 = {"\u0000\f\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0003\u0018\u0000 \u00032\u00020\u0001:\u0001\u0003B\u0005¢\u0006\u0002\u0010\u0002¨\u0006\u0004"},
   d2 = {"Lcom/galnetra/flutter_mgc_util/NativePage;", "", "()V", "Companion", "flutter_mgc_util_release"},
   k = 1,
   mv = {1, 1, 15}
)
public final class PageRegistry {
   public static final PageRegistryCompanion Companion = new PageRegistryCompanion((v)null);
   @g.f.a.d_2
   public static HashMap<String, p<Context, HashMap<String, Object>, za>> pageHandlers = new HashMap();

   public static final HashMap getPageHandlers() {
      return pageHandlers;
   }

   public static final void setPageHandlers(HashMap map) {
      pageHandlers = map;
   }

   public static final class PageRegistryCompanion {

      @g.f.a.d_2
      public final HashMap<String, p<Context, HashMap<String, Object>, za>> getPageHandlers() {
         return PageRegistry.getPageHandlers();
      }

      public final void setPageHandlers(@g.f.a.d_2 HashMap<String, p<Context, HashMap<String, Object>, za>> map) {
         I.f(map, "<set-?>");
         PageRegistry.setPageHandlers(map);
      }

      public final void registerPage(@g.f.a.d_2 String pageName,
            @g.f.a.d_2 p<? super Context, ? super HashMap<String, Object>, za> active) {
         I.f(pageName, "pageName");
         I.f(active, "active");
         this.getPageHandlers().put(pageName, (p) active);
      }

      public PageRegistryCompanion() {
      }

      public PageRegistryCompanion(v marker) {
         this();
      }
   }
}
