/*
 * Fragment with an amount field. startPayment opens the Razorpay Checkout screen for that amount
 * in INR. onCreateView only inflates the layout and keeps the field, so startPayment has to be
 * called after it, since it reads amt.
 */
package com.dalravik.digipayments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.razorpay.Checkout;

import org.json.JSONObject;

public class PaymentPage extends Fragment{
    Checkout checkout=new Checkout();
    Integer amount=0;
    View custInfater;
    EditText amt;
        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            custInfater = inflater.inflate(R.layout.payment_page, container, false);
            amt = custInfater.findViewById(R.id.amt);
        return custInfater;
    }

    public void startPayment() {

        final FragmentActivity activity = getActivity();
        checkout.setKeyID("YOUR_RAZORPAY_KEY_ID");

        final Checkout co = new Checkout();
        co.setImage(R.drawable.sree1);

        try {
            JSONObject options = new JSONObject();
            options.put("name", "Example Cable");
            options.put("description", "Online Payment");
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("currency", "INR");
            // The rupees typed are sent in the smallest currency unit, as Razorpay reads it, so
            // 500 typed is 50000 here.
            amount = (int) Math.round(Double.parseDouble(amt.getText().toString()) * 100);
            options.put("amount", amount+"");

            co.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(getActivity(), e+"", Toast.LENGTH_SHORT).show();
        }
    }
}
