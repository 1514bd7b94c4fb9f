/*
 * Tests the coroutine helpers in AppUtils with a dispatcher whose executor only appends tasks to a
 * list, so each test decides when queued work runs. Rec records every result together with the
 * value of ContextUtils.STATE at that moment, and can be told to throw from resumeWith. The tests
 * cover direct and dispatched resumption, running a block under a thread context, building scopes,
 * caching intercepted continuations and rethrowing failures, checking each time that STATE is put
 * back.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;

public class CoroutineTest {
    /** Records each result and the thread-context state it ran under. */
    static class Rec extends ContinuationBase {
        final CoroutineContext ctx;
        final List <Object> got = new ArrayList <>();
        final List <Object> states = new ArrayList <>();
        /**
         * When set, resumeWith throws it after recording, to show that state is restored on
         * failure.
         */
        RuntimeException toThrow;

        Rec(CoroutineContext ctx) {
            this.ctx = ctx;
        }

        @Override
        public CoroutineContext getContext() {
            return ctx;
        }

        @Override
        public void resumeWith(Object result) {
            got.add(result);
            states.add(ContextUtils.STATE.get());
            if (toThrow != null) {
                throw toThrow;
            }
        }
    }

    final List <Runnable> queue = new ArrayList <>();
    final Dispatcher dispatcher = AppUtils.asCoroutineDispatcher(queue::add);

    @After
    public void clear() {
        // Clearing STATE after each test keeps a value set by one test from being seen by the
        // next.
        ContextUtils.STATE.remove();
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException sneaky(Throwable t) throws T {
        throw (T) t;
    }

    static CoroutineResult finished(Object state) {
        CoroutineResult c = new CoroutineResult(EmptyContext.INSTANCE);
        c.resumeWith(state);
        return c;
    }

    @Test
    public void resumeCoroutineDispatched() {
        Rec rec = new Rec(EmptyContext.INSTANCE);
        // With an empty context the stored value, or the Failure object itself, reaches resumeWith
        // directly rather than being thrown.
        AppUtils.resumeCoroutine(finished("v"), rec, false);
        RuntimeException ex = new RuntimeException();
        AppUtils.resumeCoroutine(finished(new Failure(ex)), rec, false);
        assertEquals("v", rec.got.get(0));
        assertSame(ex, ((Failure) rec.got.get(1)).exception);

        // Through the dispatcher: the executor runs it, with the context installed meanwhile
        Rec delegate = new Rec(dispatcher);
        Continuation scoped = AppUtils.interceptedContinuation(delegate);
        AppUtils.resumeCoroutine(finished("w"), scoped, false);
        assertTrue(delegate.got.isEmpty());
        assertEquals(1, queue.size());
        queue.get(0).run();
        assertEquals("w", delegate.got.get(0));
        assertSame(dispatcher, delegate.states.get(0));
        assertNull(ContextUtils.STATE.get());
    }

    @Test
    public void resumeCoroutineUndispatched() {
        Rec delegate = new Rec(dispatcher);
        ScopedContinuation scoped = new ScopedContinuation(dispatcher, delegate);
        Object outer = new Object();
        ContextUtils.STATE.set(outer);
        // Passing true runs the delegate at once on this thread, with STATE switched to the
        // dispatcher for the call and the outer value put back after.
        AppUtils.resumeCoroutine(finished("v"), scoped, true);
        assertEquals("v", delegate.got.get(0));
        assertSame(dispatcher, delegate.states.get(0));
        assertTrue(queue.isEmpty());
        assertSame(outer, ContextUtils.STATE.get());

        RuntimeException ex = new RuntimeException();
        delegate.toThrow = ex;
        try {
            // The delegate's exception reaches the caller, yet the Failure was recorded and STATE
            // is still restored.
            AppUtils.resumeCoroutine(finished(new Failure(ex)), scoped, true);
            fail();
        } catch (RuntimeException e) {
            assertSame(ex, e);
        }
        assertSame(ex, ((Failure) delegate.got.get(1)).exception);
        assertSame(outer, ContextUtils.STATE.get());

        // Already running in that context: nothing is installed, nothing restored
        ContextUtils.STATE.set(dispatcher);
        delegate.toThrow = null;
        AppUtils.resumeCoroutine(finished("x"), scoped, true);
        assertSame(dispatcher, ContextUtils.STATE.get());
    }

    @Test
    public void runWithCoroutine() throws Exception {
        CoroutineResult completion = new CoroutineResult(EmptyContext.INSTANCE);
        Object value = new Object();
        List <Object> seen = new ArrayList <>();
        // During the block STATE holds the given value and the continuation's context is the
        // dispatcher; the block's return value comes back unchanged.
        Object r = AppUtils.runWithCoroutine(dispatcher, "arg", value, (arg, cont) -> {
            seen.add(arg);
            seen.add(ContextUtils.STATE.get());
            seen.add(cont.getContext());
            cont.resumeWith("done");
            return "ret";
        }, completion);
        assertEquals("ret", r);
        assertEquals("arg", seen.get(0));
        assertSame(value, seen.get(1));
        assertSame(dispatcher, seen.get(2));
        assertEquals("done", CoroutineResult.states.get(completion));
        assertNull(ContextUtils.STATE.get());

        assertSame(CoroutineSingletons.COROUTINE_SUSPENDED, AppUtils.runWithCoroutine(dispatcher, null, value,
                (arg, cont) -> CoroutineSingletons.COROUTINE_SUSPENDED, completion));

        Exception ex = new Exception("checked");
        try {
            AppUtils.runWithCoroutine(dispatcher, null, value, (arg, cont) -> {
                throw sneaky(ex);
            }, completion);
            fail();
        } catch (Throwable t) {
            assertSame(ex, t);
        }
        assertNull(ContextUtils.STATE.get());
    }

    @Test
    public void createScope() {
        CoroutineContext scoped = AppUtils.createScope(dispatcher).context;
        // A dispatcher-only context gains a NoOpElement and keeps its interceptor; an empty
        // context becomes the element alone; a context already holding one is returned as is.
        assertTrue(scoped.get(ContextKey.NO_OP_KEY) instanceof NoOpElement);
        assertSame(dispatcher, scoped.get(ContextKey.INTERCEPTOR_KEY));
        assertTrue(AppUtils.createScope(EmptyContext.INSTANCE).context instanceof NoOpElement);
        assertSame(scoped, AppUtils.createScope(scoped).context);
    }

    @Test
    public void interceptedContinuation() {
        Rec rec = new Rec(dispatcher.plus(new NoOpElement(null)));
        Continuation c = AppUtils.interceptedContinuation(rec);
        assertSame(rec, ((ScopedContinuation) c).delegate);
        // A second call returns the same ScopedContinuation, so the wrapper is cached.
        assertSame(c, AppUtils.interceptedContinuation(rec));
        Rec plain = new Rec(EmptyContext.INSTANCE);
        // Without an interceptor the continuation is its own intercepted form, stored in its
        // intercepted field.
        assertSame(plain, AppUtils.interceptedContinuation(plain));
        assertSame(plain, plain.intercepted);
    }

    @Test
    public void throwOnFailure() {
        AppUtils.throwOnFailure("v");
        IllegalStateException ex = new IllegalStateException();
        try {
            AppUtils.throwOnFailure(new Failure(ex));
            fail();
        } catch (IllegalStateException e) {
            assertSame(ex, e);
        }
    }
}
