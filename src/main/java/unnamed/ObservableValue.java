/*
 * Holds one value behind a read/write property interface, where a returns the stored value and b
 * stores a new one. Each write first asks beforeChange whether to proceed and, if allowed, stores
 * the value and then reports the old and new values to afterChange, which subclasses must supply.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import kotlin.jvm.internal.Intrinsics;

public abstract class ObservableValue<V> implements ReadWriteProperty<Object,V> {
    public V value;

    public ObservableValue(V value) {
        this.value = value;
    }

    @Override
    public V a(Object thisRef, DelegatedProperty<?> property) {
        Intrinsics.checkNotNullParameter(property, StringDecryptor._se_v1("").intern());
        return value;
    }

    @Override
    public void b(Object thisRef, DelegatedProperty<?> property, V value) {
        Intrinsics.checkNotNullParameter(property, StringDecryptor._se_v1("").intern());
        V oldValue;
        V newValue;
        oldValue = this.value;
        if (!beforeChange(property, oldValue, value)) {
            return;
        }
        newValue = value;
        this.value = newValue;
        afterChange(property, oldValue, newValue);
    }

    public abstract void afterChange(DelegatedProperty<?> property, V oldValue, V newValue);

    /**
     * The default accepts every change; a subclass overrides this to veto writes.
     */
    public boolean beforeChange(DelegatedProperty<?> property, V oldValue, V newValue) {
        Intrinsics.checkNotNullParameter(property, StringDecryptor._se_v1("").intern());
        return true;
    }

    @Override
    public String toString() {
        return StringDecryptor._se_v1("").intern() + value + "";
    }
}
