/*
 * Bridges a Flutter method channel to two analytics back ends: the Analytics core library and the
 * Umeng SDK (UMConfigure and MobclickAgent). Both attach paths build a fresh handler that holds
 * the application context, and onMethodCall dispatches on the method name, checking required
 * arguments before forwarding them. Every branch replies once: "ok" or a value on success,
 * ERROR_INVALID_ARGUMENT when a required key is missing or empty, ERROR_EXCEPTION for any thrown
 * exception, and notImplemented for unknown names. The event and page branches call into the SDKs
 * that "init" configures.
 */
package analytics.flutter

import analytics.core.Analytics
import analytics.core.AnalyticsConfig
import analytics.core.util.DeviceInfo
import analytics.core.util.PageTracker
import android.app.Application
import android.content.Context
import android.util.Log
import androidx.collection.ArrayMap
import com.meituan.android.walle.WalleChannelReader
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar

class AnalyticsFlutterPlugin : FlutterPlugin, MethodCallHandler {

  companion object {
    const val CHANNEL = "mix.galnetra.com/analytics"

    /**
     * Error codes are strings because they travel as the code of result.error, which the Dart side
     * reads from the resulting PlatformException.
     */
    const val ERROR_INVALID_ARGUMENT = "-1"

    const val ERROR_EXCEPTION = "-2"

    @JvmStatic
    fun registerWith(registrar: Registrar) {
      val channel = MethodChannel(registrar.messenger(), CHANNEL)
      channel.setMethodCallHandler(
        AnalyticsFlutterPlugin().also { it.context = registrar.context().applicationContext }
      )
    }
  }

  /**
   * Both attach paths set this before registering the handler, so it is initialised by the time
   * onMethodCall runs; reading it earlier would throw.
   */
  lateinit var context: Context;

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    val channel = MethodChannel(flutterPluginBinding.binaryMessenger, CHANNEL)
    channel.setMethodCallHandler(
      AnalyticsFlutterPlugin().also { it.context = flutterPluginBinding.applicationContext }
    )
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "init" -> {
        try {
          // A missing printLog defaults to false; a key that is present but null fails at !! and
          // is reported as ERROR_EXCEPTION.
          val printLog = if (call.hasArgument("printLog")) call.argument<Boolean>("printLog")!! else false
          // The cast to Application relies on the context being the application context assigned
          // at attach time.
          Analytics.initialize(context as Application, AnalyticsConfig.Builder()
            // 设置 log server
            .setHost(call.argument<String>("logServer"))
            .setPrintLog(printLog)
            .build())

          // 初始化SDK
          var channel = WalleChannelReader.getChannel(context)
          // The channel that Walle reads from the installed package wins; the Dart "channel"
          // argument is used only when that read gives null or empty.
          if (channel.isNullOrEmpty()) {
            channel = call.argument("channel")
          }
          UMConfigure.init(context as Application, call.argument(
            "umAppKey"), channel, UMConfigure.DEVICE_TYPE_PHONE, null)
          Log.i("UMLogAnalytics---  ", "init  channel:   "+ WalleChannelReader.getChannel(context) + "    appkey "+call.argument<Any>("umAppKey"))

          MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
          // 友盟线上发布 测试时为 true
          UMConfigure.setLogEnabled(false)

          UMConfigure.setProcessEvent(true)
          result.success("ok")
        } catch (e: Exception) {
          e.printStackTrace()
          result.error(ERROR_EXCEPTION, e.message, null)
        }
      }

      "getUUID" -> {
        try {
          val uuid = DeviceInfo.getAndroidId(context)
          result.success(uuid)
        } catch (e: Exception) {
          result.error(ERROR_EXCEPTION, e.message, null)
        }
      }

