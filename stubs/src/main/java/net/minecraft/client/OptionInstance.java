// Stand-in for Minecraft's OptionInstance: one option's value.
package net.minecraft.client;

public final class OptionInstance<T> {
    private final T value;

    public OptionInstance(T initialValue) {
        value = initialValue;
    }

    public T get() {
        return value;
    }
}
