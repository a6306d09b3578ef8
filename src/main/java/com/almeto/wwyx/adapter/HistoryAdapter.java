/*
 * Binds a list of TaskItem records to rows built from R.layout.list_history_item. Each row shows
 * the start time, status name, start and end sites, the passenger count, the contact name followed
 * by a shrunken bracketed mobile, and either the rating score or an unrated label. setData swaps
 * in a new list and refreshes the view, while clear and addLast change the list without notifying.
 * getView reuses recycled rows through a ViewHolder kept in the view's tag.
 */
package com.almeto.wwyx.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almeto.wwyx.R;
import com.almeto.wwyx.model.TaskItem;
import com.zenmevik.utils.FunctionUtil;
import com.zenmevik.utils.Utils;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {
    LayoutInflater mInflater;
    /**
     * Stays null until setData or addLast runs, and getCount and getItem treat null as an empty
     * list; setData keeps the caller's list itself, so clear and addLast also change that caller's
     * list.
     */
    ArrayList<TaskItem> tasks;

    public HistoryAdapter(LayoutInflater inflater) {
        super();
        this.mInflater = inflater;
    }

    public void setData(ArrayList<TaskItem> taskList) {
        this.tasks = taskList;
        this.notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so a visible list keeps its old rows until something
     * else triggers a refresh.
     */
    public void clear() {
        if (tasks != null) {
            tasks.clear();
        }
    }

    /**
     * Creates the backing list on first use; like clear, it leaves notifying the view to the
     * caller.
     */
    public void addLast(TaskItem item) {
        if (tasks == null) {
            tasks = new ArrayList<>();
        }
        tasks.add(item);
    }

    @Override
    public int getCount() {
        return (tasks == null) ? 0 : tasks.size();
    }

    @Override
    public TaskItem getItem(int position) {
        // Returns null only when no list is set; a position outside the list's range makes
        // ArrayList.get throw IndexOutOfBoundsException.
        return (tasks == null) ? null : tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id names a different item once the list is changed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, set when the row was first
        // inflated below.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = mInflater.inflate(R.layout.list_history_item, parent, false);
            holder = new ViewHolder();
            view.setTag(holder);
        }

        // The holder's fields are looked up again on every bind, for new and recycled rows alike.
        holder.tv_start = (TextView) view.findViewById(R.id.tv_start);
        holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
        holder.tv_end = (TextView) view.findViewById(R.id.tv_end);
        holder.tv_person = (TextView) view.findViewById(R.id.tv_person);
        holder.tv_rate = (TextView) view.findViewById(R.id.tv_rate);
        holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        holder.tv_num = (TextView) view.findViewById(R.id.tv_num);

        TaskItem item = getItem(position);
        if (item != null) {
            holder.tv_time.setText(Utils.noEmptyString(item.getStartTimeStr()));
            holder.tv_status.setText(Utils.noEmptyString(item.getStatusName()));
            holder.tv_start.setText(Utils.noEmptyString(item.getStartSite()));
            holder.tv_end.setText(Utils.noEmptyString(item.getEndSite()));
            // The count is joined to a fixed suffix, so 3 people shows as "3人/包车".
            holder.tv_num.setText("" + item.getPeopleNumber() + "人/包车");

            // The bracket text stays empty when the mobile is empty, so a contact with no mobile
            // shows the name alone; mobile 123 gives "  ( 123 )".
            String contactMobile = "";
            if (!Utils.IsEmpty(item.getContactMobile()))
                contactMobile = "  ( " + item.getContactMobile() + " )";
            holder.tv_person.setText(FunctionUtil.relativeSizeSpannableString(
                    Utils.noEmptyString(item.getContact()), Utils.noEmptyString(contactMobile), 0.8f));

            // The score is shown only when isRateFlag is true, for example "评分：5"; otherwise "未评价"
            // is shown.
            holder.tv_rate.setText(item.isRateFlag() ? "评分：" + item.getRateScore() : "未评价");
        }
        return view;
    }

    class ViewHolder {
        TextView tv_start;
        TextView tv_status;
        TextView tv_end;
        TextView tv_person;
        TextView tv_rate;
        TextView tv_time;
        TextView tv_num;
    }

}
