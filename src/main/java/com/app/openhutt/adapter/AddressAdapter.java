package com.app.openhutt.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.openhutt.R;
import com.app.openhutt.models.AddressModel;
import com.app.openhutt.utils.ConstantsKey;

import java.util.ArrayList;

/**
 * Lists saved addresses. When the type is "checkout", it also lets the user pick one address,
 * which is published through ConstantsKey.
 */
public class AddressAdapter  extends RecyclerView.Adapter<AddressAdapter.MyHolder> {

    private ArrayList<AddressModel.DataBean> data;
    private Activity activity;
    private String Type;
    private int lastSelectedPosition = -1;
    private RadioButton lastCheckedRB = null;

    public AddressAdapter(Activity activity, ArrayList<AddressModel.DataBean> data, String type) {
        this.activity = activity;
        this.data = data;
        Type = type;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.address_items, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        if (holder instanceof MyHolder) {

            // String.valueOf keeps a null name from reaching setText as null; it shows as "null"
            // instead.
            holder.mName.setText(String.valueOf(data.get(position).getName()));

            // The parts are joined with single spaces, and any null part appears as the text
            // "null".
            holder.maddress.setText(data.get(position).getLine1() + " " +
                    data.get(position).getLine2() + " " +
                    data.get(position).getLandmark() + " " +
                    data.get(position).getCity() + " " +
                    data.get(position).getState() + " " +
                    data.get(position).getCountry());

            holder.mPhone.setText(data.get(position).getPhone());

            // The type must be non-null. The radio group is made visible only here and is never
            // hidden again in this method.
            if (Type.equals("checkout")) {
                holder.Radio_Groupaddress.setVisibility(View.VISIBLE);
            }

            // Selection is kept across rows by hand, because each row has its own RadioGroup and
            // the groups do not know about each other. A recycled row shows whether the address it
            // now holds is the chosen one.
            holder.Radio_Groupaddress.setOnCheckedChangeListener(null);
            if (position == lastSelectedPosition) {
                holder.Radio_Groupaddress.check(R.id.radio_btn);
                lastCheckedRB = holder.radioBtn;
            } else {
                holder.Radio_Groupaddress.clearCheck();
            }
            holder.Radio_Groupaddress.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton checkRadioButton = group.findViewById(checkedId);
                    // Only a button that has just been checked picks its address; clearing the
                    // previous row below calls this for that row too.
                    if (checkRadioButton == null || !checkRadioButton.isChecked()) return;
                    // Clearing the previous row's group keeps at most one address checked across
                    // the whole list, and lets that row be checked again later.
                    if (lastCheckedRB != null) {
                        ((RadioGroup) lastCheckedRB.getParent()).clearCheck();
                    }
                    //store the clicked radiobutton
                    lastCheckedRB = checkRadioButton;
                    lastSelectedPosition = position;
                    // The chosen address is written to static fields, so it outlives this adapter
                    // and is read by whatever reads ConstantsKey.
                    ConstantsKey.addressId = data.get(position).getId();
                    ConstantsKey.addressusername = String.valueOf(data.get(position).getName());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView mName, maddress, mPhone;
        private RadioGroup Radio_Groupaddress;
        private RadioButton radioBtn;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.name);
            maddress = itemView.findViewById(R.id.address);
            mPhone = itemView.findViewById(R.id.phone_number);
            radioBtn = itemView.findViewById(R.id.radio_btn);
            Radio_Groupaddress = itemView.findViewById(R.id.Radio_Groupaddress);
        }
    }
}
