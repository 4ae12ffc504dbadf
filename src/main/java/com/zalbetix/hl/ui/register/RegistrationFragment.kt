package com.zalbetix.hl.ui.register

import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModelProviders
import com.zalbetix.hl.view_model.RegistrationViewModel
import online.fenvavel.framework.fragment.BasicFragment

/**
 * Base of the registration steps. The model belongs to the activity, so all steps and the login
 * screen share one form.
 */
abstract class RegistrationFragment(@LayoutRes layoutId: Int) : BasicFragment(layoutId) {

    protected val model: RegistrationViewModel
        get() = ViewModelProviders.of(requireActivity()).get(RegistrationViewModel::class.java)
}
