/*
 * BaseActivity is an abstract base that gives every subclass window the same slide content
 * transition and calls hideInputMethod on the window root view before the default back handling.
 * The transition setup must run before super.onCreate, which onCreate enforces.
 */
package online.fenvavel.framework.activity

import android.content.res.Configuration
import android.os.Bundle
import android.transition.TransitionInflater
import android.view.View
import android.view.Window
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import online.fenvavel.framework.R
import online.fenvavel.framework.hideInputMethod

@Suppress("LeakingThis")
abstract class BaseActivity : AppCompatActivity {


    constructor() : super()
    /**
     * With a layout id, AppCompatActivity sets the content view inside super.onCreate, which still
     * runs after initTransition.
     */
    constructor(@LayoutRes id: Int) : super(id)


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }


    /**
     * One slide transition serves exit, enter and reenter.
     */
    protected fun initTransition() {
        val slide = TransitionInflater.from(this).inflateTransition(R.transition.slide)
        window.exitTransition = slide
        window.enterTransition = slide
        window.reenterTransition = slide
        // requestFeature must precede any content being set on the window, or the framework
        // throws.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the feature request comes before any layout inflation by
        // the superclass or subclass.
        initTransition()
        super.onCreate(savedInstanceState)
    }


    override fun onBackPressed() {
        val decorView: View = window.decorView
        val rootView = decorView.rootView
        rootView.hideInputMethod()
        super.onBackPressed()
    }
}
