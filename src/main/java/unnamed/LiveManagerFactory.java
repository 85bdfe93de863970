/*
 * Function from a Context to a new DataRepository, returning a fresh instance on every invoke
 * after checking the context is not null.
 */
package unnamed;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.annotations.NotNull;

public final class LiveManagerFactory extends Lambda<DataRepository> implements Function1<Context, DataRepository> {
    public static final LiveManagerFactory INSTANCE = new LiveManagerFactory();

    @Override
    @NotNull
    public final DataRepository invoke(@NotNull  Context it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
       return new DataRepository(it);
    }

    public LiveManagerFactory() {
        // Arity 1 matches the single Context parameter of invoke.
        super(1);
    }
}
