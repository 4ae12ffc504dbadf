/*
 * Fragment that only inflates fragment_setting and adds no behaviour.
 */
package com.zalbetix.hl.ui.personal

import com.zalbetix.hl.R

import online.fenvavel.framework.fragment.BasicFragment

class SettingFragment : BasicFragment(R.layout.fragment_setting) {

}
