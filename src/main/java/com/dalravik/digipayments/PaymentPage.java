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
            // Sent as a decimal string. Razorpay reads it in the smallest currency unit, so 50000
            // here is 500.00 INR.
            options.put("amount", amount+"");

            co.open(activity, options);
        } catch (Exception e) {
            // Any failure to build the options or open checkout is shown as a toast with the
            // exception text.
            Toast.makeText(getActivity(), e+"", Toast.LENGTH_SHORT).show();
        }
    }
}
