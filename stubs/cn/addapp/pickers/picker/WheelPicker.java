/*
 * Stand-in for AndroidPicker's wheel pickers (cn.addapp.pickers, not served by Maven Central or
 * Google): what LinkagePicker and DatePicker share. getContentView gives the wheels, side by side,
 * each followed by its label, for the screen to place.
 */
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.widget.WheelListView;

public abstract class WheelPicker {

    protected final Activity activity;
    private int textSize = 16;
    private int selectedTextColor = 0xFF000000;
    private LineConfig lineConfig = new LineConfig();
    private LinearLayout contentView;

    WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setLineConfig(LineConfig lineConfig) {
        this.lineConfig = lineConfig;
    }

    public void setLineVisible(boolean visible) {
        lineConfig.setVisible(visible);
    }

    /**
     * The wheels, filled from the current settings.
     */
    public View getContentView() {
        if (contentView == null) {
            contentView = new LinearLayout(activity);
            contentView.setOrientation(LinearLayout.HORIZONTAL);
            contentView.setGravity(Gravity.CENTER);
            addWheels(contentView);
        }
        fillWheels();
        return contentView;
    }

    boolean isBuilt() {
        return contentView != null;
    }

    abstract void addWheels(LinearLayout parent);

    abstract void fillWheels();

    WheelListView addWheel(LinearLayout parent, float weight, String label) {
        WheelListView wheel = new WheelListView(activity);
        wheel.setTextSize(textSize);
        wheel.setSelectedTextColor(selectedTextColor);
        wheel.setLineConfig(lineConfig);
        parent.addView(wheel, new LinearLayout.LayoutParams(weight > 0 ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, weight));
        if (label != null && label.length() > 0) {
            TextView labelView = new TextView(activity);
            labelView.setText(label);
            labelView.setTextSize(textSize);
            labelView.setTextColor(selectedTextColor);
            parent.addView(labelView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return wheel;
    }
}
