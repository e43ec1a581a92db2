package com.evveza.adreader.ui.main;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.evveza.adreader.R;
import com.evveza.adreader.util.DensityUtil2;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.List;
import java.util.function.Function;
import java.util.function.IntConsumer;

/**
 * The channel tabs of the store and classify tabs: one bold 18sp title per channel (black666,
 * black222 while selected) over a 16 x 3 dp color_theme line.
 */
public final class ChannelTabs {

    private ChannelTabs() {
    }

    /**
     * Sets a navigator of the channels on the indicator and returns its adapter (notify it when
     * the list changes). A tap on a title passes its index to onClick.
     */
    public static <T> CommonNavigatorAdapter attach(Context context, MagicIndicator indicator, List<T> channels,
            Function<T, String> name, IntConsumer onClick) {
        CommonNavigator navigator = new CommonNavigator(context);
        navigator.setAdjustMode(false);
        CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return channels.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setNormalColor(context.getResources().getColor(R.color.black666));
                titleView.setSelectedColor(context.getResources().getColor(R.color.black222));
                titleView.setTextSize(18);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titleView.setGravity(Gravity.CENTER);
                titleView.setText(name.apply(channels.get(index)));
                titleView.setOnClickListener(v -> onClick.accept(index));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator lineIndicator = new LinePagerIndicator(context);
                lineIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                lineIndicator.setLineWidth(DensityUtil2.dpToPx(context, 16));
                lineIndicator.setLineHeight(DensityUtil2.dpToPx(context, 3));
                lineIndicator.setRoundRadius(DensityUtil2.dpToPx(context, 2));
                lineIndicator.setStartInterpolator(new AccelerateInterpolator());
                lineIndicator.setEndInterpolator(new DecelerateInterpolator(2));
                lineIndicator.setColors(context.getResources().getColor(R.color.color_theme));
                return lineIndicator;
            }
        };
        navigator.setAdapter(adapter);
        indicator.setNavigator(navigator);
        return adapter;
    }
}
