/*
 * Stand-in for AndroidPicker's LinkagePicker (cn.addapp.pickers, not served by Maven Central or
 * Google): two or three wheels whose items depend on what is picked in the wheels before them.
 */
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.widget.LinearLayout;

import cn.addapp.pickers.widget.WheelListView;

import java.util.List;

public class LinkagePicker extends WheelPicker {

    public interface DataProvider {
        boolean isOnlyTwo();

        List<String> provideFirstData();

        List<String> provideSecondData(int firstIndex);

        List<String> provideThirdData(int firstIndex, int secondIndex);
    }

    private final DataProvider provider;
    private String firstLabel = "";
    private String secondLabel = "";
    private float firstWeight = 1;
    private float secondWeight = 1;
    private float thirdWeight = 1;
    private WheelListView firstWheel;
    private WheelListView secondWheel;
    private WheelListView thirdWheel;

    public LinkagePicker(Activity activity, DataProvider provider) {
        super(activity);
        this.provider = provider;
    }

    /**
     * Whether a wheel starts over after its last item; these wheels are lists and never do.
     */
    public void setCanLoop(boolean canLoop) {
    }

    public void setLabel(String firstLabel, String secondLabel) {
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
    }

    public void setColumnWeight(float firstWeight, float secondWeight, float thirdWeight) {
        this.firstWeight = firstWeight;
        this.secondWeight = secondWeight;
        this.thirdWeight = thirdWeight;
    }

    @Override
    void addWheels(LinearLayout parent) {
        firstWheel = addWheel(parent, firstWeight, firstLabel);
        secondWheel = addWheel(parent, secondWeight, secondLabel);
        if (!provider.isOnlyTwo()) {
            thirdWheel = addWheel(parent, thirdWeight, null);
        }
        firstWheel.setOnWheelChangeListener((position, item) -> fillSecond());
        secondWheel.setOnWheelChangeListener((position, item) -> fillThird());
    }

    @Override
    void fillWheels() {
        firstWheel.setItems(provider.provideFirstData(), firstWheel.getSelectedIndex());
        fillSecond();
    }

    private void fillSecond() {
        secondWheel.setItems(provider.provideSecondData(firstWheel.getSelectedIndex()), 0);
        fillThird();
    }

    private void fillThird() {
        if (thirdWheel != null) {
            thirdWheel.setItems(provider.provideThirdData(firstWheel.getSelectedIndex(), secondWheel.getSelectedIndex()), 0);
        }
    }

    public String getSelectedFirstItem() {
        getContentViewIfNeeded();
        return firstWheel.getSelectedItem();
    }

    public String getSelectedSecondItem() {
        getContentViewIfNeeded();
        return secondWheel.getSelectedItem();
    }

    public int getSelectedFirstIndex() {
        getContentViewIfNeeded();
        return firstWheel.getSelectedIndex();
    }

    public int getSelectedSecondIndex() {
        getContentViewIfNeeded();
        return secondWheel.getSelectedIndex();
    }

    private void getContentViewIfNeeded() {
        if (!isBuilt()) {
            getContentView();
        }
    }
}
