package network;

import e.l.b.v;
import e.y;

import g.f.a.d_2;

@y(bv = {1, 0, 3},
  k = 1,
  mv = {1, 1, 15},
  d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004"},
  d2 = {"Lcom/galnetra/network/Constants;", "", "()V", "Companion", "network_release"})
public final class Constants {
   @d_2
   public static String testBaseUrl = "http://test.api.service.example";
   @d_2
   public static String preBaseUrl = "https://pre-api.service.example";
   @d_2
   public static String releaseBaseUrl = "https://api.service.example";
   @d_2
   public static String deviceTypeHeader = "h-device-type";
   @d_2
   public static String UUID = "uuid";
   @d_2
   public static String versionHeader = "h-v";
   @d_2
   public static String TOKEN = "Cookie";
   public static final Constants.Companion Companion = new Constants.Companion((v)null);

   static {
      testBaseUrl = "http://test.api.service.example";
      preBaseUrl = "https://pre-api.service.example";
      releaseBaseUrl = "https://api.service.example";
      deviceTypeHeader = "h-device-type";
      UUID = "uuid";
      versionHeader = "h-v";
      TOKEN = "Cookie";
   }

   public static final class Companion {
      public Companion() {
      }

      @d_2
      public final String getTestBaseUrl$network_release() {
         return Constants.testBaseUrl;
      }

      @d_2
      public final String getPreBaseUrl$network_release() {
         return Constants.preBaseUrl;
      }

      @d_2
      public final String getReleaseBaseUrl$network_release() {
         return Constants.releaseBaseUrl;
      }

      @d_2
      public final String getVersionHeader$network_release() {
         return Constants.versionHeader;
      }

      @d_2
      public final String getDeviceTypeHeader$network_release() {
         return Constants.deviceTypeHeader;
      }

      @d_2
      public final String getTOKEN$network_release() {
         return Constants.TOKEN;
      }

      @d_2
      public final String getUUID$network_release() {
         return Constants.UUID;
      }

      public Companion(v marker) {
         this();
      }
   }
}
