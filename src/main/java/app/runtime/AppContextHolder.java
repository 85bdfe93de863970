/*
 * Holds one process-wide Context in a public static field. The Companion accessor writes it
 * through attach and reads it back through getContext, getApplication and getApplicationContext.
 * Until attach or setStoredContext runs, the field is null: getContext and getApplication return
 * null, and getApplicationContext throws a NullPointerException. The field is a plain static with
 * no synchronization.
 */
package app.runtime;

import android.app.Application;
import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppContextHolder {
    public static final ContextAccessor Companion = new ContextAccessor(null);
    @Nullable
    public static Context context;

    public AppContextHolder() {
        // Always throws, so the class is reached only through its static members and Companion.
        throw new IllegalStateException("tool class dose not support instantiation!");
    }

    public static final Context getStoredContext() {
        return context;
    }

    public static final void setStoredContext(Context context) {
        AppContextHolder.context = context;
    }

    public static final class ContextAccessor {
        public ContextAccessor() {
        }

        public ContextAccessor(DefaultConstructorMarker marker) {
            this();
        }

        private final void setContext(Context context) {
            AppContextHolder.setStoredContext(context);
        }

        public final void attach(@NotNull Application application) {
            Intrinsics.checkParameterIsNotNull(application, "context");
            setContext(application);
        }

        @Nullable
        public final Application getApplication() {
            // The cast assumes an Application was stored. attach only stores Applications, but
            // setStoredContext accepts any Context, and any other kind makes this throw
            // ClassCastException.
            return (Application) getContext();
        }

        @NotNull
        public final Context getApplicationContext() {
            Context context = getContext();
            if (context != null) {
                Context applicationContext = context.getApplicationContext();
                Intrinsics.checkExpressionValueIsNotNull(applicationContext, "context!!.applicationContext");
                return applicationContext;
            }
            Intrinsics.throwNpe();
            throw null;
        }

        @Nullable
        public final Context getContext() {
            return AppContextHolder.getStoredContext();
        }
    }
}
