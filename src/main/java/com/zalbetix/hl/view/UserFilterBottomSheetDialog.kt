/*
 * Shows a bottom-sheet filter panel and turns the user's taps into a UserListRequest. Each
 * control's click or range listener changes the shared data request in place and updates the
 * selected state of its option group, so the views and the request stay in step. Both constructors
 * assign their fields and then call init, which inflates the layout, wires the listeners and
 * finally calls reset. reset sets the defaults by replaying clicks through those same listeners.
 * The Apply button hands the current request to the registered OnFilterApplyListener and
 * dismisses; callers chain the two setters and then call show.
 */
package com.zalbetix.hl.view

import android.app.Activity
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.zalbetix.hl.R
import com.zalbetix.hl.network.request.UserListRequest
import online.fenvavel.framework.enums.UserSexType

/**
 * Wraps one BottomSheetDialog and one inflated view for the object's whole life. Showing it again
 * reuses the same views and request, so earlier choices remain unless Reset is tapped.
 */
class UserFilterBottomSheetDialog {
    /**
     * The activity that the dialog and the layout inflater are built from; the fragment
     * constructor takes it from the fragment.
     */
    private val context: Activity
    /**
     * Null when the activity constructor is used.
     */
    private val fragment: Fragment?
    private val sexType: UserSexType
    /**
     * Both lateinit fields are assigned in init, which each constructor calls, so the public
     * methods can rely on them once construction returns.
     */
    private lateinit var bottomSheetDialog: BottomSheetDialog
    private lateinit var rootView: View
    /**
     * Optional; while it is null, Apply only dismisses the sheet.
     */
    private var listener: OnFilterApplyListener? = null
    /**
     * The single request every handler writes into; reset swaps in a new instance rather than
     * clearing this one.
     */
    private var data: UserListRequest = UserListRequest()

    /**
     * init must come after sexType is assigned, because reset, at the end of init, reads sexType
     * to choose the default sex option.
     */
    constructor(context: Activity, sexType: UserSexType) {
        this.context = context
        fragment = null
        this.sexType = sexType
        init()
    }

    constructor(fragment: Fragment, sexType: UserSexType) {
        this.fragment = fragment
        // The !! throws if the fragment has no activity at construction time, for example when it
        // is not yet attached.
        context = fragment.activity!!
        this.sexType = sexType
        init()
    }

    /**
     * Called once per Apply tap with the dialog's live request object, not a copy.
     */
    interface OnFilterApplyListener {
        fun apply(data: UserListRequest)
    }

