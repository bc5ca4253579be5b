/*
 * Pop-up wheel that lists the streets under one county from the local city database, and on save
 * hands the chosen street to an optional listener. The constructor finds the county row with a
 * matching code, then loads the rows whose parent id is that row's id, sorted by code, and shows
 * their names. If no county matches, the list stays empty. Save always closes the window, and
 * dismissal unbinds ButterKnife and restores brightness, so the wheel must not be used after that.
 */
package com.pelretra.belnevia;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.addapp.pickers.widget.WheelListView;

import com.pelretra.belnevia.bean.result.AreaResult;
import com.pelretra.belnevia.database.AreaResultDao;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.custom_view.MyToast;
import com.pelretra.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择区县下的街道：街道是城市库中该区县的下一级
 */
public class StreetSelectPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    @BindView(R.id.wheelview_single)
    WheelListView wheelviewSingle;
    private Activity context;
    private Unbinder bind;
    private OnItemSelect onItemSelect;
    private List<AreaResult> streets = new ArrayList<>();

    public StreetSelectPopupWindow(Activity context, int width, int height, String countyCode) {
        super(width, height);
        this.context = context;
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setAnimationStyle(R.style.take_photo_anim);
        View view = View.inflate(context, R.layout.times_list_layout_pop, null);
        // Bound before the queries so wheelviewSingle exists when setItems runs.
        bind = ButterKnife.bind(this, view);
        AreaResultDao dao = DaoManager.getInstance().getCityDaoSession().getAreaResultDao();
        // limit(1) takes the first match if several rows share the code.
        List<AreaResult> counties = dao.queryBuilder().where(AreaResultDao.Properties.Code.eq(countyCode)).limit(1).list();
        if (!counties.isEmpty()) {
            streets = dao.queryBuilder().where(AreaResultDao.Properties.ParentId.eq(counties.get(0).getId()))
                    .orderAsc(AreaResultDao.Properties.Code).list();
        }
        // Names are copied in streets order, so a wheel index picks the same row in onViewClicked.
        String[] names = new String[streets.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = streets.get(i).getName();
        }
        // Starts on the first entry; an empty array leaves the wheel blank.
        wheelviewSingle.setItems(names, 0);
        wheelviewSingle.setSelectedTextColor(0xFF449CFF);
        wheelviewSingle.setTextSize(20);
        setContentView(view);
        setOnDismissListener(this);
    }

    public void addOnTypeSelect(OnItemSelect onItemSelect) {
        this.onItemSelect = onItemSelect;
    }

    @OnClick(R.id.tv_device_save)
    public void onViewClicked() {
        int index = wheelviewSingle.getSelectedIndex();
        // The bounds check keeps get from throwing when there are no streets or the index falls
        // outside the list.
        if (streets.isEmpty() || index < 0 || index >= streets.size()) {
            MyToast.show(context, "该地区暂无街道", false);
        } else if (onItemSelect != null) {
            onItemSelect.select(streets.get(index));
        }
        // Closes on every path, including when no listener is set.
        dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        ScreenUtil.blackWindow(context, 0.7f);
    }

    @Override
    public void onDismiss() {
        // Releases the views bound in the constructor.
        bind.unbind();
        ScreenUtil.blackWindow(context, 1f);
    }

    public interface OnItemSelect {
        void select(AreaResult street);
    }
}
