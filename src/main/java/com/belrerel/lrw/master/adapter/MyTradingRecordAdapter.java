/*
 * Lists RechargeDetailInfo records as recharge or withdrawal rows from item_trading_record,
 * reusing recycled rows through a ViewHolder tag. A direction of 1 gives the 充值 title, a "+ "
 * amount in R.color.scores, and any other value gives 提现, a "- " amount in green. The status
 * string picks the badge text and its background drawable. The balance, the trimmed creation date
 * and the amount are formatted with NumberUtils.getDouble.
 */
package com.belrerel.lrw.master.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.master.domain.RechargeDetailInfo;
import com.belrerel.lrw.master.utils.NumberUtils;

import java.util.List;

public class MyTradingRecordAdapter extends BaseAdapter {
    private static final String TAG = "AAA_MyTradingRecordAdapter";
    private List<RechargeDetailInfo> list;
    private Context context;

    public MyTradingRecordAdapter(Context context, List<RechargeDetailInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list throws here, since there is no guard.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_trading_record, parent, false);
            viewHolder.tv_titleInfor = (TextView) convertView.findViewById(R.id.tv_titleInfor);
            viewHolder.tv_rechargeResultType = (TextView) convertView.findViewById(R.id.tv_rechargeResultType);
            viewHolder.tv_createDate = (TextView) convertView.findViewById(R.id.tv_createDate);
            viewHolder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            viewHolder.tv_amountCurrent = (TextView) convertView.findViewById(R.id.tv_amountCurrent);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Direction is read once and drives both the title and the sign and color of the amount.
        int direction = list.get(position).getDirection();
        if (direction == 1) {//充值
            viewHolder.tv_titleInfor.setText("充值");
        } else {//提现
            viewHolder.tv_titleInfor.setText("提现");
        }
        String rechargeResultType = list.get(position).getRechargeResultType();
        // Only ING, SUCCESS and FAIL are matched. Any other value leaves the text and background a
        // recycled row last had, and a null value throws on equals.
        if (rechargeResultType.equals("ING")) {//处理中
            viewHolder.tv_rechargeResultType.setText("处理中");
            viewHolder.tv_rechargeResultType.setBackgroundResource(R.drawable.background_chulizhong);
        } else if (rechargeResultType.equals("SUCCESS")) {//成功
            viewHolder.tv_rechargeResultType.setText("完成");
            viewHolder.tv_rechargeResultType.setBackgroundResource(R.drawable.background_wancheng);
        } else if (rechargeResultType.equals("FAIL")) {//失败
            viewHolder.tv_rechargeResultType.setText("失败");
            viewHolder.tv_rechargeResultType.setBackgroundResource(R.drawable.background_shibai);
        }
        viewHolder.tv_amountCurrent.setText("余额："+NumberUtils.getDouble(list.get(position).getAmountCurrent()) + "元");
        String time = list.get(position).getCreateDate();
        // Removes the first five characters of the date, and a value shorter than five characters
        // throws.
        time = time.substring(5, time.length());
        viewHolder.tv_createDate.setText(time);
        // The amount is formatted once and then prefixed with a sign, for example a formatted
        // amount of 10.00 reads "+ 10.00" for a recharge.
        String amount = NumberUtils.getDouble(list.get(position).getAmount());
        if (direction == 1) {//充值
            viewHolder.tv_amount.setText("+ " + amount);
            viewHolder.tv_amount.setTextColor(context.getResources().getColor(R.color.scores));
        } else {//提现
            viewHolder.tv_amount.setText("- " + amount);
            viewHolder.tv_amount.setTextColor(context.getResources().getColor(R.color.green));
        }
        return convertView;
    }


    private static class ViewHolder {
        private TextView tv_titleInfor;
        private TextView tv_rechargeResultType;
        private TextView tv_createDate;
        private TextView tv_amount;
        private TextView tv_amountCurrent;
    }

}
