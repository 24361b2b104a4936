package com.melvilor.app.testsupport

import dalvik.system.DexFile
import java.io.File
import java.net.JarURLConnection
import java.util.Collections
import java.util.Enumeration
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Host part: ARouter finds its generated route classes by reading the APK's dex files, which don't
 * exist under Robolectric. This shadow answers with the classes of ARouter's routes package found
 * on the JVM class path (folders and jars).
 */
@Implements(DexFile::class)
class ShadowArouterDexFile {

    @Implementation
    protected fun __constructor__(fileName: String) {
    }

    @Implementation
    protected fun entries(): Enumeration<String> = Collections.enumeration(routeClasses())

    @Implementation
    protected fun close() {
    }

    companion object {
        private const val ROUTES = "com/alibaba/android/arouter/routes"

        @JvmStatic
        @Implementation
        protected fun loadDex(sourcePathName: String, outputPathName: String, flags: Int): DexFile =
            DexFile(sourcePathName)

        private fun routeClasses(): List<String> {
            val names = ArrayList<String>()
            val resources = ShadowArouterDexFile::class.java.classLoader!!.getResources(ROUTES)
            for (url in resources) {
                if (url.protocol == "file") {
                    File(url.toURI()).listFiles()?.forEach { names.add(it.name) }
                } else if (url.protocol == "jar") {
                    val jar = (url.openConnection() as JarURLConnection).jarFile
                    for (entry in jar.entries()) {
                        if (entry.name.startsWith("$ROUTES/")) names.add(entry.name.substring(ROUTES.length + 1))
                    }
                }
            }
            return names.filter { it.endsWith(".class") && !it.contains('/') }
                .map { ROUTES.replace('/', '.') + "." + it.removeSuffix(".class") }
                .distinct()
        }
    }
}
