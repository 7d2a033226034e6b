/*
 * Lists past payments in a RecyclerView, one PaymentHistoryBean per row. It colours the status
 * text by its value and loads the payment-method and plan icons through an ImageLoader. The
 * adapter keeps the caller's list by reference and reads it on each bind.
 */
package com.jalvivik.app.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.live_training.bo.PaymentHistoryBean;

import java.util.ArrayList;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<PaymentHistoryBean> historyData;
    /**
     * One ImageLoader is made in the constructor and shared by every row.
     */
    private ImageLoader imageLoader;


    public PaymentHistoryAdapter(Context context, ArrayList<PaymentHistoryBean> historyData) {
        this.context = context;
        this.historyData = historyData;
        imageLoader=new ImageLoader(context);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.payment_history_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PaymentHistoryBean beanData= historyData.get(position);

        // The status must be non-null, since equalsIgnoreCase is called on it. Matching ignores
        // case, and any status other than the two named ones is shown in red.
        String text_status= beanData.getPayment_status();
        if(text_status.equalsIgnoreCase("Payment Successful")){
            holder.paymentStatus.setTextColor(ContextCompat.getColor(context,R.color.leapColor));

        }else if(text_status.equalsIgnoreCase("Payment in Process")){
            holder.paymentStatus.setTextColor(ContextCompat.getColor(context,R.color.orageyellowColor));

        }else{
            holder.paymentStatus.setTextColor(ContextCompat.getColor(context,R.color.red));

        }
        holder.paymentStatus.setText(text_status);
        // Each field gets a fixed label prefix. A null getter value appears as "null" through
        // string concatenation.
        holder.orderID.setText("Order id: "+beanData.getOrder_id());
        holder.paymentPlan.setText("Plan: "+beanData.getPlan());
        holder.paymentStart.setText("Date: "+beanData.getPayment_beg_date());
        holder.paymentEnds.setText("Ends: "+beanData.getPayment_end_date());

        // Both icons are requested on every bind, with logo_header passed as the drawable resource
        // argument.
        imageLoader.DisplayImage(beanData.getPayment_mode_icon(),holder.methodLogoImage,R.drawable.logo_header);
        imageLoader.DisplayImage(beanData.getPlan_icon(),holder.planImage,R.drawable.logo_header);

    }

    @Override
    public int getItemCount() {
        return historyData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView paymentStatus, orderID, paymentPlan, paymentStart, paymentEnds;
        ImageView methodLogoImage, planImage;

        MyViewHolder(View view) {
            super(view);

            // Views are looked up once per holder, so binding avoids repeated findViewById calls.
            paymentStatus = (TextView) view.findViewById(R.id.payment_status_text);
            orderID = (TextView) view.findViewById(R.id.order_id_text);
            paymentPlan = (TextView) view.findViewById(R.id.plan_text);
            paymentStart = (TextView) view.findViewById(R.id.date_text);
            paymentEnds=(TextView) view.findViewById(R.id.payment_end_text);
            methodLogoImage=(ImageView) view.findViewById(R.id.LogoImage);
            planImage=(ImageView) view.findViewById(R.id.AmountImage);

        }
    }
}