    private fun init() {
        bottomSheetDialog = BottomSheetDialog(context)
        // Back press still cancels the sheet, but taps outside it do not close it.
        bottomSheetDialog.setCancelable(true)
        bottomSheetDialog.setCanceledOnTouchOutside(false)
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_user_filter, null, false)
        val btnApplyFilter = rootView.findViewById<Button>(R.id.btn_apply_filter)
        // The listener receives the same data reference the handlers keep mutating. If the caller
        // holds on to it and the sheet is used again without Reset, later taps change the object
        // the caller already has.
        btnApplyFilter.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if (null != listener) {
                    listener!!.apply(data)
                }
                // Dismiss runs whether or not a listener is set, and it also fires any listener
                // given to setOnDismissListener.
                bottomSheetDialog.dismiss()
            }
        })


        val btnReset = rootView.findViewById<Button>(R.id.btn_reset)
        // Reset restores defaults but keeps the sheet open; nothing is sent until Apply.
        btnReset.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                reset()
            }
        })

        bottomSheetDialog.setContentView(rootView)

        // Sort is a two-option group: hot writes sortType 0 and newest writes 1. Each handler
        // clears the other view, so only one stays selected.
        rootView.findViewById<TextView>(R.id.sort_hot)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    val sortHot: TextView = rootView.findViewById(R.id.sort_hot)
                    sortHot.setSelected(true)
                    val sortNewest: TextView = rootView.findViewById(R.id.sort_newest)
                    sortNewest.setSelected(false)
                    data.sortType = 0
                }
            })
        rootView.findViewById<TextView>(R.id.sort_newest)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    val sortNewest: TextView = rootView.findViewById(R.id.sort_newest)
                    sortNewest.setSelected(true)
                    val sortHot: TextView = rootView.findViewById(R.id.sort_hot)
                    sortHot.setSelected(false)
                    data.sortType = 1
                }
            })


        // Each thumb step is mapped through ageData for the request and through ageLabel for the
        // text. For example, thumbs at 2 and 5 give age "25,40" and label "25-40", because 2 falls
        // in the 1..2 branch before the 2..3 branch is checked.
        rootView.findViewById<RangeSeekBar>(R.id.age_range)
            .setOnRangeChangedListener(object : OnRangeChangedListener {
                override fun onRangeChanged(
                    view: RangeSeekBar,
                    leftValue: Float,
                    rightValue: Float,
                    isFromUser: Boolean
                ) {
                    data.age = ageData(leftValue) + "," + ageData(rightValue)
                    rootView.findViewById<TextView>(R.id.label_age_range).text =
                        ageLabel(leftValue) + "-" + ageLabel(rightValue)
                    // Any range change, including one not made by the user, deselects the
                    // unlimited option.
                    val ageUnlimited: TextView = rootView.findViewById(R.id.age_unlimited)
                    ageUnlimited.setSelected(false)
                }

                override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                }

                override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                }
            })
        rootView.findViewById<TextView>(R.id.age_unlimited)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    val ageRange: RangeSeekBar = rootView.findViewById(R.id.age_range)
                    // The progress is set before the unlimited view is selected and before age is
                    // written. If setProgress fires onRangeChanged, the lines after it still leave
                    // unlimited selected and age at "0,0".
                    ageRange.setProgress(0f, 8f)
                    val ageUnlimited: TextView = rootView.findViewById(R.id.age_unlimited)
                    ageUnlimited.setSelected(true)
                    // This differs from what the range listener would write for the same thumbs. A
                    // user drag to 0 and 8 gives "18,0", because ageData maps 0 to "18" and 8
                    // falls through to "0".
                    data.age = "0,0"
                }
            })

        rootView.findViewById<RangeSeekBar>(R.id.cost_range)
            .setOnRangeChangedListener(object : OnRangeChangedListener {
                override fun onRangeChanged(
                    view: RangeSeekBar,
                    leftValue: Float,
                    rightValue: Float,
                    isFromUser: Boolean
                ) {
                    // For example, thumbs at 1 and 8 give cost "200,0", since 1 hits the first
                    // branch and 8 is past every branch.
                    data.cost = costData(leftValue) + "," + costData(rightValue)
                    rootView.findViewById<TextView>(R.id.label_cost_range).text =
                        costLabel(leftValue) + "-" + costLabel(rightValue)
                    val costUnlimited: TextView = rootView.findViewById(R.id.cost_unlimited)
                    costUnlimited.setSelected(false)
                }

                override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                }

                override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                }
            })
        rootView.findViewById<TextView>(R.id.cost_unlimited)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    val costRange: RangeSeekBar = rootView.findViewById(R.id.cost_range)
                    // Same ordering as the age reset: the progress moves first, then the unlimited
                    // state and cost are forced.
                    costRange.setProgress(0f, 8f)
                    val costUnlimited: TextView = rootView.findViewById(R.id.cost_unlimited)
                    costUnlimited.setSelected(true)
                    // costData(0f) is "0" because 0 is below the 0.1 lower bound of the first
                    // branch, so this writes "0,0".
                    data.cost = costData(0f) + "," + costData(0f)
                }
            })

        // Accompany type is a seven-view group. "all" writes 0, types 1 to 5 write their own
        // number and type 6 writes -1. Each handler deselects the other six views and selects its
        // own.
        rootView.findViewById<TextView>(R.id.accompany_type_all)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    val tv0: TextView = rootView.findViewById(R.id.accompany_type_all)
                    tv0.isSelected = true
                    val tv1: TextView = rootView.findViewById(R.id.accompany_type_1)
                    tv1.isSelected = false
                    val tv2: TextView = rootView.findViewById(R.id.accompany_type_2)
                    tv2.isSelected = false
                    val tv3: TextView = rootView.findViewById(R.id.accompany_type_3)
                    tv3.isSelected = false
                    val tv4: TextView = rootView.findViewById(R.id.accompany_type_4)
                    tv4.isSelected = false
                    val tv5: TextView = rootView.findViewById(R.id.accompany_type_5)
                    tv5.isSelected = false
                    val tv6: TextView = rootView.findViewById(R.id.accompany_type_6)
                    tv6.isSelected = false
                    // 0 is the value reset leaves in place through its click on this view.
                    data.accompanyType = 0
                }
            })
        rootView.findViewById<TextView>(R.id.accompany_type_1)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    val tv0: TextView = rootView.findViewById(R.id.accompany_type_all)
                    tv0.isSelected = false
                    val tv2: TextView = rootView.findViewById(R.id.accompany_type_2)
                    tv2.isSelected = false
                    val tv3: TextView = rootView.findViewById(R.id.accompany_type_3)
                    tv3.isSelected = false
                    val tv4: TextView = rootView.findViewById(R.id.accompany_type_4)
                    tv4.isSelected = false
                    val tv5: TextView = rootView.findViewById(R.id.accompany_type_5)
                    tv5.isSelected = false
                    val tv6: TextView = rootView.findViewById(R.id.accompany_type_6)
                    tv6.isSelected = false
                    val tv1: TextView = rootView.findViewById(R.id.accompany_type_1)
                    tv1.isSelected = true
                    data.accompanyType = 1
                }
            })
        rootView.findViewById<TextView>(R.id.accompany_type_2)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    val tv0: TextView = rootView.findViewById(R.id.accompany_type_all)
                    tv0.isSelected = false
                    val tv1: TextView = rootView.findViewById(R.id.accompany_type_1)
                    tv1.isSelected = false
                    val tv3: TextView = rootView.findViewById(R.id.accompany_type_3)
                    tv3.isSelected = false
                    val tv4: TextView = rootView.findViewById(R.id.accompany_type_4)
                    tv4.isSelected = false
                    val tv5: TextView = rootView.findViewById(R.id.accompany_type_5)
                    tv5.isSelected = false
                    val tv6: TextView = rootView.findViewById(R.id.accompany_type_6)
                    tv6.isSelected = false
                    val tv2: TextView = rootView.findViewById(R.id.accompany_type_2)
                    tv2.isSelected = true
                    data.accompanyType = 2
                }
            })
        rootView.findViewById<TextView>(R.id.accompany_type_3)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    val tv0: TextView = rootView.findViewById(R.id.accompany_type_all)
                    tv0.isSelected = false
                    val tv1: TextView = rootView.findViewById(R.id.accompany_type_1)
                    tv1.isSelected = false
                    val tv2: TextView = rootView.findViewById(R.id.accompany_type_2)
                    tv2.isSelected = false
                    val tv4: TextView = rootView.findViewById(R.id.accompany_type_4)
                    tv4.isSelected = false
                    val tv5: TextView = rootView.findViewById(R.id.accompany_type_5)
                    tv5.isSelected = false
                    val tv6: TextView = rootView.findViewById(R.id.accompany_type_6)
                    tv6.isSelected = false
                    val tv3: TextView = rootView.findViewById(R.id.accompany_type_3)
                    tv3.isSelected = true
                    data.accompanyType = 3
                }
            })
        rootView.findViewById<TextView>(R.id.accompany_type_4)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    val tv0: TextView = rootView.findViewById(R.id.accompany_type_all)
                    tv0.isSelected = false
                    val tv1: TextView = rootView.findViewById(R.id.accompany_type_1)
                    tv1.isSelected = false
                    val tv2: TextView = rootView.findViewById(R.id.accompany_type_2)
                    tv2.isSelected = false
                    val tv3: TextView = rootView.findViewById(R.id.accompany_type_3)
                    tv3.isSelected = false
                    val tv5: TextView = rootView.findViewById(R.id.accompany_type_5)
                    tv5.isSelected = false
                    val tv6: TextView = rootView.findViewById(R.id.accompany_type_6)
                    tv6.isSelected = false
                    val tv4: TextView = rootView.findViewById(R.id.accompany_type_4)
                    tv4.isSelected = true
                    data.accompanyType = 4
                }
            })
        rootView.findViewById<TextView>(R.id.accompany_type_5)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    val tv0: TextView = rootView.findViewById(R.id.accompany_type_all)
                    tv0.isSelected = false
                    val tv1: TextView = rootView.findViewById(R.id.accompany_type_1)
                    tv1.isSelected = false
                    val tv2: TextView = rootView.findViewById(R.id.accompany_type_2)
                    tv2.isSelected = false
                    val tv3: TextView = rootView.findViewById(R.id.accompany_type_3)
                    tv3.isSelected = false
                    val tv4: TextView = rootView.findViewById(R.id.accompany_type_4)
                    tv4.isSelected = false
                    val tv6: TextView = rootView.findViewById(R.id.accompany_type_6)
                    tv6.isSelected = false
                    val tv5: TextView = rootView.findViewById(R.id.accompany_type_5)
                    tv5.isSelected = true
                    data.accompanyType = 5
                }
            })
        rootView.findViewById<TextView>(R.id.accompany_type_6)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    val tv0: TextView = rootView.findViewById(R.id.accompany_type_all)
                    tv0.isSelected = false
                    val tv1: TextView = rootView.findViewById(R.id.accompany_type_1)
                    tv1.isSelected = false
                    val tv2: TextView = rootView.findViewById(R.id.accompany_type_2)
                    tv2.isSelected = false
                    val tv3: TextView = rootView.findViewById(R.id.accompany_type_3)
                    tv3.isSelected = false
                    val tv4: TextView = rootView.findViewById(R.id.accompany_type_4)
                    tv4.isSelected = false
                    val tv5: TextView = rootView.findViewById(R.id.accompany_type_5)
                    tv5.isSelected = false
                    val tv6: TextView = rootView.findViewById(R.id.accompany_type_6)
                    tv6.isSelected = true
                    // Unlike types 1 to 5, the sixth option does not write its own index.
                    data.accompanyType = -1
                }
            })
        // Video filter pair: unlimited writes isHasVideo 0 and need writes 1, and each deselects
        // the other.
        rootView.findViewById<TextView>(R.id.video_unlimited)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    val videoUnlimited: TextView = rootView.findViewById(R.id.video_unlimited)
                    videoUnlimited.setSelected(true)
                    val videoNeed: TextView = rootView.findViewById(R.id.video_need)
                    videoNeed.setSelected(false)
                    data.isHasVideo = 0
                }
            })
        rootView.findViewById<TextView>(R.id.video_need).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                val videoNeed: TextView = rootView.findViewById(R.id.video_need)
                videoNeed.setSelected(true)
                val videoUnlimited: TextView = rootView.findViewById(R.id.video_unlimited)
                videoUnlimited.setSelected(false)
                data.isHasVideo = 1
            }
        })

        // Identity-validation pair with the same 0 for unlimited and 1 for need.
        rootView.findViewById<TextView>(R.id.identity_validation_unlimited)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    val identityValidationUnlimited: TextView = rootView.findViewById(R.id.identity_validation_unlimited)
                    identityValidationUnlimited.setSelected(true)
                    val identityValidationNeed: TextView = rootView.findViewById(R.id.identity_validation_need)
                    identityValidationNeed.setSelected(false)
                    data.isIdentityValidation = 0
                }
            })
        rootView.findViewById<TextView>(R.id.identity_validation_need)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    val identityValidationNeed: TextView = rootView.findViewById(R.id.identity_validation_need)
                    identityValidationNeed.setSelected(true)
                    val identityValidationUnlimited: TextView = rootView.findViewById(R.id.identity_validation_unlimited)
                    identityValidationUnlimited.setSelected(false)
                    data.isIdentityValidation = 1
                }
            })

        // Sex pair: female writes 1 and male writes 0.
        rootView.findViewById<TextView>(R.id.sex_type_female)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    val sexTypeFemale: TextView = rootView.findViewById(R.id.sex_type_female)
                    sexTypeFemale.setSelected(true)
                    val sexTypeMale: TextView = rootView.findViewById(R.id.sex_type_male)
                    sexTypeMale.setSelected(false)
                    data.sex = 1
                }
            })
        rootView.findViewById<TextView>(R.id.sex_type_male)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    val sexTypeMale: TextView = rootView.findViewById(R.id.sex_type_male)
                    sexTypeMale.setSelected(true)
                    val sexTypeFemale: TextView = rootView.findViewById(R.id.sex_type_female)
                    sexTypeFemale.setSelected(false)
                    data.sex = 0
                }
            })
        // reset works only through performClick, so it must run after every listener above is
        // registered; earlier, the clicks would change no selection and write no field.
        reset()
    }

    /**
     * Replacing data first means the replayed clicks below write into the new request. An object
     * already handed to the apply listener is then no longer touched by the handlers.
     */
    private fun reset() {
        data = UserListRequest()
        // The hot-sort click always runs, so sortType is 0 after every reset.
        rootView.findViewById<TextView>(R.id.sort_hot).performClick()
        // 重置年龄
        val ageUnlimited: TextView = rootView.findViewById(R.id.age_unlimited)
        // The age click is skipped when unlimited is already selected. In that case the fresh
        // request keeps whatever age UserListRequest() starts with, and the range thumbs are not
        // moved.
        if (!ageUnlimited.isSelected) {
            rootView.findViewById<TextView>(R.id.age_unlimited).performClick()
        }
        // 陪玩类型
        rootView.findViewById<TextView>(R.id.accompany_type_all).performClick()
        // 费用
        val costUnlimited: TextView = rootView.findViewById(R.id.cost_unlimited)
        // Same skip rule as age: cost keeps the fresh request's initial value when unlimited is
        // already selected.
        if (!costUnlimited.isSelected) {
            rootView.findViewById<TextView>(R.id.cost_unlimited).performClick()
        }
        // 恢复默认值
        rootView.findViewById<TextView>(R.id.video_unlimited).performClick()
        // Video and identity clicks run on every reset, leaving both flags at 0.
        rootView.findViewById<TextView>(R.id.identity_validation_unlimited).performClick()
        // The default sex is the opposite of sexType: Female selects male (sex 0), and any other
        // value selects female (sex 1).
        if (sexType == UserSexType.Female) {
            rootView.findViewById<TextView>(R.id.sex_type_male).performClick()
        } else {
            rootView.findViewById<TextView>(R.id.sex_type_female).performClick()
        }
    }

    /**
     * Returns this so it can be chained with setOnFilterApplyListener before show.
     */
    fun setOnDismissListener(dismiss: DialogInterface.OnDismissListener): UserFilterBottomSheetDialog {
        bottomSheetDialog.setOnDismissListener(dismiss)
        return this
    }

    /**
     * A later call replaces the earlier listener; only one is kept.
     */
    fun setOnFilterApplyListener(listener: OnFilterApplyListener): UserFilterBottomSheetDialog {
        this.listener = listener
        return this
    }

    /**
     * Shows the same dialog and views each time, so the last selections and data carry over
     * between calls.
     */
    fun show() {
        bottomSheetDialog.show()
    }

    // Maps a seek bar step to the age value sent in the request
    private fun ageData(value: Float): String {
        // The branches are tried in order and the first match wins, so a value on a shared
        // boundary takes the lower bucket. For example, 1 gives "20", not "25", and 5 gives "40".
        // Zero is tested first so it returns "18" even though the next branch also accepts 0.
        if (value == 0f) {
            return "18"
        } else if (value >= 0 && value <= 1f) {
            return "20"
        } else if (value >= 1f && value <= 2f) {
            return "25"
        } else if (value >= 2f && value <= 3f) {
            return "30"
        } else if (value >= 3f && value <= 4f) {
            return "35"
        } else if (value >= 4f && value <= 5f) {
            return "40"
        } else if (value >= 5f && value <= 7f) {
            return "45"
        }
        // Reached for values above 7, such as the step 8 the unlimited button sets, for anything
        // between 7 and 8, and for negatives. So a right thumb at 8 sends "0".
        return "0"
    }

    /**
     * Uses the same thresholds and results as ageData, so the label always matches the request
     * except where both fall through.
     */
    private fun ageLabel(value: Float): String {
        if (value == 0f) {
            return "18"
        } else if (value >= 0 && value <= 1f) {
            return "20"
        } else if (value >= 1f && value <= 2f) {
            return "25"
        } else if (value >= 2f && value <= 3f) {
            return "30"
        } else if (value >= 3f && value <= 4f) {
            return "35"
        } else if (value >= 4f && value <= 5f) {
            return "40"
        } else if (value >= 5f && value <= 7f) {
            return "45"
        }
        // For values past 7 the label shows this fallback text, while ageData sends "0" for the
        // same value.
        return "不限制"
    }

    /**
     * Maps a cost seek-bar step to the value placed in the request, with the same first-match
     * rule, so 1 gives "200" and 6 gives "10000".
     */
    private fun costData(value: Float): String {
        // Values from 0 up to just below 0.1 match no branch and fall through to "0"; 0.1 itself
        // maps to "200".
        if (value >= 0.1 && value <= 1f) {
            return "200"
        } else if (value >= 1f && value <= 2f) {
            return "500"
        } else if (value >= 2f && value <= 3f) {
            return "1000"
        } else if (value >= 3f && value <= 4f) {
            return "2000"
        } else if (value >= 4f && value <= 5f) {
            return "5000"
        } else if (value >= 5f && value <= 6f) {
            return "10000"
        } else if (value >= 6f && value <= 7f) {
            return "20000"
        }
        // Also reached above 7, so the step 8 set by the cost-unlimited handler sends "0".
        return "0"
    }

    /**
     * Same thresholds as costData, so the displayed amount always matches the one sent unless both
     * fall through.
     */
    private fun costLabel(value: Float): String {
        if (value >= 0.1 && value <= 1f) {
            return "200"
        } else if (value >= 1f && value <= 2f) {
            return "500"
        } else if (value >= 2f && value <= 3f) {
            return "1000"
        } else if (value >= 3f && value <= 4f) {
            return "2000"
        } else if (value >= 4f && value <= 5f) {
            return "5000"
        } else if (value >= 5f && value <= 6f) {
            return "10000"
        } else if (value >= 6f && value <= 7f) {
            return "20000"
        }
        // Shown for values below 0.1 or above 7, where costData sends "0".
        return "不限制"
    }
}
