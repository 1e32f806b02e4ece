/*
 * Stand-in for the loading of the player engine's native library, which can't be had here. Robolectric makes
 * System.loadLibrary a no-op in instrumented classes, but not System.load, with which pac.player.AlMediaPlayer
 * loads the engine library by path. This runner also makes System.load a no-op; the engine's natives then answer
 * 0/false/null as Robolectric's instrumented natives do. The licence check is untouched: it refuses as before.
 */
package stubs;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

public class NativeLibraryRunner extends RobolectricTestRunner {

    public NativeLibraryRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Collection<Interceptor> findInterceptors() {
        List<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
        interceptors.add(new SystemLoadInterceptor());
        return interceptors;
    }

    /** System.load(path): does nothing, as Robolectric's System.loadLibrary. */
    public static class SystemLoadInterceptor extends Interceptor {

        public SystemLoadInterceptor() {
            super(new MethodRef("java.lang.System", "load"));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature methodSignature) {
            return returnDefaultValue(methodSignature);
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type) {
            MethodHandle nothing = MethodHandles.constant(Void.class, null).asType(MethodType.methodType(void.class));
            return MethodHandles.dropArguments(nothing, 0, type.parameterArray());
        }
    }
}
