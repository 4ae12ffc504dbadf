/*
 * Holds a fixed text string in mutable LiveData and exposes it only through a read-only LiveData.
 */
package com.zalbetix.hl.ui.video

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class VideoViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is Video Fragment"
    }
    val text: LiveData<String> = _text
}
