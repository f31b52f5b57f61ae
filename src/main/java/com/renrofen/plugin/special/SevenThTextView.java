/*
 * A TextView that restyles itself from a Program. Flag strings set fake-bold and the italic
 * typeface, an alignment word sets gravity, and an indent count puts full-width spaces before the
 * description. Every step runs inside one try block. A bad value is logged, and the steps after it
 * are skipped.
 */
package com.renrofen.plugin.special;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renrofen.cms.bean.Program;
import com.renrofen.core.log.Logger;

@SuppressLint("AppCompatCustomView")
public class SevenThTextView extends TextView {

    private final String TAG="SevenThTextView";
    public SevenThTextView(Context context) {
        super(context);
    }

    public SevenThTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SevenThTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int mViewWidth;
    private int mLineY;

    /**
     * 根据 Program 设置文本样式：
     *      isBold: "1" 加粗
     *      isItalic: "1" 文字倾斜
     *      alignmentType 对齐方式：left / right / center，其他值左对齐
     *      textIndent 首行开头的全角空格数，有值时才设置内容 description
     *
     * @param mTextPageMode
     */
    public void setTextView(Program mTextPageMode) {

        // A null Program leaves the current style and text unchanged.
        if (mTextPageMode == null)
            return;


        try {
            String mTitle = mTextPageMode.getDescription();
            String mHasBold = mTextPageMode.isBold();
            String mHasItalic = mTextPageMode.isItalic();
            String mAlignmentType = mTextPageMode.getAlignmentType();
            String mTextIndent = mTextPageMode.getTextIndent();
            TextPaint mTextPaint = this.getPaint();

            // Empty, null, the literal "null" and any value other than "1" all switch bold off, so
            // a reused view drops an earlier bold setting.
            if(!TextUtils.isEmpty(mHasBold) && !TextUtils.equals(mHasBold,"null") && TextUtils.equals(mHasBold,"1")){
                mTextPaint.setFakeBoldText(true);
            }else{
                mTextPaint.setFakeBoldText(false);
            }
            if(!TextUtils.isEmpty(mHasItalic) && !TextUtils.equals(mHasItalic,"null") && TextUtils.equals(mHasItalic,"1")){
                // Both branches set a default-family typeface, so any font set on the view earlier
                // is replaced.
                this.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));//斜体
            }else{
                this.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));//正常
            }

            // An empty or "null" alignment keeps the view's existing gravity, while bold and
            // italic are always reset.
            if(!TextUtils.isEmpty(mAlignmentType) && !TextUtils.equals(mAlignmentType,"null")){
                if(TextUtils.equals(mAlignmentType,"left")){
                    this.setGravity(Gravity.LEFT);//靠左对齐
                }else if(TextUtils.equals(mAlignmentType,"right")){
                    this.setGravity(Gravity.RIGHT);//靠右对齐
                }else if(TextUtils.equals(mAlignmentType,"center")){
                    this.setGravity(Gravity.CENTER);//居中
                }else{
                    this.setGravity(Gravity.LEFT);//靠左
                }
            }

            // For example, "2" gives two full-width spaces before the description, and "0" or a
            // negative count adds none. A non-numeric value throws NumberFormatException, which
            // the catch below logs.
            if(!TextUtils.isEmpty(mTextIndent) && !TextUtils.equals(mTextIndent,"null")){
                int textIndent = Integer.parseInt(mTextIndent);
                StringBuffer blankBuffer = new StringBuffer();
                if(textIndent > 0){
                    for(int i=0;i<textIndent;i++){
                        blankBuffer.append("　");
                    }
                }
                // A null description is appended as the text "null".
                this.setText(blankBuffer.append(mTitle).toString());
            }

        } catch (Exception e) {
            // Only logged; any styles applied before the failure stay in place.
            Logger.e(TAG, "xyz:setTextView:Exception:" + e.toString());
        }
    }

}
