/*
 * Tracks one loading dialog in a single shared field. Each show overload inflates the loading
 * layout, starts the spinner animation on its image and sets or hides the tip text. It then shows
 * a dialog only if none is currently showing. The overloads differ in message text and cancel
 * options. hide dismisses the stored dialog and clears the field so the next show builds a fresh
 * one, except when the dialog's context is an Activity that is finishing or not the task root.
 */
package online.fenvavel.framework.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import online.fenvavel.framework.R

object LoadingDialog {


    /**
     * The reference to the dialog, and through it to its context, is held until hide clears it.
     */
    private var loadingDialog: Dialog? = null


    /**
     * False when no dialog was ever created, or when the stored one was dismissed or cancelled
     * without going through hide.
     */
    private val isShowing: Boolean
        get() = loadingDialog != null && loadingDialog!!.isShowing

    fun show(context: Context) {
        val layoutInflater = LayoutInflater.from(context)
        // A new view is inflated with a null parent on every call, even when an existing dialog
        // ends up shown unchanged and this view is dropped.
        val loadingView = layoutInflater.inflate(R.layout.loading_dialog, null)
        val layout = loadingView.findViewById<LinearLayout>(R.id.dialog_view)
        val img = loadingView.findViewById<ImageView>(R.id.img)
        val tipTextView = loadingView.findViewById<TextView>(R.id.tipTextView)
        tipTextView.visibility = View.VISIBLE
        val animation = AnimationUtils.loadAnimation(context, R.anim.dialog_loading_animation)
        img.startAnimation(animation)

        // On the first call the dialog is built and shown, which makes the next check false, so
        // one call creates one dialog.
        if (loadingDialog == null) {
            loadingDialog = Dialog(context, R.style.LoadingDialog)
            loadingDialog!!.setCancelable(true)
            loadingDialog!!.setContentView(
                layout,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            )
            loadingDialog!!.show()
        }

        // This branch is reached with an existing dialog that is no longer showing, for example
        // after the user cancelled it, and replaces it with a new dialog around the freshly
        // inflated layout. If the old one is still showing, nothing changes and the new message is
        // not applied.
        if (!loadingDialog!!.isShowing) {
            loadingDialog = Dialog(context, R.style.LoadingDialog)
            loadingDialog!!.setCancelable(true)
            loadingDialog!!.setContentView(
                layout,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            )
            loadingDialog!!.show()
        }
    }

    fun show(context: Context, msg: String) {
        val layoutInflater = LayoutInflater.from(context)
        val loadingView = layoutInflater.inflate(R.layout.loading_dialog, null)
        val layout = loadingView.findViewById<LinearLayout>(R.id.dialog_view)
        val img = loadingView.findViewById<ImageView>(R.id.img)
        val tipTextView = loadingView.findViewById<TextView>(R.id.tipTextView)
        tipTextView.visibility = View.VISIBLE
        val animation = AnimationUtils.loadAnimation(context, R.anim.dialog_loading_animation)
        img.startAnimation(animation)
        tipTextView.text = msg
        // Resources.getColor with a theme argument needs API 23 or higher.
        tipTextView.setTextColor(context.resources.getColor(android.R.color.white, context.theme))

        if (loadingDialog == null) {
            loadingDialog = Dialog(context, R.style.LoadingDialog)
            loadingDialog!!.setCancelable(true)
            // The back press cancels the dialog, but taps outside it do not.
            loadingDialog!!.setCanceledOnTouchOutside(false)

            loadingDialog!!.setContentView(
                layout,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            )
            loadingDialog!!.show()
        }
        // The rebuild applies only setCancelable, so touch-outside behaviour is whatever the
        // Dialog and its style default to.
        if (!loadingDialog!!.isShowing) {
            loadingDialog = Dialog(context, R.style.LoadingDialog)
            loadingDialog!!.setCancelable(true)
            loadingDialog!!.setContentView(
                layout,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            )
            loadingDialog!!.show()
        }
    }

    /**
     * Works like the message overload, but isCancel decides whether a back press dismisses the
     * dialog.
     */
    fun show(context: Context, msg: String, isCancel: Boolean) {
        val layoutInflater = LayoutInflater.from(context)
        val loadingView = layoutInflater.inflate(R.layout.loading_dialog, null)
        val layout = loadingView.findViewById<LinearLayout>(R.id.dialog_view)
        val img = loadingView.findViewById<ImageView>(R.id.img)
        val tipTextView = loadingView.findViewById<TextView>(R.id.tipTextView)
        tipTextView.visibility = View.VISIBLE
        val animation = AnimationUtils.loadAnimation(context, R.anim.dialog_loading_animation)
        img.startAnimation(animation)
        tipTextView.text = msg
        tipTextView.setTextColor(context.resources.getColor(android.R.color.white, context.theme))
        if (loadingDialog == null) {
            loadingDialog = Dialog(context, R.style.LoadingDialog)
            loadingDialog!!.setCancelable(isCancel)
            loadingDialog!!.setCanceledOnTouchOutside(false)
            loadingDialog!!.setContentView(
                layout,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            )
            loadingDialog!!.show()
        }
        if (!loadingDialog!!.isShowing) {
            loadingDialog = Dialog(context, R.style.LoadingDialog)
            loadingDialog!!.setCancelable(isCancel)
            loadingDialog!!.setContentView(
                layout,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            )
            loadingDialog!!.show()
        }
    }

    /**
     * Shows the spinner alone; on first creation, isCancel controls both back-press and
     * touch-outside cancelling.
     */
    fun show(context: Context, isCancel: Boolean) {
        val layoutInflater = LayoutInflater.from(context)
        val loadingView = layoutInflater.inflate(R.layout.loading_dialog, null)
        val layout = loadingView.findViewById<LinearLayout>(R.id.dialog_view)
        val img = loadingView.findViewById<ImageView>(R.id.img)
        val tipTextView = loadingView.findViewById<TextView>(R.id.tipTextView)
        tipTextView.visibility = View.VISIBLE
        val animation = AnimationUtils.loadAnimation(context, R.anim.dialog_loading_animation)
        img.startAnimation(animation)
        // This overrides the VISIBLE set above, so the tip text takes no space.
        tipTextView.visibility = View.GONE

        if (loadingDialog == null) {
            loadingDialog = Dialog(context, R.style.LoadingDialog)
            loadingDialog!!.setCancelable(isCancel)
            loadingDialog!!.setCanceledOnTouchOutside(isCancel)
            loadingDialog!!.setContentView(
                layout,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            )
            loadingDialog!!.show()
        }
        if (!loadingDialog!!.isShowing) {
            loadingDialog = Dialog(context, R.style.LoadingDialog)
            loadingDialog!!.setCancelable(isCancel)
            loadingDialog!!.setContentView(
                layout,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            )
            loadingDialog!!.show()
        }
    }

    /**
     * Returns at once when no dialog is showing, including one the user already cancelled; that
     * stored reference stays until the next show replaces it.
     */
    fun hide() {
        if (!isShowing) return
        val context = loadingDialog!!.context
        if (context is Activity) {
            // With an Activity context that is finishing or not the task root, hide returns
            // without dismissing and keeps the reference, so the dialog stays up and later show
            // calls leave it as is.
            if (context.isFinishing || !context.isTaskRoot) return
        }
        loadingDialog!!.dismiss()
        // Clearing the field makes the next show take the creation branch and build a new dialog.
        loadingDialog = null
    }
}
