/*
 * Lists settlement applications and lets the firm agree to or refuse each one. Callers fill rows
 * through addAll, and binding shows each RepaymentApply's fields and sets the two buttons from its
 * status. Agreeing hands off to PayPsdActivity. Refusing first asks for confirmation in a
 * MsgDialog, then posts the settlement id with the session token while the shared ProgressBar is
 * shown. On server code 2 it marks the row as status 3 and redraws it. Binding and both click
 * paths all index into the same adapter-owned list.
 */
package com.briralin.salarybarcompany.adapter.finance;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.RepaymentApply;
import com.briralin.salarybarcompany.bean.Response;
import com.briralin.salarybarcompany.utils.DateUtils;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.utils.ImageUtils;
import com.briralin.salarybarcompany.view.wallet.PayPsdActivity;
import com.briralin.salarybarcompany.widget.RoundImageView;
import com.briralin.salarybarcompany.widget.dialog.MsgDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public final class RepaymentRecListAdapter extends RecyclerView.Adapter<RepaymentRecListAdapter.Holder> {

    /**
     * Adapter-owned rows. addAll adds the caller's elements to this list and does not keep the
     * caller's list object.
     */
    private List<RepaymentApply> list;
    private Activity context;
    /**
     * Supplied by the caller. It is shown while a refusal request runs and hidden again in both
     * the success and error callbacks.
     */
    private ProgressBar progressBar;

    /**
     * Resolved once in the constructor and used as the background of the agree button when it is
     * shown as a non-clickable status label.
     */
    private int redO;

    public RepaymentRecListAdapter(Activity context, ProgressBar progressBar) {
        this.context = context;
        this.progressBar = progressBar;
        this.list = new ArrayList<RepaymentApply>();

        this.redO = ContextCompat.getColor(context, R.color.bg_actionbar_o);
    }

    /**
     * A null list changes nothing. An empty list with isClean true still clears every row. With
     * isClean false, rows are appended after the existing ones.
     */
    public void addAll(List<RepaymentApply> list, boolean isClean) {
        if (list != null) {
            if (isClean) {
                this.list.clear();
            }
            this.list.addAll(list);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size minus 1, as List.get does.
     */
    public RepaymentApply getItem(int i) {
        return list.get(i);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_repayment_rec_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        RepaymentApply apply = list.get(position);
        // The picture value is passed to the loader as it stands, with no base address prefixed.
        ImageUtils.loadNetWorkImage(apply.getuPic(), holder.imageView, true, 120, 120);
        holder.tv1.setText(apply.getProjectName());
        holder.tv2.setText(DateUtils.getDateString(apply.getStCreateTime()));
        holder.tv3.setText(apply.getuName());
        holder.tv4.setText(apply.getStMoney());
        holder.tv5.setText(DateUtils.getDateString(apply.getStPastTime()));
        holder.tv6.setText(apply.getStDefaultFee());

        int stStatus = apply.getStStatus();
        // Only status 1 keeps both buttons active; 2 shows as agreed and anything else as refused.
        // Status 1 sets the buttons back as the layout has them, as a recycled holder may not.
        if (stStatus != 1) {
            holder.bt1.setVisibility(View.GONE);
            holder.bt2.setClickable(false);
            holder.bt2.setBackgroundColor(redO);
            holder.bt2.setText(stStatus == 2 ? "已同意" : "已拒绝");
        } else {
            holder.bt1.setVisibility(View.VISIBLE);
            holder.bt2.setClickable(true);
            holder.bt2.setBackgroundResource(R.drawable.selector_red_button);
            holder.bt2.setText("同意");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RoundImageView imageView;
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
        TextView tv5;
        TextView tv6;
        Button bt1;
        Button bt2;

        public Holder(View itemView) {
            super(itemView);
            imageView = (RoundImageView) itemView.findViewById(R.id.iv_head);
            tv1 = (TextView) itemView.findViewById(R.id.tv1);
            tv2 = (TextView) itemView.findViewById(R.id.tv2);
            tv3 = (TextView) itemView.findViewById(R.id.tv3);
            tv4 = (TextView) itemView.findViewById(R.id.tv4);
            tv5 = (TextView) itemView.findViewById(R.id.tv5);
            tv6 = (TextView) itemView.findViewById(R.id.tv6);
            bt1 = (Button) itemView.findViewById(R.id.bt1);
            bt1.setOnClickListener(this);
            bt2 = (Button) itemView.findViewById(R.id.bt2);
            bt2.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // bt2 is the agree button. Only bt1 and bt2 register this listener, so the else branch
            // is the refuse button.
            if (v.getId() == R.id.bt2) {
                Intent i = new Intent(context, PayPsdActivity.class);
                // PayPsdActivity receives the row index, the settlement id and
                // ACTION_AGREEN_REPAYMENT_APPLY, and decides what to do with them.
                i.putExtra("index", getAdapterPosition());
                i.putExtra("id", list.get(getAdapterPosition()).getStId());
                i.putExtra("action", PayPsdActivity.ACTION_AGREEN_REPAYMENT_APPLY);
                context.startActivity(i);
            } else {
                // The position is read at click time and captured by the dialog callback.
                refuesMsg(getAdapterPosition());
            }
        }
    }

    /**
     * The dialog reports true for confirmation, and only then is the request sent. Cancelling
     * leaves the row untouched.
     */
    private void refuesMsg(final int position) {
        new MsgDialog(context, "确定拒绝该结清申请?")
                .setclickListener(new MsgDialog.MsgDialogClick() {
                    @Override
                    public void buttonClick(boolean bt) {
                        if (bt) {
                            refues(position);
                        }
                    }
                })
                .showDialog();
    }

    /**
     * Posts the token and the row's settlement id to the refuse-settle endpoint.
     */
    private void refues(final int position) {
        progressBar.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams("https://api.payroll.example/app/firm/settle/refuseSettle");
        params.addBodyParameter("tokenContent", BaseActivity.TOKEN);
        params.addBodyParameter("settleId", list.get(position).getStId());
        HttpRequester.post(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                progressBar.setVisibility(View.GONE);
                // If Gson yields null, for example from an empty body, nothing more happens after
                // the progress bar is hidden.
                Response response = new Gson().fromJson(json, Response.class);
                if (response != null) {
                    int msg = response.getMessage();
                    // The switch runs only when BaseActivity.isLogin returns true for this message
                    // code.
                    if (BaseActivity.isLogin(context, msg)) {
                        // Code 1 shows a no-permission toast and code 2 means the refusal
                        // succeeded. Any other code gives no feedback.
                        switch (msg) {
                            case 1:
                                Toast.makeText(context, "您没有该操作权限!", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:
                                Toast.makeText(context, "您已拒绝该申请!", Toast.LENGTH_SHORT).show();
                                // Status 3 is neither 1 nor 2. On rebind, the refuse button is
                                // therefore hidden and the agree button becomes a non-clickable
                                // label with the refused text.
                                list.get(position).setStStatus(3);
                                notifyDataSetChanged();
                                break;
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure only informs the user, and the row keeps its current status.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
