package app.resource;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/** Compile stand-in for Glide's weak reference to an active resource. */
public class ResourceReference extends WeakReference<Object> {
    public ResourceReference(Object resource, ReferenceQueue<Object> queue) {
        super(resource, queue);
    }
}
