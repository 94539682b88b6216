/*
 * Runs phone-number registration in two steps, with the register button's label deciding which
 * step a click takes. A click whose label is not "Verify" asks the server to send an OTP; on
 * success the label becomes "Verify" and a one-minute countdown shows the OTP field. A "Verify"
 * click sends the IMEI, the number and the OTP for registration. On success it saves the country
 * code, the digits and a timestamp into the stored Table_ImeiData row and moves to Services. A
 * failed verify resumes the countdown from where it stopped, and expiry hides the OTP field and
 * sets the label to "Continue".
 */
package com.dalravik.digipayments;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.dalravik.digipayments.RealmApplication.Table_ImeiData;
import com.dalravik.digipayments.RetrofitServices.ResponseServiceAfterOtp;
import com.dalravik.digipayments.RetrofitServices.ResponseServiceAfterRegistration;
import com.dalravik.digipayments.RetrofitServices.RetrofitClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.hbb20.CountryCodePicker;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterApp extends Fragment {

    View custInfater;
    CountryCodePicker ccp;
    EditText mobile;
    private Button register;
    /**
     * mobileNo holds the selected country code and the digits, joined by one space; OTP holds the
     * OTP field's text at click time.
     */
    String mobileNo, OTP, countryCode;
    AlertDialog mProgress;
    Realm realm;
    String imeiNo, date;
    TextView textView, tvText;
    private TextView otp, counter;
    /**
     * One minute, in milliseconds, is the life of each OTP countdown.
     */
    private static final long START_TIME_IN_MILLIS = 60000;
    private CountDownTimer mCountDownTimer;
    private boolean mTimerRunning;
    /**
     * Keeps the time left between timer restarts, so a cancelled countdown can resume instead of
     * starting over.
     */
    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;
    private RelativeLayout textInputLayout;
     LinearLayout ll;
    /**
     * Both click listeners share this timestamp, so a tap on the background within one second also
     * blocks a button tap.
     */
    private long mLastClickTime = 0;
    Table_ImeiData table_imeiData;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        custInfater = inflater.inflate(R.layout.register_app, container, false);
        ((MainActivity) requireActivity()).enableViews(true, "Registration");
        Objects.requireNonNull(((AppCompatActivity) requireActivity()).getSupportActionBar()).hide();

        BottomNavigationView bottomNavigationView = requireActivity().findViewById(R.id.bottom_navigation);
        // Registration runs without the bottom navigation; Services shows it again.
        bottomNavigationView.setVisibility(View.GONE);

        ccp = custInfater.findViewById(R.id.ccp);


        //mobile filter
        mobile = custInfater.findViewById(R.id.mobile);
        // The filter stops input at 10 characters, so together with the check in the click handler
        // the number must be exactly 10 characters.
        mobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        //otp text watcher
        otp = custInfater.findViewById(R.id.otp);
        // The filter stops input at 4 characters, so with the length check on verify the OTP must
        // be exactly 4.
        otp.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        TextWatcher textwatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int otp_length = otp.getText().toString().length();
                if (otp_length == 4) {
                    register.setText("Verify");
                } else {
                    register.setText("Verify");
                }
            }
        };
        // Every edit to the OTP field sets the label to "Verify", which sends the next click down
        // the registration path.
        otp.addTextChangedListener(textwatcher);

        //timer
        textInputLayout = custInfater.findViewById(R.id.otpLayout);
        // The OTP area stays hidden until the countdown's first tick shows it.
        textInputLayout.setVisibility(View.GONE);

        register = custInfater.findViewById(R.id.register);
        counter=custInfater.findViewById(R.id.counter);
        // Realm must be initialised before the default instance is requested.
        Realm.init(requireActivity());
        realm = Realm.getDefaultInstance();

        View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.alertdialog_layout, null);

        ImageView loding = dialogLayout.findViewById(R.id.loding);
        textView = dialogLayout.findViewById(R.id.loadingText);
        Glide.with(getActivity())

                .load(R.drawable.loadingflipball_520px).into(loding);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false); // the user has to wait for the process to finish
        builder.setView(dialogLayout);
        mProgress = builder.create();
        // A transparent window background leaves only the layout's loading animation visible.
        Objects.requireNonNull(mProgress.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: for example, a second tap 400 ms after the first is dropped, and one
                // 1200 ms after it is handled.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                ((MainActivity) requireActivity()).hideKeyboardFrom(requireActivity(), custInfater);
                if (mobile.getText().toString().length() < 10) {
                    Snackbar.make(custInfater, "Mobile not valid !", Snackbar.LENGTH_SHORT).show();
                } else {
                    if (((MainActivity) requireActivity()).checkNetworkConnection()) {
                        // The IMEI comes from the first stored Table_ImeiData row.
                        table_imeiData = realm.where(Table_ImeiData.class).findFirst();
                        imeiNo = table_imeiData.getImei();
                        // For example, country code "+44" and ten digits give "+44 " followed by
                        // the digits.
                        mobileNo = ccp.getSelectedCountryCodeWithPlus() + " " + mobile.getText().toString();
                        OTP = otp.getText().toString();

                        // The button label acts as the step marker: "Verify" means an OTP has been
                        // sent, and any other label requests one.
                        if (register.getText().toString().equals("Verify")) {
                            if (OTP.length() < 4) {
                                Snackbar.make(custInfater, "OTP not valid !", Snackbar.LENGTH_SHORT).show();
                            } else {
                                textView.setText("Signing in...");
                                // Stopping the countdown keeps it from expiring, clearing the OTP
                                // and relabelling the button while the request is pending.
                                // mTimeLeftInMillis keeps its last tick value, so the failure
                                // paths can resume from it.
                                mCountDownTimer.cancel();
                                mTimerRunning = false;
                                mProgress.show();
                                registerAccount(imeiNo, mobileNo, OTP);
                            }

                        } else {
                            sentOtp(imeiNo, mobileNo);
                        }
                    } else {
                        Snackbar.make(custInfater, "Check your internet connection and try again !", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });

        custInfater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                ((MainActivity) requireActivity()).hideKeyboardFrom(requireActivity(), custInfater);
            }
        });
        return custInfater;

    }


    //registration
    private void registerAccount(String imeiNo, String mobileNo, String otp) {
        RetrofitClient.getMyInstance().getServices().getResponse("" + imeiNo, "" + mobileNo, otp).enqueue(new Callback<ResponseServiceAfterRegistration>() {
            @Override
            public void onResponse(Call<ResponseServiceAfterRegistration> call, final Response<ResponseServiceAfterRegistration> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == Boolean.TRUE) {
                        // Registration time is recorded in the pattern yyyy-MM-dd HH:mm:ss using
                        // the default locale.
                        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                        // Read here on the main thread; the transaction runs on another.
                        countryCode = ccp.getSelectedCountryCodeWithPlus();
                        final String mobileDigits = mobile.getText().toString();
                        try {
                            // The row is found by the IMEI the server echoes in the response body
                            // and updated on a background thread. The success and error callbacks
                            // run on the main thread, where the dialog and fragments can be
                            // touched.
                            realm.executeTransactionAsync(new Realm.Transaction() {
                                                              @Override
                                                              public void execute(Realm realms) {
                                                                  Table_ImeiData table_imeiData = realms.where(Table_ImeiData.class).equalTo("imei", response.body().getData().getPost().getImei()).findFirst();
                                                                  table_imeiData.setCountry_code(countryCode);
                                                                  table_imeiData.setMobile(mobileDigits);
                                                                  table_imeiData.setDate(date);
                                                              }
                                                          }, new Realm.Transaction.OnSuccess() {
                                                              @Override
                                                              public void onSuccess() {
                                                                  mProgress.dismiss();
                                                                  // Registration is replaced by Services without
                                                                  // adding it to the back stack, so Back does not
                                                                  // return to it.
                                                                  requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fram, new Services()).commit();
                                                              }
                                                          }, new Realm.Transaction.OnError() {
                                                              @Override
                                                              public void onError(Throwable error) {
                                                                  mProgress.dismiss();
                                                                  // The countdown resumes with the time left when
                                                                  // verify was pressed, so the same OTP can still be
                                                                  // retried.
                                                                  setCountdownTimer();
                                                                  Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();

                                                              }
                                                          }
                            );

                        } catch (Exception e) {
                            // If the transaction cannot be started, the countdown resumes as well.
                            setCountdownTimer();
                            e.printStackTrace();
                        }

                    } else {
                        // The server rejected the OTP: the countdown resumes from the time left
                        // and the server's message is shown.
                        mProgress.hide();
                        setCountdownTimer();
                        Toast.makeText(getActivity(), "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // HTTP error: the countdown resumes and the error body is shown.
                    mProgress.hide();
                    setCountdownTimer();
                    Toast.makeText(getActivity(), "" + response.errorBody(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseServiceAfterRegistration> call, Throwable t) {
                // Network failure: the countdown resumes and the throwable's text is shown.
                mProgress.hide();
                setCountdownTimer();
                Toast.makeText(getActivity(), "" + t, Toast.LENGTH_SHORT).show();
            }
        });


    }

    //timer code
    private void setCountdownTimer() {

        // Counts down from mTimeLeftInMillis, not always a full minute, ticking every 1000 ms.
        // Each tick stores the time left, so a cancel followed by this call continues from the
        // last tick.
        mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis = millisUntilFinished;
                register.setText("Verify");
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // Expiry hides and clears the OTP field and sets the label to "Continue", so the
                // next click requests a new OTP.
                textInputLayout.setVisibility(View.GONE);
                otp.setText("");
                register.setText("Continue");
                mTimerRunning = false;

            }
        }.start();
        mTimerRunning = true;
    }

    private void updateCountDownText() {
        // Whole seconds are split into minutes and seconds; for example 42300 ms gives 42 s, shown
        // as "00:42", and 60000 ms gives "01:00".
        int minutes = (int) (mTimeLeftInMillis / 1000) / 60;
        int seconds = (int) (mTimeLeftInMillis / 1000) % 60;
        String timeLeftFormatted = String.format(Locale.getDefault(),
                "%02d:%02d", minutes, seconds);
        counter.setText(timeLeftFormatted);
        // The OTP area is made visible here, on each tick, rather than when the OTP is sent.
        textInputLayout.setVisibility(View.VISIBLE);
        register.setText("Verify");
    }


    //sent OTP
    private void sentOtp(String imei, String mobile) {

        // The shared loading dialog is reused, with its text changed for this request.
        textView.setText("Sending OTP...");
        mProgress.show();
        RetrofitClient.getMyInstance().getServices().sentOtp("" + imei, "" + mobile).enqueue(new Callback<ResponseServiceAfterOtp>() {
            @Override
            public void onResponse(Call<ResponseServiceAfterOtp> call, Response<ResponseServiceAfterOtp> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == Boolean.TRUE) {
                        mProgress.dismiss();
                        register.setText("Verify");
                        // The full minute is restored only after a new OTP is sent; every other
                        // restart resumes the time left.
                        mTimeLeftInMillis = START_TIME_IN_MILLIS;
                        setCountdownTimer();
                    } else {
                        mProgress.dismiss();
                        Toast.makeText(getActivity(), "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    mProgress.dismiss();
                    Toast.makeText(getActivity(), "" + response.errorBody(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseServiceAfterOtp> call, Throwable t) {
                mProgress.dismiss();
                Toast.makeText(getActivity(), "" + t, Toast.LENGTH_SHORT).show();
            }
        });
    }


}
