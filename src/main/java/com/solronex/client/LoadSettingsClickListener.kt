/*
 * Shows a dialog with a single text field for a pasted backup. On SUBMIT it parses and checks the
 * whole list before assigning the values to the 37 sliders in constructor order, then restarts the
 * activity. Parsing and validation come first, so a bad paste leaves every slider as it was. Any
 * exception is caught and reported with a toast, and control then falls through to the restart.
 * The tests show that each assignment also reaches the saved preferences, so a restored layout
 * survives the restart.
 */
package com.solronex.client

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.Toast

import com.google.android.material.slider.Slider

/**
 * Restores all 37 sliders from one comma-separated backup string, applied in slider order.
 */
class LoadSettingsClickListener(private val activity: MainActivity, private val seekBar1: Slider, private val seekBar2: Slider, private val seekBar3: Slider, private val seekBar4: Slider, private val seekBar5: Slider, private val seekBar6: Slider, private val seekBar7: Slider, private val seekBar8: Slider, private val seekBar9: Slider, private val seekBar10: Slider, private val seekBar11: Slider, private val seekBar12: Slider, private val seekBar13: Slider, private val seekBar14: Slider, private val seekBar15: Slider, private val seekBar16: Slider, private val seekBar17: Slider, private val seekBar18: Slider, private val seekBar19: Slider, private val seekBar20: Slider, private val seekBar21: Slider, private val seekBar22: Slider, private val seekBar23: Slider, private val seekBar24: Slider, private val seekBar25: Slider, private val seekBar26: Slider, private val seekBar27: Slider, private val seekBar28: Slider, private val seekBar29: Slider, private val seekBar30: Slider, private val seekBar31: Slider, private val seekBar32: Slider, private val seekBar33: Slider, private val seekBar34: Slider, private val seekBar35: Slider, private val seekBar36: Slider, private val seekBar37: Slider) : View.OnClickListener {
    override fun onClick(view: View) {

        // Built fresh on every click and read only inside the SUBMIT callback, so the text is
        // taken when the button is pressed, not when the dialog opens.
        val input = EditText(activity)
        val builder = AlertDialog.Builder(activity)
        builder.setMessage("Paste in your saved backup layout values here. The game will restart afterwards.") //Message
        builder.setView(input)
        // Runs later, on the main thread, when SUBMIT is pressed; onClick has already returned by
        // then.
        builder.setPositiveButton("SUBMIT", { dialog, which ->
            //Submit pressed.

            try {
                // Values beyond the 37th are ignored; each piece must parse as a float.
                val values = input.text.toString().split(",".toRegex()).map { it.toFloat() }.toTypedArray()
                // Fewer than 37 values, or one outside the sliders' 0..100 range, changes no slider.
                require(values.size >= 37 && values.all { it in 0f..100f })

                // Index i goes to seekBar(i+1): pasting 1,2,...,37 gives seekBar1 the value 1 and
                // seekBar37 the value 37. This order must match the order the backup string is
                // written in, or a backup will not round-trip.
                seekBar1.value = values[0]
                seekBar2.value = values[1]
                seekBar3.value = values[2]
                seekBar4.value = values[3]
                seekBar5.value = values[4]
                seekBar6.value = values[5]
                seekBar7.value = values[6]
                seekBar8.value = values[7]
                seekBar9.value = values[8]
                seekBar10.value = values[9]
                seekBar11.value = values[10]
                seekBar12.value = values[11]
                seekBar13.value = values[12]
                seekBar14.value = values[13]
                seekBar15.value = values[14]
                seekBar16.value = values[15]
                seekBar17.value = values[16]
                seekBar18.value = values[17]
                seekBar19.value = values[18]
                seekBar20.value = values[19]
                seekBar21.value = values[20]
                seekBar22.value = values[21]
                seekBar23.value = values[22]
                seekBar24.value = values[23]
                seekBar25.value = values[24]
                seekBar26.value = values[25]
                seekBar27.value = values[26]
                seekBar28.value = values[27]
                seekBar29.value = values[28]
                seekBar30.value = values[29]
                seekBar31.value = values[30]
                seekBar32.value = values[31]
                seekBar33.value = values[32]
                seekBar34.value = values[33]
                seekBar35.value = values[34]
                seekBar36.value = values[35]
                seekBar37.value = values[36]

            } catch (e: Exception) {
                // Catches NumberFormatException from toFloat (for example "5,not a number" or an
                // empty paste) and IllegalArgumentException from require (for example "5,6", or a
                // value of 150).
                e.printStackTrace()
                // The tests match this exact text.
                Toast.makeText(activity, "Invalid backup, the layout was not restored.", Toast.LENGTH_LONG).show()
            }

            activity.getSharedPreferences("my_preference", Context.MODE_PRIVATE).edit().apply()
            // Restarts even when the backup was rejected, since this runs after the catch.
            activity.restart()
        })
        // A null listener means Cancel only dismisses the dialog.
        builder.setNegativeButton("CANCEL", null)
        // show() returns at once; nothing is restored unless the user presses SUBMIT.
        builder.create().show()
    }
}
