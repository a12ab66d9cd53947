/*
 * When V0 runs, it prints the string J5_2.d builds from TAG, then calls U0 with a fixed number.
 */
package by.renrevex.tuber.settings

import com.yandex.div2.J5_2

class NotificationSettingsFragment : BasePreferenceFragment() {
    override fun V0() {
        val builder = StringBuilder()
        val s = J5_2.d(TAG, "void onCreatePreferences", builder)
        println(s)
        U0(2132148237)
    }
}
