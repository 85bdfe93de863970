package network;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

@Metadata(bv = {1, 0, 3},
  k = 1,
  mv = {1, 1, 15},
  d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004"},
  d2 = {"Lcom/galnetra/network/Constants;", "", "()V", "Companion", "network_release"})
public final class Constants {
   @NotNull
   public static String testBaseUrl = "http://test.api.service.example";
   @NotNull
   public static String preBaseUrl = "https://pre-api.service.example";
   @NotNull
   public static String releaseBaseUrl = "https://api.service.example";
   @NotNull
   public static String deviceTypeHeader = "h-device-type";
   @NotNull
   public static String UUID = "uuid";
   @NotNull
   public static String versionHeader = "h-v";
   @NotNull
   public static String TOKEN = "Cookie";
   public static final Constants.Companion Companion = new Constants.Companion(null);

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

      @NotNull
      public final String getTestBaseUrl$network_release() {
         return Constants.testBaseUrl;
      }

      @NotNull
      public final String getPreBaseUrl$network_release() {
         return Constants.preBaseUrl;
      }

      @NotNull
      public final String getReleaseBaseUrl$network_release() {
         return Constants.releaseBaseUrl;
      }

      @NotNull
      public final String getVersionHeader$network_release() {
         return Constants.versionHeader;
      }

      @NotNull
      public final String getDeviceTypeHeader$network_release() {
         return Constants.deviceTypeHeader;
      }

      @NotNull
      public final String getTOKEN$network_release() {
         return Constants.TOKEN;
      }

      @NotNull
      public final String getUUID$network_release() {
         return Constants.UUID;
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
