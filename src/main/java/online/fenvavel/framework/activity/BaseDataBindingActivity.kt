/*
 * BaseDataBindingActivity is an abstract activity that inflates the constructor's layout through
 * data binding and keeps the binding for subclasses.
 */
package online.fenvavel.framework.activity

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class BaseDataBindingActivity
    constructor(
        var layoutResID: Int
    ): BaseActivity() {

    protected lateinit var dataBinding: ViewDataBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // dataBinding is set only after super.onCreate returns, so subclasses must read it after
        // calling super.onCreate.
        dataBinding =  DataBindingUtil.setContentView<ViewDataBinding>(this,layoutResID)
    }

}
