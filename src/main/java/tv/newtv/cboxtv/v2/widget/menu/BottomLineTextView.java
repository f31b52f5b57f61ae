/*
 * Text view that draws a short colored line through a LineDecoration only while it is selected and
 * not focused. The line measures width_40px by height_4px.
 */
package tv.newtv.cboxtv.v2.widget.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renrofen.libary.components.decoration.Decoration;
import com.renrofen.libary.components.decoration.LineDecoration;

import tv.newtv.plugin.mainpage.R;

@SuppressLint("AppCompatCustomView")
public class BottomLineTextView extends TextView implements LineDecoration.Decision {

    private final Decoration mLineInjector;

    public BottomLineTextView(Context context) {
        this(context, null);
    }

    public BottomLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public BottomLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final LineDecoration.LineConfig lineConfig = new LineDecoration.LineConfig();
        int width = getResources().getDimensionPixelSize(R.dimen.width_40px);
        int height = getResources().getDimensionPixelSize(R.dimen.height_4px);
        lineConfig.setHorizontalSize(width);
        lineConfig.setVerticalSize(height);
        lineConfig.setLineColor(getResources().getColor(R.color.color_D41518));
        // The view passes itself as both host and Decision, so isShowLineDecision decides on each
        // draw whether the line appears.
        mLineInjector = new LineDecoration(this, lineConfig, this);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    @Override
    public boolean isShowLineDecision() {
        // A selected item that holds focus hides the line; it shows once focus moves away and the
        // item stays selected.
        return isSelected() && !hasFocus();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mLineInjector.draw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Focus changes the outcome of isShowLineDecision, so the decoration is invalidated to
        // redraw the line.
        mLineInjector.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        invalidate();
    }
}
