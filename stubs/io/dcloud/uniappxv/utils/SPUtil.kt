/* Stand-in for the app runtime's stored settings and device info (the host is not rebuilt), on the app's SharedPreferences and the host's privacy flag. */
package io.dcloud.uniappxv.utils

import android.content.Context
import io.dcloud.uts.UTSAndroid

object SPUtil {
    private fun prefs(name: String) = UTSAndroid.getAppContext()!!.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun get(key: String, name: String): String? = prefs(name).getString(key, null)

    fun put(key: String, value: String, name: String) {
        prefs(name).edit().putString(key, value).apply()
    }
}

object DeviceInfo {
    fun isPrivacyAgree(): Boolean = UTSAndroid.isPrivacyAgree()
}
