/*
 * A privacy agreement dialog that cannot be dismissed by back or by an outside tap.
 */
package com.zalbetix.hl.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.zalbetix.hl.R

/**
 * Shown once over the login screen; it closes only through the agree button.
 */
class PrivacyAgreementDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Disables back and outside taps, so the button's dismiss is the only way out.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_privacy_agreement, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btn_confirm).setOnClickListener {
            dismiss()
        }
    }
}
