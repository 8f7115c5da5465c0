package sdk.main;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.concurrent.atomic.AtomicInteger;

class CountingPool<T> extends Pools.SynchronizedPool<T> {

    private AtomicInteger count = new AtomicInteger();

    CountingPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    int getCount() {
        return count.get();
    }

    @Override
    public T acquire() {
        T acquire = super.acquire();
        if (acquire != null) {
            count.getAndDecrement();
        }
        return acquire;
    }

    @Override
    public boolean release(@NonNull T instance) {
        boolean release = super.release(instance);
        if (release) {
            count.getAndIncrement();
        }
        return release;
    }
}
