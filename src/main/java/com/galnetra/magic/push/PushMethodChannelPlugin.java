/*
 * Bridges a Flutter method channel to the cloud push SDK. On attach the plugin keeps the
 * application context, publishes the engine's messenger in the static gMessenger and registers
 * itself as handler on the native channel, and detach unregisters and drops the channel.
 * onMethodCall dispatches on the method name: init binds the userId argument as account and turns
 * the push channel on, destroy unbinds the account, and getDeviceId returns the SDK's device id
 * while reconciling a locally stored id in the background. getDeviceId reads context, so it relies
 * on onAttachedToEngine having run first.
 */
package com.galnetra.magic.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.galnetra.magic.push.data.DeleteSuccessCallback;
import com.galnetra.magic.push.data.NetUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.runtime.utils.ThreadUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PushMethodChannelPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler
{
	public static final Companion Companion = new Companion(null);
	@NonNull
	public static final String NATIVE_CHANNEL_NAME = "com.galnetra.magic/native_push";
	@NonNull
	public static final String FLUTTER_CHANNEL_NAME = "com.galnetra.magic/flutter_push";
	/**
	 * Overwritten on every attach and not cleared on detach, so it holds the messenger of the most
	 * recently attached engine; Companion exposes it.
	 */
	public static BinaryMessenger gMessenger;

	public Context context;
	public MethodChannel mChannel;

	@Override
	public void onAttachedToEngine(@NonNull FlutterPluginBinding binding)
	{
		Intrinsics.checkParameterIsNotNull(binding, "binding");
		this.context = binding.getApplicationContext();
		gMessenger = binding.getBinaryMessenger();

		this.mChannel = new MethodChannel(binding.getBinaryMessenger(), NATIVE_CHANNEL_NAME);
		if (this.mChannel != null)
		{
			this.mChannel.setMethodCallHandler(this);
		}
	}

	@Override
	public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding)
	{
		Intrinsics.checkParameterIsNotNull(binding, "binding");

		if (this.mChannel != null)
		{
			this.mChannel.setMethodCallHandler(null);
		}
		// Only the channel is dropped; context and gMessenger keep their values after detach.
		this.mChannel = null;
	}

	@Override
	public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result)
	{
		Intrinsics.checkParameterIsNotNull(call, "call");
		Intrinsics.checkParameterIsNotNull(result, "result");
		String currentMethod = call.method;
		if (currentMethod != null)
		{
			// Dispatch compares the name's hash first and then confirms with equals, so a
			// different name sharing a hash runs no branch.
			int hashCode = currentMethod.hashCode();
			if (hashCode != -1107875961)
			{
				if (hashCode != 3237136)
				{
					if (hashCode == 1557372922 && currentMethod.equals("destroy"))
					{
						Log.i("PushPlugin", "call destroy");
						// Errors while getting the service or starting the unbind are only logged,
						// and Dart gets "ok" before the unbind callback reports its outcome.
						try
						{
							CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
							cloudPushService.unbindAccount(new CommonCallback()
							{
								public void onSuccess(@Nullable String response)
								{
									Log.i("PushPlugin", "unbind account success: " + response);
								}

								public void onFailed(@Nullable String errorCode, @Nullable String errorMessage)
								{
									Log.i("PushPlugin", "unbind account failed: " + errorMessage);
								}
							});
						} catch (Exception e)
						{
							Log.w("PushPlugin", "destroy error: " + e.getMessage());
						}

						result.success("ok");
					}
				} else if (currentMethod.equals("init"))
				{
					Log.i("PushPlugin", "call init");
					try
					{
						CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
						// A missing userId argument is passed on as null; the bind outcome arrives
						// asynchronously and is only logged.
						cloudPushService.bindAccount(call.argument("userId"), new CommonCallback()
						{
							public void onSuccess(@Nullable String response)
							{
								Log.i("PushPlugin", "bind account success: " + response);
							}

							public void onFailed(@Nullable String errorCode, @Nullable String errorMessage)
							{
								Log.i("PushPlugin", "bind account failed: " + errorMessage);
							}
						});
						// The push channel is turned on right after bind is started, without
						// waiting for the bind callback.
						cloudPushService.turnOnPushChannel(new CommonCallback()
						{
							@Override
							public void onSuccess(@NonNull String s)
							{
								Intrinsics.checkParameterIsNotNull(s, "s");
								Log.i("PushPlugin", "turnOnPushChannel success : " + s);
							}

							@Override
							public void onFailed(@NonNull String errorCode, @NonNull String errorMsg)
							{
								Intrinsics.checkParameterIsNotNull(errorCode, "errorCode");
								Intrinsics.checkParameterIsNotNull(errorMsg, "errorMsg");
								Log.i("PushPlugin", "turnOnPushChannel onFailed : " + errorCode + "  " + errorMsg);
							}
						});
					} catch (Exception e)
					{
						Log.w("PushPlugin", "init error: " + e.getMessage());
					}

					// Dart receives "ok" whether init threw or the SDK later reports failure.
					result.success("ok");
				}
			} else if (currentMethod.equals("getDeviceId"))
			{
				CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
				Intrinsics.checkExpressionValueIsNotNull(cloudPushService, "pushService");
				// When the SDK returns null the sync below is skipped and Dart receives null.
				String deviceId = cloudPushService.getDeviceId();
				// Sync the stored device id only when at least one storage permission is granted
				if (deviceId != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(this.context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this.context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED))
				{
					// Example: stored id A and SDK id B differ, so A is unbound on a worker thread
					// and B is stored only after that unbind reports success; equal ids do
					// nothing. Below API level 23 this block never runs, whatever the permissions.
					String localDeviceId = DeviceIdManager.INSTANCE.readDeviceId();
					if (!Intrinsics.areEqual(localDeviceId, deviceId))
					{
						ThreadUtils.INSTANCE.execute(new Runnable()
						{
							public final void run()
							{
								NetUtils.INSTANCE.unBindDeviceId(localDeviceId, new DeleteSuccessCallback()
								{

									@Override
									public void delete(boolean isSuccess)
									{
										// On failure the old id stays stored, so the next
										// getDeviceId call tries the unbind again.
										if (!isSuccess)
										{
											return;
										}

										DeviceIdManager.INSTANCE.replaceDeviceId(deviceId);
									}
								}, null);
							}
						});
					}
				}

				Log.d("PushPlugin", "deviceId success " + deviceId);
				// The id is returned at once, without waiting for the background sync.
				result.success(deviceId);
			}
		}
	}

	/**
	 * Static accessor pair so other code can read or replace the shared gMessenger.
	 */
	public static final class Companion
	{
		public Companion()
		{
		}

		/**
		 * The marker argument is ignored; this only delegates to the no-argument constructor.
		 */
		public Companion(DefaultConstructorMarker marker)
		{
			this();
		}

		@Nullable
		public final BinaryMessenger getGMessenger()
		{
			return PushMethodChannelPlugin.gMessenger;
		}

		public final void setGMessenger(@Nullable BinaryMessenger messenger)
		{
			PushMethodChannelPlugin.gMessenger = messenger;
		}
	}
}
