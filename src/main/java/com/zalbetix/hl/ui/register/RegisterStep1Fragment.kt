/*
 * Registration step 1: the user chooses male or female. Each choice writes model.sexType and marks
 * only its own label as selected. The next button goes on only once a label is selected, then
 * picks the female or male step 2 route from the model value. The toolbar back button opens the
 * home screen instead of going back in navigation.
 */
package com.zalbetix.hl.ui.register

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zalbetix.hl.R
import online.fenvavel.framework.enums.UserSexType
import online.fenvavel.framework.view.ToolbarLayout

/**
 * 注册步骤1, 选择身份
 */
class RegisterStep1Fragment : RegistrationFragment(R.layout.fragment_register_step1)
{

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ToolbarLayout>(R.id.toolbarLayout)
            .setOnBackClickListener(object : ToolbarLayout.OnBackClickListener
            {
                override fun onBackClick()
                {
                    // A MAIN intent with the HOME category opens the device launcher, so the app
                    // goes to the background and this screen is not popped.
                    val intent = Intent(Intent.ACTION_MAIN)//通过隐式意图为桌面
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intent.addCategory(Intent.CATEGORY_HOME)
                    startActivity(intent)
                }

            })

        val male = view.findViewById<ImageView>(R.id.sex_type_male)
        male.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View)
            {
                // The model value decides the next route, while the label selection state decides
                // whether the next button may continue; both handlers keep them in step.
                model.sexType.value = UserSexType.Male
                view.findViewById<TextView>(R.id.label_male).isSelected = true
                view.findViewById<TextView>(R.id.label_female).isSelected = false
            }

        })

        val female = view.findViewById<ImageView>(R.id.sex_type_female)
        female.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View)
            {
                model.sexType.value = UserSexType.Female
                view.findViewById<TextView>(R.id.label_male).isSelected = false
                view.findViewById<TextView>(R.id.label_female).isSelected = true
            }

        })

        val next = view.findViewById<Button>(R.id.button)
        next.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View)
            {
                // The check uses the labels' isSelected state, not model.sexType, so a tap does
                // nothing until one of the two images has been clicked.
                if (!view.findViewById<TextView>(R.id.label_male).isSelected && !view.findViewById<TextView>(R.id.label_female).isSelected)
                {
                    // 未选择性别时不跳转
                }
                else
                {
                    // Only Female takes the female route; any other value, including null, falls
                    // through to the male step 2 route.
                    val currentSexType = model.sexType.value
                    // 选择性别跳转
                    if (currentSexType == UserSexType.Female)
                    {
                        navigation.navigate(R.id.action_female_step2)
                    }
                    else
                    {
                        navigation.navigate(R.id.action_male_step2)
                    }
                }
            }

        })
    }
}
