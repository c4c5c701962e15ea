/*
 * Opens DeclarationActivity on click and passes the user's current declaration in the
 * "declaration" extra so that screen can show it.
 */
package com.melnenix.chuyu.activity.user

import android.view.View
import com.melnenix.chuyu.model.EditUserData
import com.melnenix.chuyu.utils.startNewActivity

class DeclarationClickListener(
    private val activity: ProfileEditActivity,
    private val userInfo: EditUserData
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.startNewActivity(DeclarationActivity::class.java){
            it.putExtra("declaration",userInfo.declaration)
        }
    }
}
