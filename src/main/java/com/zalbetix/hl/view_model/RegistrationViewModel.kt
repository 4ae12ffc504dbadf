/*
 * Keeps each registration form field in its own LiveData and works out when the form is complete.
 * After formObserve is called, a change to any watched field reruns one shared checker. The
 * checker tests the required fields in order and sets formFinish to false at the first missing
 * one. If every field passes, it copies all values into the single registerData object and sets
 * formFinish to true. Callers get the result through the observer they passed to formObserve and
 * then read the request from registerData.
 */
package com.zalbetix.hl.view_model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.zalbetix.hl.model.AnnualIncomeType
import com.zalbetix.hl.model.AppearanceType
import com.zalbetix.hl.network.request.RegisterData
import online.fenvavel.framework.enums.UserSexType

class RegistrationViewModel : ViewModel() {

    val sexType: MutableLiveData<UserSexType?> = MutableLiveData()

    val administrativeDivisionCode = MutableLiveData<Long?>()

    val mobile: MutableLiveData<String?> = MutableLiveData()

    val nickName: MutableLiveData<String?> = MutableLiveData()

    val birthday: MutableLiveData<String?> = MutableLiveData()

    val location: MutableLiveData<String?> = MutableLiveData()

    val height: MutableLiveData<Int?> = MutableLiveData()

    val weight: MutableLiveData<Int?> = MutableLiveData()

    val appearance: MutableLiveData<AppearanceType?> = MutableLiveData()

    val jobTitle: MutableLiveData<String?> = MutableLiveData()

    val annualIncome: MutableLiveData<AnnualIncomeType?> = MutableLiveData()

    val cover: MutableLiveData<String?> = MutableLiveData()

    val photo: MutableLiveData<String?> = MutableLiveData()

    val inviterId: MutableLiveData<String> = MutableLiveData()

    private val formFinish: MutableLiveData<Boolean> = MutableLiveData()

    val registerData: RegisterData = RegisterData()

    /**
     * One instance is registered on several fields, so the changed value is ignored and the whole
     * form is re-read on each change. For example, a Female user with every other field filled but
     * an empty cover stays false, while a Male user skips the cover rule.
     */
    private val formCheckObserver = Observer<Any?> {
        if (sexType.value == UserSexType.Female && cover.value.isNullOrEmpty()) {
            formFinish.value = false
            return@Observer
        }

        if (nickName.value.isNullOrEmpty()) {
            formFinish.value = false
            return@Observer
        }

        if (birthday.value.isNullOrEmpty()) {
            formFinish.value = false
            return@Observer
        }

        if (location.value.isNullOrEmpty()) {
            formFinish.value = false
            return@Observer
        }

        if (appearance.value == null) {
            formFinish.value = false
            return@Observer
        }

        // A null height counts as 0, so an unset value and a non-positive value both fail; the
        // weight check below follows the same rule.
        if ((height.value ?: 0) <= 0) {
            formFinish.value = false
            return@Observer
        }

        if (weight.value ?: 0 <= 0) {
            formFinish.value = false
            return@Observer
        }

        if (jobTitle.value.isNullOrEmpty()) {
            formFinish.value = false
            return@Observer
        }

        if (annualIncome.value == null) {
            formFinish.value = false
            return@Observer
        }

        // This runs only after every check above passes, so appearance and annualIncome are
        // non-null here. mobile is neither checked nor observed and must already be set, or the !!
        // throws. Other missing values fall back to empty strings, 0 or Male.
        registerData.apply {
            mobile = this@RegistrationViewModel.mobile.value!!
            sex = sexType.value ?: UserSexType.Male
            cover = this@RegistrationViewModel.cover.value ?: ""
            photo = this@RegistrationViewModel.photo.value ?: ""
            nickName = this@RegistrationViewModel.nickName.value ?: ""
            birthday = this@RegistrationViewModel.birthday.value ?: ""
            administrativeDivisionCode = this@RegistrationViewModel.administrativeDivisionCode.value
                ?: 0L
            appearance = this@RegistrationViewModel.appearance.value!!.value.toInt()
            height = this@RegistrationViewModel.height.value ?: 0
            weight = this@RegistrationViewModel.weight.value ?: 0
            jobTitle = this@RegistrationViewModel.jobTitle.value ?: ""
            annualIncome = this@RegistrationViewModel.annualIncome.value!!.value.toInt()
            byInviteNumber = this@RegistrationViewModel.inviterId.value ?: ""
        }

        formFinish.value = true
    }

    /**
     * sexType, mobile and inviterId keep their values. location becomes an empty string rather
     * than null, which still fails the check.
     */
    fun cleanData() {
        administrativeDivisionCode.value = 0
        location.value = ""
        cover.value = null
        photo.value = null
        nickName.value = null
        birthday.value = null
        appearance.value = null
        height.value = null
        weight.value = null
        jobTitle.value = null
        annualIncome.value = null
        formFinish.value = false
    }

    /**
     * sexType, mobile and administrativeDivisionCode are not observed, so changing only those does
     * not rerun the check. LiveData rejects the same observer on one LiveData under two different
     * owners, so a second call with another owner throws.
     */
    fun formObserve(owner: LifecycleOwner, finishObserver: Observer<Boolean>) {
        formFinish.observe(owner, finishObserver)
        cover.observe(owner, formCheckObserver)
        nickName.observe(owner, formCheckObserver)
        birthday.observe(owner, formCheckObserver)
        location.observe(owner, formCheckObserver)
        appearance.observe(owner, formCheckObserver)
        height.observe(owner, formCheckObserver)
        weight.observe(owner, formCheckObserver)
        jobTitle.observe(owner, formCheckObserver)
        annualIncome.observe(owner, formCheckObserver)
        inviterId.observe(owner, formCheckObserver)
    }
}
