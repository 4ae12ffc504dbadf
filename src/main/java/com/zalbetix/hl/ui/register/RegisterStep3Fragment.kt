/*
 * Collects a user's profile (cover photo, nickname, birthday, location, appearance, job title,
 * annual income, inviter ID) into the shared registration model and submits it. Each input writes
 * a model LiveData value, through text watchers or picker dialogs, and the observers set up in
 * initObserve copy those values back into the views and enable the finish button from
 * model.formObserve. The appearance and income lists come back asynchronously from
 * registeredDataSource. Cover selection takes two activity-result rounds: a picked or captured
 * photo goes to UCrop, and the cropped result is loaded by Glide and stored as Base64 in
 * model.cover. A successful register call caches the user and navigates to the greeting screen.
 */
package com.zalbetix.hl.ui.register

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.net.toUri
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.yalantis.ucrop.UCrop
import com.zalbetix.hl.R
import com.zalbetix.hl.model.AnnualIncomeType
import com.zalbetix.hl.model.AppearanceType
import com.zalbetix.hl.model.District
import com.zalbetix.hl.network.RequestInterface
import com.zalbetix.hl.network.response.RegisteredDataSource
import com.zalbetix.hl.showToast
import com.zalbetix.hl.view.AnnualIncomeTypeChooser
import com.zalbetix.hl.view.AppearanceChooser
import com.zalbetix.hl.view.CityChooser
import com.zalbetix.hl.view.CityWheelPicker
import com.zalbetix.hl.view.DateChooser
import com.zalbetix.hl.view.DateWheelPicker
import com.zalbetix.hl.view.ImageBottomSheetDialog
import io.itimetraveler.widget.picker.WheelPicker
import java.text.SimpleDateFormat
import java.util.Calendar
import online.fenvavel.framework.BaseApplication
import online.fenvavel.framework.CacheUtils
import online.fenvavel.framework.hideInputMethod
import online.fenvavel.framework.PhotoUtils
import online.fenvavel.framework.dialog.LoadingDialog
import online.fenvavel.framework.enums.UserSexType
import online.fenvavel.framework.network.BaseDataResponse
import online.fenvavel.framework.network.BasicObserver
import online.fenvavel.framework.view.ToolbarLayout
import com.zalbetix.hl.HLCacheUtils
import com.zalbetix.hl.network.response.RegistResult
import unnamed.toBase64

/**
 * Implements Handler.Callback so that code holding this fragment can post a message with a cover
 * file path; handleMessage applies it.
 */
class RegisterStep3Fragment : RegistrationFragment(R.layout.fragment_register_step3), Handler.Callback {
    private lateinit var toolbarLayout: ToolbarLayout
    private lateinit var finishButton: View

    private lateinit var coverChoose: View
    private lateinit var coverExist: View
    private lateinit var coverNotExist: View

    private lateinit var userCover: ImageView
    private lateinit var nickName: EditText
    private lateinit var birthday: TextView
    private lateinit var location: TextView
    private lateinit var appearance: TextView
    private lateinit var jobTitle: EditText
    private lateinit var annualIncome: TextView
    private lateinit var inviterId: EditText
    lateinit var dateChooser: DateChooser

