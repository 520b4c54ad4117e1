package mz.co.logitrack.motorista

import android.content.pm.PackageManager
import org.robolectric.Robolectric

/**
 * The host's part, named in robolectric.properties: a device creates the manifest's content providers
 * (androidx.startup's InitializationProvider starts WorkManager) before Application.onCreate;
 * Robolectric does not, so this does it first and then runs App as it is.
 */
class TestApp : App() {
    override fun onCreate() {
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA)
            .providers.orEmpty().forEach { info ->
                @Suppress("UNCHECKED_CAST")
                val classe = Class.forName(info.name) as Class<android.content.ContentProvider>
                Robolectric.buildContentProvider(classe).create(info)
            }
        super.onCreate()
    }
}
