/*
 * Keeps a list of live activities through lifecycle callbacks that add each activity when it is
 * created and remove it when it is destroyed. init must run on the application before finish or
 * finishAll can see any activity.
 */
package com.teltatia.menstruation.utils

import android.app.Activity
import android.app.Application
import com.teltatia.menstruation.adapter.ActivityLifecycleCallbacksAdapter

object ActivityHelper {

    val activities = mutableListOf<Activity>()

    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksAdapter(
                onActivityCreated = { activity, _ ->
                    activities.add(activity)
                },
                onActivityDestroyed = { activities.remove(it) }
        ))
    }

    fun finish(vararg clazz: Class<out Activity>) {
        activities.forEach {
            // The match is on the exact runtime class, so subclasses of a listed class are not
            // finished.
            if (it.javaClass in clazz) {
                it.finish()
            }
        }
    }

    fun finishAll() {
        activities.forEach {
            it.finish()
        }
    }
}
