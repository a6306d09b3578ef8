/*
 * Binds a header view with two clickable rows, each showing a time text and a done icon, to an
 * ArrageGetResponse and forwards row taps to an IHeadAction. The constructor looks up the views,
 * starts both icons blank and registers itself as the click listener of both rows. setChekInfo
 * fills the rows from a response, and taps do nothing until setIHeadAction has supplied a
 * listener.
 */
package com.almeto.wwyx.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.almeto.wwyx.R;
import com.almeto.wwyx.model.ArrageGetResponse;
import com.zenmevik.utils.UIUtil;

public class TaskHeadHelper implements View.OnClickListener {

    View rlt_on;
    View rlt_off;
    TextView tv_onts;
    TextView tv_offts;
    ImageView iv_startdone;
    ImageView iv_enddone;
    private View headView;
    IHeadAction iAction;
    public TaskHeadHelper(View v) {
        headView = v;
        rlt_on = headView.findViewById(R.id.rlt_on);
        rlt_off = headView.findViewById(R.id.rlt_off);
        tv_onts = (TextView) headView.findViewById(R.id.tv_onts);
        tv_offts = (TextView) headView.findViewById(R.id.tv_offts);
        iv_startdone = (ImageView) headView.findViewById(R.id.iv_startdone);
        iv_enddone = (ImageView) headView.findViewById(R.id.iv_enddone);

        // Resource id 0 shows no image, so both icons start empty until setChekInfo marks a step
        // done.
        iv_startdone.setImageResource(0);
        iv_enddone.setImageResource(0);

        rlt_on.setOnClickListener(this);
        rlt_off.setOnClickListener(this);
    }

    public void setChekInfo(ArrageGetResponse rsp) {
        if (rsp != null) {
            tv_onts.setText(rsp.getStartTime());
            tv_offts.setText(rsp.getEndTime());
            iv_startdone.setImageResource(rsp.isHasStart() ? R.drawable.dook : 0);
            iv_enddone.setImageResource(rsp.isHasEnd() ? R.drawable.dook : 0);
        } else {
            iv_startdone.setImageResource(0);
            iv_enddone.setImageResource(0);
        }

    }

    public void setIHeadAction(IHeadAction i) {
        this.iAction = i;
    }

    @Override
    public void onClick(View v) {
        // Because of the short-circuit, the quick-repeat check runs only once a listener is set; a
        // tap that isFastDoubleClick(0.5f) reports as a quick repeat is dropped.
        if (iAction == null || UIUtil.isFastDoubleClick(0.5f)) {
            return;
        }
        if (v == rlt_on) {
            iAction.onStartDayCheck();
        } else if (v == rlt_off) {
            iAction.onEndDayCheck();
        }
    }


    public interface IHeadAction {
        public void onStartDayCheck();

        public void onEndDayCheck();
    }
}
