/*
 * Registers AudioModule with React Native and supplies no views.
 */
package digital.bm.media

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

import java.util.ArrayList

class AudioPackage : ReactPackage {
    override fun createViewManagers(reactContext: ReactApplicationContext) = listOf<ViewManager<*,*>>()
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        val modules = ArrayList<NativeModule>()
        // Each call builds a new AudioModule, which replaces AudioModule.instance.
        modules.add(AudioModule(reactContext))
        return modules
    }
}
