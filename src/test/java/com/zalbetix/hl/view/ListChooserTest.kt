/*
 * Shows a ListChooser for three numbers and checks that its wheel draws one text row per item, in
 * order. It also checks that the chosen index reaches the listener only when the confirm button is
 * pressed, which also closes the dialog.
 */
package com.zalbetix.hl.view

import android.view.ContextThemeWrapper
import android.widget.TextView
import com.zalbetix.hl.R
import io.itimetraveler.widget.picker.WheelPicker
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ListChooserTest {

    @Test
    fun showsOneRowPerItemAndReportsTheSelection() {
        // The bare application context carries no activity theme; the wrapper lays
        // R.style.AppTheme over it for what the chooser inflates.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val chooser = ListChooser(context, listOf(3, 5, 8))
        chooser.title("次数")
        var selected: IntArray? = null
        chooser.show(object : WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(parentView: WheelPicker?, position: IntArray) {
                selected = position
            }
        })
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val picker = dialog.findViewById<WheelPicker>(R.id.wheel_picker)
        val rows = mutableListOf<String>()
        // Walks the tree depth first in child order; every TextView counts, so no other text may
        // appear inside the picker.
        fun collect(view: android.view.View) {
            if (view is TextView) rows += view.text.toString()
            if (view is android.view.ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(picker)
        assertEquals(listOf("3", "5", "8"), rows)
        // Moves the wheel to index 2, the item 8; the listener must stay silent until confirm.
        picker.setSelection(0, 2)
        assertEquals(null, selected)
        dialog.findViewById<TextView>(R.id.btn_confirm).performClick()
        assertArrayEquals(intArrayOf(2), selected)
        assertFalse(dialog.isShowing)
    }
}
