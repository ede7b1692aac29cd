package app.resource;

import java.lang.ref.ReferenceQueue;

/** Compile stand-in for Glide's active-resource cache, whose cleared references TaskRunnable's default case drains. */
public class ActiveResources {
    public final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<>();
    public int cleaned;

    public void cleanupReference(ResourceReference reference) {
        cleaned++;
    }
}
