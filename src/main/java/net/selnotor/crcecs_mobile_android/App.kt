/*
 * Stores the Application instance at startup so code without a Context can reach it.
 */
package net.selnotor.crcecs_mobile_android

import android.app.Application

class App : Application() {
    companion object {
        lateinit var context: App
    }

    override fun onCreate() {
        super.onCreate()
        App.context = this
    }
}
