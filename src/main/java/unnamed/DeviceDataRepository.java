package unnamed;

import android.content.Context;

import com.galnetra.magic.push.data.DeviceIdApi;
import com.galnetra.network.bean.ResponseResult;

import app.runtime.AppContextHolder;
import io.reactivex.Single;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import http.ApiClient;
import mvp.SingletonHolder;
import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;

@Metadata(bv = {1, 0, 3}, d1 = "\u0000.\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u000b\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0002\u0018\u0000 \r2\u00020\u0001:\u0001\rB\u000f\b\u0002\u0012\u0006\u0010\u0002\u001a\u00020\u0003¢\u0006\u0002\u0010\u0004J\u001a\u0010\u0007\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\n0\t0\b2\u0006\u0010\u000b\u001a\u00020\fR\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004¢\u0006\u0002\n\u0000R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u0004¢\u0006\u0002\n\u0000¨\u0006\u000e", d2 = {"LDeviceDataRepository;", "", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "dataSource", "LDeviceRemoteDataSource;", "deleteDeviceId", "Lio/reactivex/Single;", "Lcom/galnetra/network/bean/ResponseResult;", "", "deviceId", "", "Companion", "push_release"}, k = 1, mv = {1, 1, 15})
public final class DeviceDataRepository {
    public static final DeviceDataRepository.Companion Companion = new DeviceDataRepository.Companion(null);
    public static final SingletonHolder<DeviceDataRepository, Context> instance = new SingletonHolder<>(DeviceDataRepositoryFactory.INSTANCE);
    public final Context context;
    public final DeviceRemoteDataSource dataSource;

    public DeviceDataRepository(Context context) {
        this.context = context;
        DeviceIdApi api = ApiClient.INSTANCE.createRetrofit().create(DeviceIdApi.class);
        Intrinsics.checkExpressionValueIsNotNull(api, "RetrofitProvider.provide…(DeviceIdApi::class.java)");
        this.dataSource = new DeviceRemoteDataSource(api);
    }

    @NotNull
    public final Single<ResponseResult<Boolean>> deleteDeviceId(@NotNull String deviceId) {
        Intrinsics.checkParameterIsNotNull(deviceId, "deviceId");
        return this.dataSource.deleteDeviceId(deviceId);
    }

    public DeviceDataRepository(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    public static final class Companion {
        public Companion() {
        }

        @NotNull
        public final DeviceDataRepository getInstance() {
            return DeviceDataRepository.instance.getInstance(AppContextHolder.Companion.getApplicationContext());
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
