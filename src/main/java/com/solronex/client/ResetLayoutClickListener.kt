/*
 * Asks the user to confirm a layout reset when a view is clicked. The click builds a dialog whose
 * Yes button gets a ResetLayoutConfirmListener holding this object, so the confirm step can reach
 * the activity and every slider through it. No just closes the dialog and leaves everything
 * unchanged. The activity and all 37 sliders must be set up before the click, because they are
 * read only later, when Yes is pressed.
 */
package com.solronex.client

import android.app.AlertDialog
import android.view.View

/**
 * Holds the activity and 37 Material Slider references. This class never reads the sliders itself;
 * it keeps them as public vals so ResetLayoutConfirmListener can pass them on in this same order.
 */
class ResetLayoutClickListener(
    val activity: MainActivity,
    val seekBar1: com.google.android.material.slider.Slider,
    val seekBar2: com.google.android.material.slider.Slider,
    val seekBar3: com.google.android.material.slider.Slider,
    val seekBar4: com.google.android.material.slider.Slider,
    val seekBar5: com.google.android.material.slider.Slider,
    val seekBar6: com.google.android.material.slider.Slider,
    val seekBar7: com.google.android.material.slider.Slider,
    val seekBar8: com.google.android.material.slider.Slider,
    val seekBar9: com.google.android.material.slider.Slider,
    val seekBar10: com.google.android.material.slider.Slider,
    val seekBar11: com.google.android.material.slider.Slider,
    val seekBar12: com.google.android.material.slider.Slider,
    val seekBar13: com.google.android.material.slider.Slider,
    val seekBar14: com.google.android.material.slider.Slider,
    val seekBar15: com.google.android.material.slider.Slider,
    val seekBar16: com.google.android.material.slider.Slider,
    val seekBar17: com.google.android.material.slider.Slider,
    val seekBar18: com.google.android.material.slider.Slider,
    val seekBar19: com.google.android.material.slider.Slider,
    val seekBar20: com.google.android.material.slider.Slider,
    val seekBar21: com.google.android.material.slider.Slider,
    val seekBar22: com.google.android.material.slider.Slider,
    val seekBar23: com.google.android.material.slider.Slider,
    val seekBar24: com.google.android.material.slider.Slider,
    val seekBar25: com.google.android.material.slider.Slider,
    val seekBar26: com.google.android.material.slider.Slider,
    val seekBar27: com.google.android.material.slider.Slider,
    val seekBar28: com.google.android.material.slider.Slider,
    val seekBar29: com.google.android.material.slider.Slider,
    val seekBar30: com.google.android.material.slider.Slider,
    val seekBar31: com.google.android.material.slider.Slider,
    val seekBar32: com.google.android.material.slider.Slider,
    val seekBar33: com.google.android.material.slider.Slider,
    val seekBar34: com.google.android.material.slider.Slider,
    val seekBar35: com.google.android.material.slider.Slider,
    val seekBar36: com.google.android.material.slider.Slider,
    val seekBar37: com.google.android.material.slider.Slider
) : View.OnClickListener {

    override fun onClick(v: View) {
        // setCancelable(false) stops back presses and outside touches from dismissing the dialog,
        // so it ends only through Yes or No. The null No listener just dismisses it.
        AlertDialog.Builder(activity)
            .setMessage("This will reset your saved layout to default values. Then, the game will restart. Are you sure?")
            .setCancelable(false)
            .setPositiveButton("Yes", ResetLayoutConfirmListener(this))
            .setNegativeButton("No", null)
            .show()
    }
}
