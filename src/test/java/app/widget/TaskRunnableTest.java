/*
 * Checks that a thread running TaskRunnable, built with 22 and an ActiveResources, ends once it is
 * interrupted.
 */
package app.widget;

import static org.junit.Assert.assertFalse;

import app.resource.ActiveResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The thread that drains the image cache's cleared references. */
@RunWith(RobolectricTestRunner.class)
public class TaskRunnableTest {
    @Test public void anInterruptEndsTheReferenceDrainThread() throws Exception {
        Thread drain = new Thread(new TaskRunnable(22, new ActiveResources()));
        // A daemon thread cannot keep the test JVM alive if the interrupt is ignored.
        drain.setDaemon(true);
        drain.start();
        drain.interrupt();
        // The join is capped at 5 s, so a thread that never ends fails the assertion instead of
        // hanging the test.
        drain.join(5000);
        assertFalse(drain.isAlive());
    }
}
