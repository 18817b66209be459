/*
 * Carries out a confirmed layout reset: it wipes the saved preferences, hands every slider to the
 * activity and then restarts the activity.
 */
package com.solronex.client

import android.content.Context.MODE_PRIVATE
import android.content.DialogInterface

class ResetLayoutConfirmListener(private val owner: ResetLayoutClickListener) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Removes every key in the private my_preference file. apply() updates the in-memory copy
        // at once and writes to disk in the background.
        owner.activity.getSharedPreferences("my_preference", MODE_PRIVATE).edit()
            .clear().apply()
        // Runs after the clear, so anything it reads from my_preference sees the emptied file. The
        // sliders go in numbered order.
        owner.activity.setSliderValues(
            owner.seekBar1, owner.seekBar2, owner.seekBar3, owner.seekBar4, owner.seekBar5, owner.seekBar6, owner.seekBar7, owner.seekBar8, owner.seekBar9, owner.seekBar10,
            owner.seekBar11, owner.seekBar12, owner.seekBar13, owner.seekBar14, owner.seekBar15, owner.seekBar16, owner.seekBar17, owner.seekBar18, owner.seekBar19, owner.seekBar20,
            owner.seekBar21, owner.seekBar22, owner.seekBar23, owner.seekBar24, owner.seekBar25, owner.seekBar26, owner.seekBar27, owner.seekBar28, owner.seekBar29, owner.seekBar30,
            owner.seekBar31, owner.seekBar32, owner.seekBar33, owner.seekBar34, owner.seekBar35, owner.seekBar36, owner.seekBar37
        )
        owner.activity.restart()
    }
}