    /**
     * These two lists are lateinit and are assigned only when the registeredDataSource response
     * arrives. The appearance and income choosers read them; until then a tap on either field does
     * nothing.
     */
    lateinit var appearanceType: List<AppearanceType>
    lateinit var annualIncomeType: List<AnnualIncomeType>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // model.sexType must already be set, because both this request and the appearance chooser
        // read it with !!. The request is sent before any view is looked up, but its callback only
        // assigns the lists and touches no views.
        RequestInterface.registeredDataSource(model.sexType.value!!,
            object : BasicObserver<RegisteredDataSource>(context!!, true) {
                override fun onNext(t: RegisteredDataSource) {
                    super.onNext(t)
                    appearanceType = t.data.appearanceTypes
                    annualIncomeType = t.data.annualIncomeTypes
                }
            })
        coverChoose = view.findViewById(R.id.user_cover_choose)
        coverExist = view.findViewById(R.id.user_cover_exist)
        coverNotExist = view.findViewById(R.id.user_cover_not_exist)
        dateChooser = DateChooser(activity!!)
        toolbarLayout = view.findViewById(R.id.toolbarLayout)
        finishButton = view.findViewById(R.id.button)
        userCover = view.findViewById(R.id.user_cover)
        nickName = view.findViewById(R.id.nick_name)
        birthday = view.findViewById(R.id.birthday)
        location = view.findViewById(R.id.location)
        appearance = view.findViewById(R.id.appearance)
        jobTitle = view.findViewById(R.id.job_title)
        annualIncome = view.findViewById(R.id.annual_income)
        inviterId = view.findViewById(R.id.inviter_id)
        initObserve()
        toolbarLayout.setOnBackClickListener(object : ToolbarLayout.OnBackClickListener {
            override fun onBackClick() {
                // Clears the model before popping, so going back and returning starts from an
                // empty form rather than the values entered here.
                model.cleanData()
                navigation.popBackStack()
            }
        })
        coverChoose.setOnClickListener {
            it.hideInputMethod()
            ImageBottomSheetDialog(this).show()
        }
        // Only male users get a bundled default cover, loaded from a raw resource URI. The
        // exist/not-exist panels are switched directly here, without going through model.cover.
        if (model.sexType.value == UserSexType.Male) {
            Glide.with(userCover)
                .asBitmap()
                .load(Uri.parse("android.resource://${BaseApplication.instance.packageName}/${R.raw.default_male_cover}"))
                .into(userCover)
            coverExist.visibility = View.VISIBLE
            coverNotExist.visibility = View.GONE
        }
        // This and the next two watchers copy the full text into the model after every edit. An
        // empty field stores an empty string, not null.
        nickName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                model.nickName.value = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        inviterId.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                model.inviterId.value = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        jobTitle.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                model.jobTitle.value = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        birthday.setOnClickListener {
            it.hideInputMethod()
            dateChooser.show(object : DateWheelPicker.OnDateChangedListener {
                override fun onDateChanged(picker: DateWheelPicker?, year: Int, month: Int, day: Int) {
                    val calendar = Calendar.getInstance()
                    // The picker's month is 0-based like Calendar's. For example, year 1990,
                    // month 4, day 3 becomes set(1990, 4, 3), which is formatted as "1990-05-03".
                    calendar.set(year, month, day)
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                    val date = simpleDateFormat.format(calendar.time)
                    model.birthday.value = date
                }
            })
        }
        location.setOnClickListener {
            it.hideInputMethod()
            CityChooser(activity!!).show(object : CityWheelPicker.OnCitySelectListener {
                override fun onCitySelected(picker: CityWheelPicker?, province: String, city: String, cityCode: Long) {
                    // When the picker returns the same name for province and city, the name is
                    // shown once. Otherwise both are joined, so province "A" and city "B" give
                    // "A-B".
                    if (province == city) {
                        model.location.value = province
                    } else {
                        model.location.value = "$province-$city"
                    }
                    model.administrativeDivisionCode.value = cityCode
                    // Caches the chosen city with its code as a District, separately from the
                    // registration model.
                    CacheUtils.setData(District::class.java, District(city, cityCode))
                }
            })
        }
        appearance.setOnClickListener {
            it.hideInputMethod()
            if (!::appearanceType.isInitialized) return@setOnClickListener
            AppearanceChooser(activity!!, model.sexType.value!!, appearanceType)
                .show(object : WheelPicker.OnItemSelectedListener {
                    override fun onItemSelected(picker: WheelPicker, position: IntArray) {
                        // The chooser's wheels are read by index: 0 is height, 1 is weight, 2 is
                        // the appearance type. model.appearance is set last because only that
                        // LiveData is observed, so appearanceObserver already sees the new height
                        // and weight when it runs.
                        model.height.value = AppearanceChooser.appearanceHeight[position[0]]
                        model.weight.value = AppearanceChooser.appearanceWeight[position[1]]
                        model.appearance.value = appearanceType[position[2]]
                    }
                })
        }
        annualIncome.setOnClickListener {
            it.hideInputMethod()
            if (!::annualIncomeType.isInitialized) return@setOnClickListener
            AnnualIncomeTypeChooser(activity!!, annualIncomeType).show(object : WheelPicker.OnItemSelectedListener {
                override fun onItemSelected(picker: WheelPicker, position: IntArray) {
                    model.annualIncome.value = annualIncomeType[position[0]]
                }
            })
        }
        finishButton.setOnClickListener {
            it.hideInputMethod()
            // Submits whatever model.registerData currently holds. The button can only be tapped
            // while formObserve has reported the form as complete.
            RequestInterface.register(model.registerData, object : BasicObserver<BaseDataResponse<RegistResult>>(context!!, true) {
                override fun onNext(t: BaseDataResponse<RegistResult>) {
                    super.onNext(t)
                    // On success, the user is cached first and signed in as a login does (detail,
                    // IM). The recommend data is then handed to the greeting screen under the
                    // "Recommend" key.
                    if (t.isStatusSuccess()) {
                        HLCacheUtils.setUser(t.data!!.userInfo)
                        RequestInterface.userHome()
                        val bundle = Bundle()
                        bundle.putSerializable("Recommend", t.data!!.recommend)
                        navigation.navigate(R.id.action_greeting, bundle)
                    } else {
                        // On a non-success status the server message is shown and the user stays
                        // on this screen with the form unchanged.
                        showToast(t.message)
                    }
                }
            })
        }
    }

    /**
     * Typed as Observer<Any?> and registered only on model.appearance. The label is filled only
     * when a type is chosen and height and weight are both non-zero. For example, description
     * "Slim", 170 and 55 give "Slim|170cm|55kg". Otherwise the label is cleared.
     */
    private val appearanceObserver = object : Observer<Any?> {
        override fun onChanged(t: Any?) {
            appearance.text =
                if (model.appearance.value != null && model.height.value ?: 0 != 0 && model.weight.value ?: 0 != 0) {
                    "${model.appearance.value!!.description}|${model.height.value}cm|${model.weight.value}kg"
                } else {
                    ""
                }
        }
    }

    private fun initObserve() {
        // formObserve hands back a Boolean that becomes the finish button's enabled state, so the
        // rule for when the form is complete lives in the model.
        model.formObserve(viewLifecycleOwner, androidx.lifecycle.Observer {
            finishButton.isEnabled = it
        })
        // Runs for both kinds of cover value: a Base64 string from the crop path or a file path
        // from handleMessage. Null or empty shows the "not exist" panel.
        model.cover.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            val isNotEmpty = !it.isNullOrEmpty()
            coverExist.visibility = if (isNotEmpty) View.VISIBLE else View.GONE
            coverNotExist.visibility = if (isNotEmpty) View.GONE else View.VISIBLE
            // The crop branch of onActivityResult shows the loading dialog. A new cover value, set
            // once Glide delivers the cropped bitmap, hides it again; a failed load hides it too.
            LoadingDialog.hide()
        })
        model.birthday.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            // This and the next two observers show an empty string when the model value is null,
            // e.g. after cleanData.
            birthday.text = it ?: ""
        })
        model.location.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            location.text = it ?: ""
        })
        model.annualIncome.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            annualIncome.text = it?.description ?: ""
        })
        model.appearance.observe(viewLifecycleOwner, appearanceObserver)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result of any request ends here, so neither the crop nor the
        // loading dialog is started.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            UCrop.REQUEST_CROP -> {
                LoadingDialog.show(activity!!, "正在处理...")
                // Memory and disk caches are skipped because every crop is written to the same
                // PhotoUtils.cropFile URI, and a cached bitmap for that URI would show the
                // previous crop.
                Glide.with(userCover)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .load(UCrop.getOutput(data!!))
                    .into(object : BitmapImageViewTarget(userCover) {
                    // Glide's success path: the cropped bitmap is shown and encoded to Base64 as
                    // the model's cover, which also triggers the cover observer that hides the
                    // loading dialog.
                    override fun setResource(resource: Bitmap?) {
                        super.setResource(resource)
                        resource?.run { model.cover.value = resource.toBase64() }
                    }

                    // A non-null drawable set on the target is encoded as the cover too; a null
                    // one leaves model.cover unchanged.
                    override fun setDrawable(drawable: Drawable?) {
                        super.setDrawable(drawable)
                        drawable?.run { model.cover.value = drawable.toBase64() }
                    }

                    // Without this hide, a failed load would leave the loading dialog on screen,
                    // because model.cover never changes.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        LoadingDialog.hide()
                    }
                })
            }
            else -> {
                // The previous crop output is removed so the file UCrop writes always holds only
                // the new crop.
                if (PhotoUtils.cropFile.exists()) {
                    PhotoUtils.cropFile.delete()
                }

                // Uses the URI returned with the result when there is one, and otherwise falls
                // back to PhotoUtils.tmpFile.
                val srcUri = data?.data ?: PhotoUtils.tmpFile.toUri()
                val options = UCrop.Options()
                options.setToolbarColor(resources.getColor(R.color.colorPrimary, activity!!.theme))
                options.setStatusBarColor(resources.getColor(R.color.colorPrimary, activity!!.theme))
                options.setRootViewBackgroundColor(resources.getColor(R.color.colorPrimary, activity!!.theme))
                options.setHideBottomControls(true)
                // The 4:3 aspect ratio and the 960x720 cap (also 4:3) bound the size of the bitmap
                // that is later Base64-encoded.
                options.withAspectRatio(4f, 3f)
                options.withMaxResultSize(960, 720)

                val crop = UCrop.of(srcUri, PhotoUtils.cropFile.toUri()).withOptions(options)
                // Starting with this fragment routes the crop result back to onActivityResult with
                // UCrop.REQUEST_CROP, which runs the branch above.
                crop.start(activity!!, this)
            }
        }
    }

    /**
     * Only what == 1 is handled: msg.obj is taken as a file path, stored in model.cover as is (not
     * Base64), and loaded into the cover view. Other codes are ignored.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            1 -> {
                val filePath = msg.obj.toString()
                model.cover.value = filePath
                Glide.with(userCover).load(filePath).into(userCover)
            }
            else -> {
            }
        }
        // Returning false leaves the message unconsumed, so the Handler's own handleMessage still
        // runs after this one.
        return false
    }
}
