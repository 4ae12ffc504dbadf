/*
 * Shows the personal tab: binds the cached user to the layout through data binding and wires each
 * row to the screen it opens. The user is read from HLCacheUtils in onViewCreated and again in
 * onResume, so the bound values follow changes to the cache. The verification row either shows a
 * status text or, for other states, opens identity validation.
 */
package com.zalbetix.hl.ui.personal

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableRow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProviders
import com.zalbetix.hl.BR
import com.zalbetix.hl.HLApplication
import com.zalbetix.hl.HLCacheUtils
import com.zalbetix.hl.R
import com.zalbetix.hl.im.IMManager
import com.zalbetix.hl.model.UserInfo
import com.zalbetix.hl.ui.chat.ChatActivity
import com.zalbetix.hl.ui.vip.VipRenewActivity
import online.fenvavel.framework.fragment.BasicFragment

class PersonalFragment : BasicFragment(R.layout.fragment_personal) {

    private lateinit var personalViewModel: PersonalViewModel

    private lateinit var userInfo : UserInfo

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so the same instance returns across configuration changes;
        // inflation is left to BasicFragment.
        personalViewModel =
                ViewModelProviders.of(this).get(PersonalViewModel::class.java)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private var dataBinding : ViewDataBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds the already inflated view; onResume relies on this being set, since it runs after
        // onViewCreated.
        dataBinding = DataBindingUtil.bind<ViewDataBinding>(view)

        // Throws if no user is cached.
        userInfo = HLCacheUtils.getUser()!!
        // Binding variable id of the user in the layout
        dataBinding!!.setVariable(BR.Item, HLCacheUtils.getUser())
        view.findViewById<ConstraintLayout>(R.id.user_info).setOnClickListener {
            // activity!! throws if the fragment is detached when the click arrives.
            startActivity(Intent(activity!!, PersonalProfileActivity::class.java))
        }

        view.findViewById<TextView>(R.id.btn_renew).setOnClickListener {
            startActivity(Intent(activity!!, VipRenewActivity::class.java))
        }

        // 0 and 1 only set the status text and leave the row without a listener; any other value,
        // such as 2 or -1, makes the row open IdentityValidationActivity.
        when (userInfo.identityValidation) {
            0 -> view.findViewById<TextView>(R.id.user_verified).apply {
                text = "等待审核"
            }
            1 -> view.findViewById<TextView>(R.id.user_verified).apply {
                text = "认证通过"
            }
            else -> view.findViewById<TableRow>(R.id.btn_verified).apply {
                setOnClickListener {
                    startActivity(Intent(activity!!, IdentityValidationActivity::class.java))
                }
            }
        }

        view.findViewById<TableRow>(R.id.btn_customer_service).apply {
            setOnClickListener {
                val chatInfo = IMManager.contactCustomerService()

                // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK; the
                // chat target from IMManager travels under the "ChatInfo" extra.
                val intent = Intent(HLApplication.instance, ChatActivity::class.java)
                intent.putExtra("ChatInfo", chatInfo)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }

        view.findViewById<TableRow>(R.id.btn_setting).setOnClickListener {
            startActivity(Intent(activity!!, SettingActivity::class.java))
        }

        view.findViewById<TableRow>(R.id.btn_invite).setOnClickListener {
            startActivity(Intent(activity!!, InviteActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()

        // Rebinds on each resume so changes to the cached user made while this fragment was paused
        // appear on return.
        userInfo = HLCacheUtils.getUser()!!
        dataBinding!!.setVariable(BR.Item, HLCacheUtils.getUser())
    }
}
