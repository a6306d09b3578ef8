/*
 * Shows a list of LoadDetection items in grid_check_item cells, with each item's name and, when it
 * has a local path, its photo read from storage. setData replaces the list and redraws the grid.
 * getView reuses recycled cells through a ViewHolder kept in each cell's tag.
 */
package com.almeto.wwyx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almeto.wwyx.R;
import com.almeto.wwyx.model.LoadDetection;
import com.zenmevik.imageloader.LoadLocalImageUtil;
import com.zenmevik.utils.Utils;

import java.util.ArrayList;

/**
 * Backs the check grid with grid_check_item cells: the item's name and, once taken, its photo.
 */
public class GridAdapter extends BaseAdapter {
    LayoutInflater mInflater;
    /**
     * Null until setData is called; getCount then reports 0 and getItem returns null.
     */
    ArrayList<LoadDetection> datas;

    public GridAdapter(Context context) {
        super();
        this.mInflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<LoadDetection> list) {
        this.datas = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (datas == null) ? 0 : datas.size();
    }

    @Override
    public LoadDetection getItem(int position) {
        // Only a null list is guarded, so position must lie within the list.
        return (datas == null) ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A recycled cell already carries its ViewHolder in its tag, so findViewById runs only
        // once for each inflated cell.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            // attachToRoot is false because the grid adds the cell itself, and passing parent
            // still gives it the grid's layout params.
            view = mInflater.inflate(R.layout.grid_check_item, parent, false);
            holder = new ViewHolder();
            holder.iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        }

        LoadDetection item = getItem(position);
        if (item != null) {
            holder.tv_name.setText(Utils.noEmptyString(item.getName()));
            if (!Utils.IsEmpty(item.getLocalPath())) {
                LoadLocalImageUtil.getInstance().displayFromSDCard(item.getLocalPath(), holder.iv_photo);
            } else {
                // The image is cleared because a recycled cell may still show the previous item's
                // photo.
                holder.iv_photo.setImageDrawable(null);
            }
        }
        return view;
    }

    class ViewHolder {
        ImageView iv_photo;
        TextView tv_name;
    }
}