      "recordEvent" -> {
        try {
          // isNullOrEmpty rejects both an absent key and an empty string, so the later !! on "key"
          // cannot fail.
          if (call.argument<CharSequence?>("key").isNullOrEmpty()) {
            result.error(ERROR_INVALID_ARGUMENT, "key must not empty", null)
            return
          }

          // Two copies of the same properties: properties goes whole to Analytics and also
          // supplies the Umeng event id, while umdata loses category and action so they are not
          // repeated as Umeng attributes.
          var properties: ArrayMap<String, String> = ArrayMap()
          var umdata: ArrayMap<String, String> = ArrayMap()
          if (call.hasArgument("properties")) {
            call.argument<Map<String, String>>("properties")!!.forEach { (key, value) ->
              properties[key] = value;
              umdata[key] = value;
             }
          }
          // Absent arguments default to -1, -1L and false. Reading as Number accepts a Dart int
          // whether it arrives as Integer or Long.
          val value = if (call.hasArgument("value")) call.argument<Number>("value")!!.toInt() else -1
          val duration = if (call.hasArgument("duration")) call.argument<Number>("duration")!!.toLong() else -1L
          val isImmediateReport = if (call.hasArgument("isImmediateReport")) {
            call.argument<Boolean>("isImmediateReport")!!
          } else {
            false
          }

          Analytics.trackEvent(call.argument("key")!!, properties, value, duration, isImmediateReport)

          // Example: properties {category: "shop", action: "buy", sku: "42"} reach Analytics
          // unchanged, and Umeng gets event id "shop_buy" with data {sku: "42"}.
          umdata.remove("category");
          umdata.remove("action");

          Log.i("UMLogAnalytics---+  ", "recordEvent     category:   " + properties.get("category")+"_"+properties.get("action")
                  +"   data:   " + umdata.toString())
          // String concatenation turns a missing category or action into the text "null" inside
          // the event id.
          MobclickAgent.onEventObject(context, properties.get("category")+"_"+properties.get("action"), umdata);

          result.success("ok")
        } catch (e: Exception) {
          e.printStackTrace()
          result.error(ERROR_EXCEPTION, e.message, null)
        }
      }

      "recordProfileSignedIn" -> {
        try {
          if (call.argument<CharSequence?>("uid").isNullOrEmpty()) {
            result.error(ERROR_INVALID_ARGUMENT, "uid must not empty", null)
            return
          }

          // Sign-in goes through recordEvent and sign-off through recordEventImmediate; provider
          // may be null, while uid was checked to be non-empty.
          Analytics.recordEvent(call.argument("provider"), call.argument("uid")!!)

          result.success("ok")
        } catch (e: Exception) {
          e.printStackTrace()
          result.error(ERROR_EXCEPTION, e.message, null)
        }
      }

      "recordProfileSignedOff" -> {
        try {
          if (call.argument<CharSequence?>("uid").isNullOrEmpty()) {
            result.error(ERROR_INVALID_ARGUMENT, "uid must not empty", null)
            return
          }

          Analytics.recordEventImmediate(call.argument("provider"), call.argument("uid")!!)

          result.success("ok")
        } catch (e: Exception) {
          e.printStackTrace()
          result.error(ERROR_EXCEPTION, e.message, null)
        }
      }

      "recordPageStart" -> {
        try {
          if (call.argument<CharSequence?>("pageName").isNullOrEmpty()) {
            result.error(ERROR_INVALID_ARGUMENT, "pageName must not empty", null)
            return
          }

          val pageName = call.argument<String>("pageName")!!
          // prePageName and uid are optional and may reach PageEventCallback as null.
          val prePageName = call.argument<String>("prePageName")

          Analytics.trackPageWithCallback(
            pageName,
            PageTracker.PageEventCallback(prePageName, call.argument("uid"))
          )


          // Umeng pairs this with onPageEnd in "recordPageStop" by the same pageName.
          MobclickAgent.onPageStart(pageName)
          Log.i("UMLogAnalytics---  ", "recordPageStart:   " + pageName + "   prePageName:   " + prePageName)

          result.success("ok")
        } catch (e: Exception) {
          e.printStackTrace()
          result.error(ERROR_EXCEPTION, e.message, null)
        }
      }

      "recordPageStop" -> {
        try {
          if (call.argument<CharSequence?>("pageName").isNullOrEmpty()) {
            result.error(ERROR_INVALID_ARGUMENT, "pageName must not empty", null)
            return
          }
          // Unlike in recordEvent, duration is required here, and it is checked before the !!
          // below so a missing value gives ERROR_INVALID_ARGUMENT rather than ERROR_EXCEPTION.
          if (call.argument<Number?>("duration") == null) {
            result.error(ERROR_INVALID_ARGUMENT, "duration must not null", null)
            return
          }

          val pageName: String = call.argument("pageName")!!
          val duration = call.argument<Number>("duration")!!.toLong()
          Analytics.trackPageWithListener(
            pageName,
            PageTracker.PageEndInfo(duration, call.argument("uid"))
          )

          MobclickAgent.onPageEnd(pageName)
          Log.i("UMLogAnalytics---  ", "recordPageStop:   " + pageName + "   duration:   " + duration)


          result.success("ok")
        } catch (e: Exception) {
          e.printStackTrace()
          result.error(ERROR_EXCEPTION, e.message, null)
        }
      }

      else -> result.notImplemented()
    }
  }

  /**
   * Nothing is torn down when the engine detaches.
   */
  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
  }
}
