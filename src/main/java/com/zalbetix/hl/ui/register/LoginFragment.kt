/*
 * Runs the phone-number login screen, where a verification code is requested and then submitted
 * with the number. A Handler using this fragment as its callback carries three messages: 0 starts
 * a send, 1 is one countdown tick and 2 resets the button. The login button checks the number,
 * code and agreement box before calling RequestInterface.login. On success the user is cached and
 * the activity finishes, while an unregistered number is stored in the shared
 * RegistrationViewModel and sent to registration step 1.
 */
package com.zalbetix.hl.ui.register

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import com.zalbetix.hl.HLCacheUtils
import com.zalbetix.hl.R
import com.zalbetix.hl.model.VerificationCode
import com.zalbetix.hl.network.RequestInterface
import com.zalbetix.hl.network.request.HLBasicObserver
import com.zalbetix.hl.network.response.UserInfoResponse
import com.zalbetix.hl.showToast
import com.zalbetix.hl.ui.WebViewActivity
import com.zalbetix.hl.view_model.RegistrationViewModel
import online.fenvavel.framework.fragment.BasicFragment
import online.fenvavel.framework.hideInputMethod
import online.fenvavel.framework.network.BaseDataResponse
import online.fenvavel.framework.network.BasicObserver
import online.fenvavel.framework.view.ToolbarLayout

/**
 * 登录页面
 */
class LoginFragment : BasicFragment(R.layout.fragment_login), Handler.Callback
{

    private lateinit var mobile: EditText
    private lateinit var validationCode: EditText
    private lateinit var requestValidationCode: TextView
    private lateinit var checkUserAgreement: View
    // Posts to this fragment's handleMessage; a pending message 1 means a countdown is running.
    private lateinit var handler: Handler

    // 最近一次发送验证码的时间
    private var expireTime = 0L

    // 验证码
    private var code = ""

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Created here because onCreate runs before onViewCreated, whose click listeners use the
        // handler.
        handler = Handler(this)
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the mobile number set here can be read by the registration
        // fragments shown later.
        val model = ViewModelProviders.of(activity!!).get(RegistrationViewModel::class.java)

        Glide.with(view.findViewById<ImageView>(R.id.gif_view)).asGif()
            .load(R.raw.login_gif)
            .centerCrop()
            .into(view.findViewById<ImageView>(R.id.gif_view))

        requestValidationCode = view.findViewById(R.id.request_validation_code)

        mobile = view.findViewById(R.id.mobile)
        validationCode = view.findViewById(R.id.validation_code)

        checkUserAgreement = view.findViewById(R.id.check_user_agreement)
        // The agreement box starts checked; each click on it flips isSelected, and login only goes
        // ahead while it is true.
        checkUserAgreement.isSelected = true

        // 确保权限已获取
        AndPermission.with(context)
            .runtime()
            .permission(Permission.Group.CAMERA, Permission.Group.STORAGE, Permission.Group.LOCATION, Permission.Group.MICROPHONE)
            .start()

        view.findViewById<Button>(R.id.btn_login)
            .setOnClickListener(object : View.OnClickListener
            {
                override fun onClick(view: View)
                {
                    view.hideInputMethod()
                    // Accepts only exactly 11 characters, so "1380013800" (10) shows the hint and
                    // stops here.
                    if (mobile.text.isNullOrEmpty() || mobile.text.length != 11)
                    {
                        showToast(this@LoginFragment, R.string.hint_mobile_phone_input)
                        return
                    }

                    if (validationCode.text.isNullOrEmpty())
                    {
                        showToast(this@LoginFragment, R.string.hint_validation_code_input)
                        return
                    }

                    if (!checkUserAgreement.isSelected)
                    {
                        showToast(this@LoginFragment, R.string.hint_check_user_agreement)
                        return
                    }

                    RequestInterface.login(mobile.text.toString(), validationCode.text.toString(), object : HLBasicObserver<UserInfoResponse>(context!!)
                    {
                        override fun doNext(t: UserInfoResponse)
                        {
                            super.doNext(t)
                            // Sent for every response, so the countdown ends and the button text
                            // is restored whether login worked or not.
                            handler.sendEmptyMessage(2)
                            if (t.isStatusSuccess)
                            {
                                HLCacheUtils.setUser(t.data!!)
                                // Goes to the main activity, then finish() takes the login
                                // activity off the back stack.
                                navigation.navigate(R.id.action_login_to_mainActivity)
                                activity!!.finish()
                            }
                            else if (t.message.contains("未注册"))
                            {
                                // Reached when a failed response's message contains the
                                // unregistered text; the typed number is passed on through the
                                // shared model.
                                model.mobile.value = mobile.text.toString()
                                // 跳转到用户注册页
                                navigation.navigate(R.id.action_login_to_registerStep1)
                            }
                            else
                            {
                                showToast(this@LoginFragment, t.message)
                            }
                        }
                    })
                }

            })

