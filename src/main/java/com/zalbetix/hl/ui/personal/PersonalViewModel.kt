/*
 * Exposes a fixed string as read-only LiveData while the MutableLiveData backing it stays private.
 */
package com.zalbetix.hl.ui.personal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PersonalViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is Personal Fragment"
    }
    val text: LiveData<String> = _text
}
