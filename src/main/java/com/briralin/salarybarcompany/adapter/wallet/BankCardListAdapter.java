/*
 * Lists the firm's bank cards and, depending on the mode chosen at construction, either returns a
 * tapped card to the wallet screen or only displays it. In select mode a tap broadcasts the chosen
 * card inside the app and closes the hosting activity. A long press in either mode opens a
 * two-entry menu. Deleting goes through a confirmation dialog and then the payment password
 * screen. Setting a default posts to the server and, on reply, rewrites the default flags in the
 * shared list so that one card is marked.
 */
package com.briralin.salarybarcompany.adapter.wallet;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.BankCardInfo;
import com.briralin.salarybarcompany.bean.Response;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.view.wallet.PayPsdActivity;
import com.briralin.salarybarcompany.widget.dialog.ListDialogMenu;
import com.briralin.salarybarcompany.widget.dialog.MsgDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public final class BankCardListAdapter extends RecyclerView.Adapter<BankCardListAdapter.Holder> {

    /**
     * Kept as an Activity rather than a plain Context because select mode calls finish on it.
     */
    private Activity context;
    private List<BankCardInfo> list;
    private boolean isSelect;//是否为选择银行卡模式

    public BankCardListAdapter(Activity context, boolean isSelect) {
        this.context = context;
        this.isSelect = isSelect;
        list = new ArrayList<>();
    }

    /**
     * Only null is ignored here, so addAll with an empty list and isClear true empties the view.
     */
    public void addAll(List<BankCardInfo> datas, boolean isClear) {
        if (null == datas) return;
        if (isClear) {
            list.clear();
        }
        list.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_bank_card_list_item, parent, false);
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Backgrounds alternate by position: rows 0, 2, 4 get the blue card shape and rows 1, 3, 5
        // the red.
        holder.bg.setBackgroundResource(position % 2 == 0 ? R.drawable.shape_bank_card_blue_bg : R.drawable.shape_bank_card_red_bg);
        BankCardInfo bankCartInfo = list.get(position);
        // Only the exact value "DEBIT" is labelled debit card; every other value is labelled
        // credit card.
        holder.type.setText(bankCartInfo.getbBankInfo().equals("DEBIT") ? "借记卡" : "信用卡");
        holder.name.setText(bankCartInfo.getbBankName());
        String num = bankCartInfo.getbCardNum();
        // Keeps just the last four digits after a fixed mask, e.g. "6222021234567890" becomes
        // "**** **** **** 7890".
        holder.num.setText("**** **** **** " + num.substring(num.length() - 4, num.length()));
        // The default badge is shown only for flag "1" and hidden otherwise, and is reset on each
        // bind since holders are reused.
        if (bankCartInfo.getbDefBankCard().equals("1")) {
            holder.def.setVisibility(View.VISIBLE);
        } else {
            holder.def.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, ListDialogMenu.OnListMenuClick {
        TextView name;
        View bg;
        TextView type;
        TextView num;
        TextView def;

        public Holder(View itemView) {
            super(itemView);
            bg = itemView.findViewById(R.id.bank_card_bank_bg);
            name = (TextView) itemView.findViewById(R.id.bank_card_bank_name);
            type = (TextView) itemView.findViewById(R.id.bank_card_type);
            num = (TextView) itemView.findViewById(R.id.bank_card_card_num);
            def = (TextView) itemView.findViewById(R.id.bank_card_default);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (isSelect) {
                // setPackage limits delivery of this broadcast to this app's own receivers; the
                // card itself travels as the "bean" extra.
                Intent bankcardInfo = new Intent("WalletManagerActivity");
                bankcardInfo.setPackage(context.getPackageName());
                bankcardInfo.putExtra("bean", list.get(getAdapterPosition()));
                context.sendBroadcast(bankcardInfo);
                context.finish();
            }
        }

        @Override
        public void onListMenuClick(int id, String text) {
            // Id 1 is handled as delete; every other id sets the card as default.
            if (id == 1) {//删除银行卡
                new MsgDialog(context, "确定删除该银行卡?").setclickListener(new MsgDialog.MsgDialogClick() {
                    @Override
                    public void buttonClick(boolean isOKButton) {
                        if (isOKButton) {
                            // Deletion is not done here: the password screen receives the delete
                            // action and the card id.
                            Intent i = new Intent(context, PayPsdActivity.class)
                                    .putExtra("action", PayPsdActivity.ACTION_DELETE_BANK_CARD)
                                    .putExtra("id",list.get(getAdapterPosition()).getbId());
                            context.startActivity(i);
                        }
                    }
                }).showDialog();
            } else {
                setDefalut(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            ListDialogMenu listDialogMenu = new ListDialogMenu(context);
            listDialogMenu.setItem(new String[]{"设为默认", "删除该卡"});
            listDialogMenu.setOnListMenuClick(this);
            listDialogMenu.showDialog();
            // Returning true consumes the long press so no ordinary click follows it.
            return true;
        }
    }

    /**
     * Posts the token and card id. Once a reply parses and passes the login check, every card
     * flagged "1" is set to "2" before the chosen row is set to "1", leaving exactly one default.
     * For example, with card A as default and card B chosen, A ends at "2" and B at "1".
     */
    private void setDefalut(final int position){
        RequestParams params =  new RequestParams("https://www.payroll-service.example/app/firm/bankCard/setDefBankCard");
        params.addBodyParameter("tokenContent", BaseActivity.TOKEN);
        params.addBodyParameter("bankCardId", list.get(position).getbId());
        HttpRequester.post(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Response response = new Gson().fromJson(result, Response.class);
                if (null != response){
                    if (!BaseActivity.isLogin(context, response.getMessage())) return;
                    for (BankCardInfo bankCardInfo:list){
                        if (bankCardInfo.getbDefBankCard().equals("1")){
                            bankCardInfo.setbDefBankCard("2");//先将之前设置的默认银行卡改为非默认
                        }
                    }
                    list.get(position).setbDefBankCard("1");
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request shows a network error toast and leaves the flags unchanged.
                Toast.makeText(context,"网络连接错误!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
