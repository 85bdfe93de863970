package com.galnetra.magic.liveModule.communication;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

/**
 * The channel through which the native video screens ask Dart to open its pages (showPosterPage,
 * showNewsPage, showEmptyPage). The attached instance is reachable through getInstance().
 */
public final class MakePosterMethodChannelPlugin implements FlutterPlugin {
	public static final String CHANNEL_NAME = "com.galnetra.magic/make_poster";

	private static MakePosterMethodChannelPlugin sInstance;

	private MethodChannel mChannel;

	/** The plugin attached to an engine, or null when none is. */
	@Nullable
	public static MakePosterMethodChannelPlugin getInstance() {
		return sInstance;
	}

	@Override
	public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
		mChannel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL_NAME);
		sInstance = this;
	}

	@Override
	public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
		mChannel = null;
		if (sInstance == this) {
			sInstance = null;
		}
	}

	/** Calls method on the Dart side; its answer reaches result. */
	public void invokeMethod(@NonNull String method, @Nullable Object arguments, @Nullable MethodChannel.Result result) {
		if (mChannel != null) {
			mChannel.invokeMethod(method, arguments, result);
		}
	}
}