        view.findViewById<ToolbarLayout>(R.id.toolbarLayout)
            .setOnBackClickListener(object : ToolbarLayout.OnBackClickListener
            {
                override fun onBackClick()
                {
                    activity?.finish()
                }

            })

        requestValidationCode.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View)
            {
                // While a tick is queued the countdown is still running, so a second tap only
                // shows a toast and sends no request.
                if (handler.hasMessages(1))
                {
                    showToast(this@LoginFragment, "验证码已发送")
                }
                else
                {
                    if (mobile.text.isNullOrEmpty() || mobile.text.length != 11)
                    {
                        showToast(this@LoginFragment, R.string.hint_mobile_phone_input)
                    }
                    else
                    {
                        validationCode.requestFocus()
                        // The send runs in handleMessage case 0, which also starts the countdown.
                        handler.sendEmptyMessage(0)
                    }
                }
            }
        })

        view.findViewById<TextView>(R.id.check_user_agreement)
            .setOnClickListener {
                it.hideInputMethod()
                it.isSelected = !it.isSelected
            }

        view.findViewById<TextView>(R.id.link_user_agreement)
            .setOnClickListener(object : View.OnClickListener
            {
                override fun onClick(view: View)
                {
                    view.hideInputMethod()
                    val intent = Intent(activity, WebViewActivity::class.java)
                    intent.putExtra("Url", "https://agreement-host.example/api/html/document/UserAgreement.html")
                    intent.putExtra("Title", getString(R.string.user_agreement))
                    startActivity(intent)
                }

            })

    }

    override fun onDestroy()
    {
        super.onDestroy()
        // Drops every queued tick and reset, so no callback touches the views after the fragment
        // is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun handleMessage(msg: Message): Boolean
    {
        when (msg.what)
        {
            0 ->
            {
                expireTime = SystemClock.elapsedRealtime()
                // Posts the first tick with arg1 = countDown (60), so the button starts at "60s".
                handler.sendMessage(handler.obtainMessage(1, countDown, 0))

                // 发送验证码
                RequestInterface.sendVerificationCode(mobile.text.toString(), object : BasicObserver<BaseDataResponse<VerificationCode>>(context!!)
                {
                    override fun onNext(t: BaseDataResponse<VerificationCode>)
                    {
                        super.onNext(t)
                        // Stores the code from the response; the request runs alongside the
                        // countdown, and the toast below shows without waiting for it.
                        code = t.data!!.code
                    }
                })
                showToast(this, "验证码已发送")
            }

            1 ->
            {
                // arg1 holds the seconds left; each tick shows that value, then queues the next
                // one.
                val expire = (msg.arg1 == 0)
                if (expire)
                {
                    // At zero, the reset message follows one second later, so the button shows
                    // "0s" for one second before the original label returns.
                    handler.sendEmptyMessageDelayed(2, 1000)
                }
                else
                {
                    // Queues the next tick one second later with one second less: 60 → 59 → … → 0,
                    // which makes 61 ticks in all.
                    handler.sendMessageDelayed(handler.obtainMessage(1, msg.arg1 - 1, 0), 1000)
                }
                requestValidationCode.text = "${msg.arg1}s"
            }

            2 ->
            {
                // Cancels a queued tick so a countdown stopped early (for example by a login
                // response) does not go on.
                handler.removeMessages(1)
                requestValidationCode.setText(R.string.request_validation_code)
            }
        }
        return true
    }

    companion object
    {
        private const val ExpireCheckTime = 300000
        // Seconds in one countdown; message 0 passes it as arg1 of the first tick.
        private const val countDown = 60
    }
}
