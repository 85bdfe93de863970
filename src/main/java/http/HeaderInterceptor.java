/*
 * Adds fixed headers to every outgoing request: a device type, a version name and a token, all
 * under header names taken from Constants and values taken from AppInfo.
 */
package http;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

import network.Constants;
import network.traffic.AppInfo;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public final class HeaderInterceptor implements Interceptor {
   @Override
   @NotNull
   public Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
      Intrinsics.checkParameterIsNotNull(chain, "chain");
      // addHeader appends rather than replaces, so the device-type header is sent with two values,
      // "1" and "android".
      return chain.proceed(chain.request().newBuilder().addHeader(Constants.Companion.getDeviceTypeHeader$network_release(), "1").addHeader(Constants.Companion.getDeviceTypeHeader$network_release(), "android").addHeader(Constants.Companion.getVersionHeader$network_release(), AppInfo.getVersionName()).addHeader(Constants.Companion.getTOKEN$network_release(), AppInfo.getCookie()).build());
   }
}
