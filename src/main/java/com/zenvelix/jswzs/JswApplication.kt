/*
 * Initializes the shared AppRepository with the application context as soon as the process-wide
 * Application is created.
 */
package com.zenvelix.jswzs

import android.app.Application
import com.zenvelix.jswzs.data.AppRepository

/** 应用入口：初始化全局仓库。*/
class JswApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AppRepository.init(applicationContext)
    }
}
