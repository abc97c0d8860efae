// Stand-in for DataFixerUpper's DynamicOps: builds and reads a serialized form (NBT, JSON) for codecs.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {

    /** A number of the Java type given (Integer gives an int value, Double a double, ...). */
    T createNumeric(Number n);

    T createString(String s);

    T createList(Stream<T> values);

    T createMap(Map<String, T> map);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<Map<String, T>> getMapValues(T input);

    default T createInt(int v) { return createNumeric(v); }

}
