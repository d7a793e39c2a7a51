package ai.calvalia.assistant.ui

import ai.calvalia.assistant.R
import ai.calvalia.common.utils.SpUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.addCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.monitor.module.RecorderServiceProvider
import app.settings2.LoginClickListener
import app.settings2.LoginLambda
import navigation.NavigationViewModel

/**
 * Login by phone number and SMS code, or anonymous use. Back leaves the screen after restoring a
 * session by device id (LoginLambda 0).
 */
class LoginFragment : Fragment() {
    lateinit var mainViewModel: NavigationViewModel

    /**
     * reporterProvider is the phone field, executorProvider the code field, uploaderProvider the
     * anonymous-use link.
     */
    lateinit var binding: RecorderServiceProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity-scoped, so the navController is the one MainActivity set.
        mainViewModel = ViewModelProvider(requireActivity()).get(NavigationViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_login, container, false) as ConstraintLayout
        binding = RecorderServiceProvider(
            view,
            view.findViewById<Button>(R.id.login_button),
            view.findViewById<ProgressBar>(R.id.login_progress),
            view.findViewById<EditText>(R.id.login_phone),
            view.findViewById<EditText>(R.id.login_code),
            view.findViewById<TextView>(R.id.login_anonymous),
            view.findViewById<Button>(R.id.login_countdown),
            4
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The phone number of the last successful login is offered again.
        (binding.reporterProvider as EditText).setText(SpUtils.getString("lastLoginPhone", ""))
        binding.countdownButton.setOnClickListener(LoginClickListener(this, 0))
        binding.loginButton.setOnClickListener(LoginClickListener(this, 1))
        (binding.uploaderProvider as View).setOnClickListener(LoginClickListener(this, 2))
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, true, LoginLambda(this, 0))
    }
}
