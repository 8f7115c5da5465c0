package sdk.main;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

class UniqueQueue<T> extends LinkedBlockingQueue<T> {

    private Set<T> seen = Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>());

    @Override
    public boolean add(T element) {
        if (!seen.add(element)) {
            return false;
        }

        return super.add(element);
    }

    @Override
    public T take() throws InterruptedException {
        T item = super.take();
        seen.remove(item);
        return item;
    }
}
