// Stand-in for the StickySwitch widget, which no reachable registry serves: a two-way switch whose
// left side shows android:textOff and right side android:textOn, and which tells its listener the
// side selected and that side's text.
package io.ghyeok.stickyswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class StickySwitch extends Switch {

    public enum Direction { LEFT, RIGHT }

    public interface OnSelectedChangeListener {
        void onSelectedChange(Direction direction, String text);
    }

    private OnSelectedChangeListener listener;

    public StickySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirection(Direction direction) {
        setChecked(direction == Direction.RIGHT);
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (listener != null) {
            listener.onSelectedChange(checked ? Direction.RIGHT : Direction.LEFT,
                    String.valueOf(checked ? getTextOn() : getTextOff()));
        }
    }
}
