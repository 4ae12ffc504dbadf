/*
 * Exposes a fixed string as read-only LiveData, keeping the mutable backing field private.
 */
package com.zalbetix.hl.ui.message

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MessageViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is Message Fragment"
    }
    val text: LiveData<String> = _text
}
