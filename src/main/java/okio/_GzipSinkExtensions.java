package okio;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

@Metadata(bv = {1, 0, 2}, d1 = "\u0000\f\n\u0000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\u001a\r\u0010\u0000\u001a\u00020\u0001*\u00020\u0002H\u0086\b¨\u0006\u0003", d2 = {"gzip", "Lokio/GzipSink;", "Lokio/Sink;", "jvm"}, k = 2, mv = {1, 1, 11})
public final class _GzipSinkExtensions {
    @NotNull
    public static final GzipSink gzip(@NotNull Sink sink) {
        Intrinsics.checkParameterIsNotNull(sink, "$receiver");
        return new GzipSink(sink);
    }
}
