package com.galnetra.magic.push;

import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The push device id the app last synced with the backend. It is kept in a file on the shared
 * external storage (read and written only while a storage permission is granted), so it outlives
 * a reinstall that gives the device a new push id.
 */
public final class DeviceIdManager
{
	public static final DeviceIdManager INSTANCE = new DeviceIdManager();

	private DeviceIdManager()
	{
	}

	@NonNull
	private File deviceIdFile()
	{
		return new File(Environment.getExternalStorageDirectory(), ".galnetra/push_device_id");
	}

	/**
	 * The stored id, or null when none was stored or it can't be read.
	 */
	@Nullable
	public String readDeviceId()
	{
		File file = deviceIdFile();
		try
		{
			return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
		} catch (IOException e)
		{
			Log.w("PushPlugin", "read device id error: " + e.getMessage());
			return null;
		}
	}

	public void replaceDeviceId(@NonNull String deviceId)
	{
		File file = deviceIdFile();
		try
		{
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), deviceId.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e)
		{
			Log.w("PushPlugin", "write device id error: " + e.getMessage());
		}
	}
}
