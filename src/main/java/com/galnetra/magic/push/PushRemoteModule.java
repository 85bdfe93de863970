/*
 * Groups four values: a type string, a CheckRemoteModule data object, a url and a notification id.
 * The constructor and every setter pass their arguments through Intrinsics, which throws on null
 * naming the parameter, so an instance built and updated only through these paths holds no null
 * fields. The fields are public, so direct assignment bypasses those checks.
 */
package com.galnetra.magic.push;

import kotlin.jvm.internal.Intrinsics;

import androidx.annotation.NonNull;

public final class PushRemoteModule
{
	public String type;
	public CheckRemoteModule data;
	public String url;
	public String _ALIYUN_NOTIFICATION_ID_;

	@NonNull
	public final String getType()
	{
		return this.type;
	}

	public final void setType(@NonNull String type)
	{
		// A null here is reported under the name "<set-?>" rather than the field's name.
		Intrinsics.checkParameterIsNotNull(type, "<set-?>");
		this.type = type;
	}

	@NonNull
	public final CheckRemoteModule getData()
	{
		return this.data;
	}

	public final void setData(@NonNull CheckRemoteModule data)
	{
		Intrinsics.checkParameterIsNotNull(data, "<set-?>");
		this.data = data;
	}

	@NonNull
	public final String getUrl()
	{
		return this.url;
	}

	public final void setUrl(@NonNull String url)
	{
		Intrinsics.checkParameterIsNotNull(url, "<set-?>");
		this.url = url;
	}

	@NonNull
	public final String get_ALIYUN_NOTIFICATION_ID_()
	{
		return this._ALIYUN_NOTIFICATION_ID_;
	}

	public final void set_ALIYUN_NOTIFICATION_ID_(@NonNull String notificationId)
	{
		Intrinsics.checkParameterIsNotNull(notificationId, "<set-?>");
		this._ALIYUN_NOTIFICATION_ID_ = notificationId;
	}

	public PushRemoteModule(@NonNull String type, @NonNull CheckRemoteModule data, @NonNull String url, @NonNull String _ALIYUN_NOTIFICATION_ID_)
	{
		super();
		// Arguments are checked in declaration order before any field is set, so the first null
		// one is named and no partial assignment happens.
		Intrinsics.checkParameterIsNotNull(type, "type");
		Intrinsics.checkParameterIsNotNull(data, "data");
		Intrinsics.checkParameterIsNotNull(url, "url");
		Intrinsics.checkParameterIsNotNull(_ALIYUN_NOTIFICATION_ID_, "_ALIYUN_NOTIFICATION_ID_");
		this.type = type;
		this.data = data;
		this.url = url;
		this._ALIYUN_NOTIFICATION_ID_ = _ALIYUN_NOTIFICATION_ID_;
	}
}
