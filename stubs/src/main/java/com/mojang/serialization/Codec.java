// Stand-in for DataFixerUpper's Codec: only the INT constant the mod names; nothing is serialized here.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<Integer> INT = new Codec<>() {};
}
