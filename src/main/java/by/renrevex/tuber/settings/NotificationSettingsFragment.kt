/*
 * When onCreatePreferences runs, it prints TAG with the method name, then loads the notification
 * settings screen.
 */
package by.renrevex.tuber.settings

import android.os.Bundle
import by.renrevex.tuber.R

class NotificationSettingsFragment : BasePreferenceFragment() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val builder = StringBuilder()
        val s = builder.append(TAG).append("void onCreatePreferences").toString()
        println(s)
        addPreferencesFromResource(R.xml.notification_settings)
    }
}
