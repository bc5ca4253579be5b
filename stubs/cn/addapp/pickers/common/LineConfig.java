/*
 * Stand-in for AndroidPicker's LineConfig (cn.addapp.pickers, not served by Maven Central or
 * Google): whether the lines between a wheel's rows show.
 */
package cn.addapp.pickers.common;

public class LineConfig {

    private boolean visible = true;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
