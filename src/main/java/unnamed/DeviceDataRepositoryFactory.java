/*
 * Builds a new DeviceDataRepository from a Context on each invoke; DeviceDataRepository passes
 * this instance to its SingletonHolder.
 */
package unnamed;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.annotations.NotNull;

public final class DeviceDataRepositoryFactory extends Lambda<DeviceDataRepository> implements Function1<Context, DeviceDataRepository> {
    public static final DeviceDataRepositoryFactory INSTANCE = new DeviceDataRepositoryFactory();

    @Override
    @NotNull
    public final DeviceDataRepository invoke(@NotNull  Context it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
       // The null marker picks the constructor that just forwards the context to the one-argument
       // one.
       return new DeviceDataRepository(it, null);
    }

    public DeviceDataRepositoryFactory() {
        super(1);
    }
}
