package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

public abstract class ObservableValue<V> implements ReadWriteProperty<Object,V> {
    public V value;

    public ObservableValue(V value) {
        this.value = value;
    }

    @Override
    public V a(Object thisRef, DelegatedProperty<?> property) {
        KotlinIntrinsics.checkNotNullParameter(property, StringDecryptor._se_v1("").intern());
        return value;
    }

    @Override
    public void b(Object thisRef, DelegatedProperty<?> property, V value) {
        KotlinIntrinsics.checkNotNullParameter(property, StringDecryptor._se_v1("").intern());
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

    public boolean beforeChange(DelegatedProperty<?> property, V oldValue, V newValue) {
        KotlinIntrinsics.checkNotNullParameter(property, StringDecryptor._se_v1("").intern());
        return true;
    }

    @Override
    public String toString() {
        return StringDecryptor._se_v1("").intern() + value + "";
    }
}
