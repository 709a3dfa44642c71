/*
 * Plain JUnit tests, without Robolectric, check the Context binding that ContextScopeModule sets
 * up with ContextScope. Outside a scope the injector refuses with OutOfScopeException, and inside
 * an unseeded scope it refuses with IllegalStateException. Once seeded, it returns the very
 * instance seeded until endScope. A second thread sees none of the first thread's scope and keeps
 * its own seed.
 */
package jp.valrevio.alarm.internal.inject;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.OutOfScopeException;
import com.google.inject.ProvisionException;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import jp.valrevio.alarm.config.ContextScopeModule;

public class ContextScopeTest {

    private final Injector mInjector = Guice.createInjector(new ContextScopeModule());

    private final ContextScope mScope = mInjector.getInstance(ContextScope.class);

    /** The cause of the failure to get a Context from the injector now. */
    private Throwable refusal() {
        // Guice wraps a provider's failure in ProvisionException, so the cause is the exception to
        // check.
        try {
            mInjector.getInstance(Context.class);
        } catch (ProvisionException e) {
            return e.getCause();
        }
        fail("a Context was provided");
        // Never reached, since fail throws; it lets the method compile.
        return null;
    }

    @Test
    public void contextIsTheSeededValueOnlyWithinTheScope() {
        assertTrue("outside a scope", refusal() instanceof OutOfScopeException);

        mScope.beginScope();
        assertTrue("not seeded", refusal() instanceof IllegalStateException);
        // A ContextWrapper with no base is enough here, as only the object's identity is compared.
        final Context context = new ContextWrapper(null);
        mScope.seed(Context.class, context);
        assertSame(context, mInjector.getInstance(Context.class));
        mScope.endScope();

        assertTrue("after the scope", refusal() instanceof OutOfScopeException);
    }

    @Test
    public void eachThreadHasItsOwnScope() throws Exception {
        final Context mainContext = new ContextWrapper(null);
        mScope.beginScope();
        mScope.seed(Context.class, mainContext);

        final AtomicReference<Object> outside = new AtomicReference<>();
        final AtomicReference<Object> seeded = new AtomicReference<>();
        final Context workerContext = new ContextWrapper(null);
        final Thread worker = new Thread(() -> {
            // The main thread already holds a seeded scope, yet this thread is refused as out of
            // scope.
            outside.set(refusal());
            mScope.beginScope();
            mScope.seed(Context.class, workerContext);
            seeded.set(mInjector.getInstance(Context.class));
            mScope.endScope();
        });
        worker.start();
        worker.join();

        assertTrue("the main thread's scope is not the worker's",
                outside.get() instanceof OutOfScopeException);
        assertSame(workerContext, seeded.get());
        // The worker's begin and end leave the main thread's seed in place.
        assertSame(mainContext, mInjector.getInstance(Context.class));
        mScope.endScope();
    }
}
