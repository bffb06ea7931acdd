/*
 * Reflection test over five binding classes, each paired with its interface. For each pair it
 * checks that the binding implements the interface, has a protected constructor taking a
 * NativeObject, and declares every interface method as native.
 */
package com.yandex;

import static org.junit.Assert.assertTrue;

import com.yandex.mapkit.carparks_detector.MyCarStateManager;
import com.yandex.mapkit.carparks_detector.internal.CarStateListener;
import com.yandex.mapkit.carparks_detector.internal.MyCarStateManagerBinding;
import com.yandex.mapkit.carparks_detector.internal.internal.CarStateListenerBinding;
import com.yandex.mapkit.map.AnimatedIcon;
import com.yandex.mapkit.map.IndoorBuilding;
import com.yandex.mapkit.map.internal.AnimatedIconBinding;
import com.yandex.mapkit.map.internal.IndoorBuildingBinding;
import com.yandex.mapkit.offline_cache.Region;
import com.yandex.mapkit.offline_cache.internal.RegionBinding;
import com.yandex.runtime.NativeObject;

import org.junit.Test;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

public class EngineBindingsTest {
    @Test
    public void eachBindingWrapsANativeObjectAndImplementsItsInterfaceInTheEngine() throws Exception {
        // A new binding needs its pair added here; Map.of rejects duplicate keys with an
        // exception.
        Map<Class<?>, Class<?>> faces = Map.of(
                MyCarStateManagerBinding.class, MyCarStateManager.class,
                CarStateListenerBinding.class, CarStateListener.class,
                AnimatedIconBinding.class, AnimatedIcon.class,
                IndoorBuildingBinding.class, IndoorBuilding.class,
                RegionBinding.class, Region.class);
        for (Map.Entry<Class<?>, Class<?>> face : faces.entrySet()) {
            Class<?> binding = face.getKey();
            assertTrue(face.getValue().isAssignableFrom(binding));
            // If the constructor is missing, getDeclaredConstructor throws NoSuchMethodException,
            // and the test ends in an error rather than a failed assertion.
            assertTrue(Modifier.isProtected(binding.getDeclaredConstructor(NativeObject.class).getModifiers()));
            // getMethods on an interface includes the methods it inherits, so methods of
            // superinterfaces must be native too. The assertion message names the binding and the
            // method.
            for (Method method : face.getValue().getMethods()) {
                assertTrue(binding + "." + method.getName(), Modifier.isNative(
                        binding.getMethod(method.getName(), method.getParameterTypes()).getModifiers()));
            }
        }
    }
}
