/*
 * Starts an activity named by class name, with optional extras, and can be written to and read
 * from a Parcel. When the target is TicketSumActivity, invoke() first asks UserCenter for the
 * ticket count; a count of zero switches the target to MemberCenterActivity. The Parcel holds the
 * target string first and the Bundle second, and CREATOR reads them back in that order.
 */
package com.renrofen.plugin.usercenter

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.renrofen.UserCenter
import com.renrofen.libs.uc.IIntNumCallback
import com.renrofen.plugin.usercenter.v2.MemberCenterActivity
import com.renrofen.plugin.usercenter.v2.TicketSumActivity
import com.renrofen.core.log.Logger
import tv.newtv.cboxtv.MainPageHelper

class LoginCarrier(mTargetAction: String, mBundle: Bundle?) :Parcelable{
    private val TAG = "LoginCarrier"
    var mTargetAction:String? = mTargetAction
    init {
        Logger.e(TAG, ": mTargetAction    init:"+this.mTargetAction)
    }
    var mBundle:Bundle? = mBundle


    fun invoke(){
        if (TicketSumActivity::class.java.name.equals(mTargetAction)){
            UserCenter.getTicketNum(object : IIntNumCallback {
                override fun num(num: Int, isLogign: Boolean) {
                    Logger.d(TAG, "getTicketNum() num=$num islogon=$isLogign")
                    // This change reaches the intent below only if the callback runs before the
                    // class name is set on it.
                    if (num == 0) {
                        mTargetAction = MemberCenterActivity::class.java.name
                    }
                }


                override fun dealUserOffLine(message: String) {
                    Logger.e(TAG, "dealUserOffLine message=$message")
                }


            })
        }
        Logger. e(TAG, "mTargetAction:$mTargetAction")
        val intent = Intent()
        // A null target becomes an empty class name here.
        intent.setClassName(MainPageHelper.application, mTargetAction ?: "")
        if (mBundle != null){

            intent.putExtras(mBundle!!)
        }
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)


        MainPageHelper.application.startActivity(intent)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        Logger. e(TAG, ": mTargetAction    writeToParcel:$mTargetAction")
        parcel?.writeString(mTargetAction)
        parcel?.writeParcelable(mBundle,flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LoginCarrier> {
        override fun createFromParcel(parcel: Parcel): LoginCarrier {
            // A null target read from the parcel becomes an empty string.
            return LoginCarrier(parcel.readString() ?: "", parcel.readParcelable(Bundle::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<LoginCarrier?> {
            return arrayOfNulls(size)
        }
    }
}
