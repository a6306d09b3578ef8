/*
 * Binds a list of TaskItem records to rows built from R.layout.list_task_item. Each row shows the
 * start and end sites with their times, the status name, the contact name with a shrunken
 * bracketed mobile, and the passenger count. setData replaces the list and refreshes the view,
 * while clear and addLast change it without notifying. getView reuses recycled rows through a
 * ViewHolder stored in the view's tag.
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

public class TaskAdapter extends BaseAdapter {
    LayoutInflater mInflater;
    /**
     * Null until setData or addLast, and read as empty while null; setData holds the caller's own
     * list object, so the mutators here change that list too.
     */
    ArrayList<TaskItem> tasks;

    public TaskAdapter(LayoutInflater inflater) {
        super();
        this.mInflater = inflater;
    }

    public void setData(ArrayList<TaskItem> taskList) {
        this.tasks = taskList;
        this.notifyDataSetChanged();
    }

    /**
     * Empties the list in place without notifyDataSetChanged, so the caller must refresh the view
     * afterwards.
     */
    public void clear() {
        if (tasks != null) {
            tasks.clear();
        }
    }

    /**
     * Creates the list lazily on first add and leaves notifying the view to the caller.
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
        // Null only when no list is set; an out-of-range position throws from ArrayList.get.
        return (tasks == null) ? null : tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view != null) {
            // A recycled row already has its holder in the tag, attached when it was inflated in
            // the branch below.
            holder = (ViewHolder) view.getTag();
        } else {
            view = mInflater.inflate(R.layout.list_task_item, parent, false);
            holder = new ViewHolder();
            view.setTag(holder);
        }

        // Every view is looked up again on each bind, whether the row is new or recycled.
        holder.tv_start = (TextView) view.findViewById(R.id.tv_start);
        holder.tv_startTs = (TextView) view.findViewById(R.id.tv_startTs);
        holder.tv_end = (TextView) view.findViewById(R.id.tv_end);
        holder.tv_endTs = (TextView) view.findViewById(R.id.tv_endTs);
        holder.tv_states = (TextView) view.findViewById(R.id.tv_states);
        holder.tv_businfo = (TextView) view.findViewById(R.id.tv_businfo);
        holder.tv_passagers = (TextView) view.findViewById(R.id.tv_passagers);
        holder.tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);

        TaskItem item = getItem(position);
        if (item != null) {
            holder.tv_start.setText(Utils.noEmptyString(item.getStartSite()));
            holder.tv_startTs.setText(Utils.noEmptyString(item.getStartTimeStr()));
            holder.tv_endTs.setText(Utils.noEmptyString(item.getEndTimeStr()));
            holder.tv_end.setText(Utils.noEmptyString(item.getEndSite()));
            holder.tv_states.setText(Utils.noEmptyString(item.getStatusName()));

            // The mobile is wrapped in brackets only when it is non-empty; an empty mobile leaves
            // just the contact name, and 123 becomes "  ( 123 )".
            String contactMobile = "";
            if (!Utils.IsEmpty(item.getContactMobile()))
                contactMobile = "  ( " + item.getContactMobile() + " )";

            String name = Utils.noEmptyString(item.getContact());
            String mobile = Utils.noEmptyString(contactMobile);
            // The name and the bracketed mobile go to FunctionUtil.relativeSizeSpannableString
            // with the factor 0.8f and land in the tv_businfo field.
            holder.tv_businfo.setText(FunctionUtil.relativeSizeSpannableString(name, mobile, 0.8f));

            // For example, 4 people renders as "4人/包车".
            holder.tv_passagers.setText("" + item.getPeopleNumber() + "人/包车");
        }
        return view;
    }

    class ViewHolder {
        TextView tv_start;
        TextView tv_startTs;
        TextView tv_end;
        TextView tv_endTs;
        TextView tv_states;
        TextView tv_businfo;
        TextView tv_passagers;
        TextView tv_mobile;
    }

}
