/*
 * Implements the device-id API by forwarding to the DeviceIdApi passed in; DeviceDataRepository
 * supplies one created through Retrofit.
 */
package unnamed;

import com.galnetra.magic.push.data.DeviceIdApi;
import com.galnetra.network.bean.ResponseResult;

import io.reactivex.Single;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class DeviceRemoteDataSource implements DeviceRemoteApi {
    public final DeviceIdApi deviceIdApi;

    public DeviceRemoteDataSource(@NotNull DeviceIdApi httpApi) {
        Intrinsics.checkParameterIsNotNull(httpApi, "httpApi");
        this.deviceIdApi = httpApi;
    }

    @Override
    @NotNull
    public Single<ResponseResult<Boolean>> deleteDeviceId(@NotNull String deviceId) {
        // A null id is rejected before delegating; the returned Single comes unchanged from the
        // wrapped API.
        Intrinsics.checkParameterIsNotNull(deviceId, "deviceId");
        return this.deviceIdApi.deleteDeviceId(deviceId);
    }
}
