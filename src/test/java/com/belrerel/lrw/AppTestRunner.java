package com.belrerel.lrw;

import com.belrerel.lrw.backend.Backend;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Robolectric, with the backend replacement left to the JVM's own class loader: one server, one state. */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.belrerel.lrw.backend")
                .build();
    }

    /** Waits for a quiet backend before the test's looper is reset: no late reply lands in the next test's start. */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            Backend backend = Backend.start();
            long deadline = System.currentTimeMillis() + 20_000;
            while (!backend.quietFor(300)) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("waited in vain for: a quiet backend");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            super.afterTest(method, bootstrappedMethod);
        }
    }
}
