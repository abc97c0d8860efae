// Stand-in for DataFixerUpper's DataResult: a value or an error message (with an optional partial value).
package com.mojang.serialization;

import javax.annotation.Nullable;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    @Nullable
    private final R value;
    @Nullable
    private final String error;

    private DataResult(@Nullable R value, @Nullable String error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    /**
     * The message is built at once here, while DataFixerUpper keeps the supplier and calls it only
     * when the message is read.
     */
    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message.get());
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partial) {
        return new DataResult<>(partial, message.get());
    }

    public boolean isError() { return error != null; }

    public Optional<String> errorMessage() { return Optional.ofNullable(error); }

    public Optional<R> result() {
        return error == null ? Optional.of(value) : Optional.empty();
    }

    public Optional<R> resultOrPartial() {
        return Optional.ofNullable(value);
    }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (error != null) onError.accept(error);
        return Optional.ofNullable(value);
    }

    public R getOrThrow() {
        if (error != null) throw new IllegalStateException(error);
        return value;
    }

    public <U> DataResult<U> map(Function<? super R, ? extends U> f) {
        return new DataResult<>(value == null ? null : f.apply(value), error);
    }

    public <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> f) {
        if (value == null) return new DataResult<>(null, error);
        DataResult<U> r = f.apply(value);
        return error == null ? r : new DataResult<>(r.value, r.error == null ? error : error + "; " + r.error);
    }

    @Override
    public String toString() {
        return error == null ? "DataResult.Success[" + value + "]" : "DataResult.Error[" + error + "]";
    }
}
