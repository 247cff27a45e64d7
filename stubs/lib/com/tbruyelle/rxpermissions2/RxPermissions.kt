/*
 * Stand-in for RxPermissions2 (served by no registry): request(...) asks Android for the
 * permissions through a headless fragment of the host and emits one Boolean, true when all are
 * granted, then completes, on the main thread. Already granted permissions answer true at once.
 */
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class RxPermissions private constructor(private val managerOf: () -> FragmentManager) {

    constructor(activity: FragmentActivity) : this({ activity.supportFragmentManager })

    constructor(fragment: Fragment) : this({ fragment.childFragmentManager })

    fun request(vararg permissions: String): Observable<Boolean> = Observable.create { emitter ->
        if (Looper.myLooper() == Looper.getMainLooper()) ask(permissions, emitter)
        else Handler(Looper.getMainLooper()).post { ask(permissions, emitter) }
    }

    private fun ask(permissions: Array<out String>, emitter: ObservableEmitter<Boolean>) {
        val manager = managerOf()
        var fragment = manager.findFragmentByTag(TAG) as PermissionsFragment?
        if (fragment == null) {
            fragment = PermissionsFragment()
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
        }
        fragment.ask(arrayOf(*permissions), emitter)
    }

    /** The headless fragment that makes the system request and hears its result. */
    class PermissionsFragment : Fragment() {
        private val pending = HashMap<Int, ObservableEmitter<Boolean>>()
        private var nextCode = 1

        fun ask(permissions: Array<String>, emitter: ObservableEmitter<Boolean>) {
            if (permissions.all { granted(it) }) {
                emitter.onNext(true)
                emitter.onComplete()
                return
            }
            val code = nextCode
            nextCode = nextCode % 0xff + 1
            pending[code] = emitter
            requestPermissions(permissions, code)
        }

        private fun granted(permission: String) =
            ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            val emitter = pending.remove(requestCode) ?: return
            val all = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            emitter.onNext(all)
            emitter.onComplete()
        }
    }

    private companion object {
        const val TAG = "RxPermissionsStandIn"
    }
}
