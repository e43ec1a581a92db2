/*
 * Supplies rows for the reading-time reward task list. Every position reports the
 * item_read_time_task layout as its view type, and each row is a ReadTaskViewHolder that does all
 * the binding.
 */
package com.evveza.adreader.ui.read.readPage.recommend.view.readtask;

import android.content.Context;
import android.view.View;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.read.ReadTaskBean;
import com.evveza.common.adapter.IBaseListener;
import com.evveza.common.adapter.RecyclerAdapter;

/**
 * 阅读时长任务列表，展示每个时长任务的金币奖励
 */
public class ReadTaskAdapter extends RecyclerAdapter<ReadTaskBean.ReadAgeBean.ListBean> {


    public ReadTaskAdapter(Context context, IBaseListener presenter) {
        super(context, presenter);
    }

    @Override
    protected ViewHolder<ReadTaskBean.ReadAgeBean.ListBean> onCreateViewHolder(View itemView, int viewType) {

        return new ReadTaskViewHolder(itemView);
    }

    /**
     * Left empty; the text, icons and colors are all set in ReadTaskViewHolder.onBind.
     */
    @Override
    public void update(ReadTaskBean.ReadAgeBean.ListBean s, ViewHolder<ReadTaskBean.ReadAgeBean.ListBean> holder) {

    }

    @Override
    protected int getItemViewType(int position, ReadTaskBean.ReadAgeBean.ListBean data) {

        return R.layout.item_read_time_task;
    }
}
