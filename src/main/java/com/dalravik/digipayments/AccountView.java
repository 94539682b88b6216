/*
 * Shows one customer service account read from Realm and lets the user pay its due, either through
 * an installed UPI app or through a Razorpay card and net-banking checkout. onCreateView reads the
 * account keys from the fragment arguments, fills the screen and wires two lists whose click
 * handlers check the entered amount and pick a payment path. The request classes report back
 * through mHandler, whose message codes close the shared progress dialog, store transaction ids
 * and show the outcome. The UPI app's reply comes back through onActivityResult, which parses it
 * and then calls capturePaymentUpi. The field amount is shared by every path, and its unit depends
 * on the path that last set it.
 */
package com.dalravik.digipayments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalravik.digipayments.RealmApplication.MyApplication;
import com.dalravik.digipayments.RealmApplication.Table_CableInternetProvider;
import com.dalravik.digipayments.RealmApplication.Table_CustomerServiceAccounts;
import com.dalravik.digipayments.RealmApplication.Table_Transaction_Reciept;
import com.dalravik.digipayments.RetrofitRequests.GenerateInsertTxn;
import com.dalravik.digipayments.RetrofitRequests.GenerateTxnId;
import com.dalravik.digipayments.RetrofitRequests.LoadCapturePayments;
import com.dalravik.digipayments.RetrofitRequests.LoadCapturePaymentsRazorPay;
import com.dalravik.digipayments.RetrofitRequests.LoadCapturePaymentsUpi;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.razorpay.Checkout;
import com.shreyaspatil.EasyUpiPayment.EasyUpiPayment;
import com.shreyaspatil.EasyUpiPayment.listener.PaymentStatusListener;

import io.realm.Realm;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class AccountView extends Fragment {

    Checkout checkout = new Checkout();
    /**
     * Amount sent by the payment and capture requests: rupees on the UPI and NEWSPAPER paths,
     * paise (rupees × 100) on the card path.
     */
    Double amount =0.0;
    /**
     * baseUrl, accType, imei and unqId come from the fragment arguments; upiId and agentName come
     * from the stored account row.
     */
    String baseUrl ="",upiId,agentName,accType ="",imei,unqId;
    /**
     * Title of the UPI app row that was tapped, sent along with the UPI capture request.
     */
    private String method;
    String mobile ="";
    Realm realm;
    private LinearLayout upiLayout;
    // Debugging
    private static final boolean D = true;
    // Message types
    public static final int MESSAGE_STATE_CHANGE = 1;
    /**
     * Values of Message.what that mHandler switches on; request classes that receive mHandler post
     * them.
     */
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_DATA = 6;
    public static final int MESSAGE_CHECK = 7;
    public static final int MESSAGE_TXNID = 8;
    // Key names
    public static final String DATA = "data";
    /**
     * Bundle key under which the transaction id arrives in a MESSAGE_TXNID message.
     */
    public static final String TXNID = "";
    public static final String TOAST = "toast";
    Table_CustomerServiceAccounts table_customerServiceAccounts;
    String providerName;
    /**
     * Last amount parsed from the due field; null when the field held no number.
     */
    Double amt=0.0;
    private ArrayList<Integer> icon;
    EditText due;
    private ArrayList<String> title;
    String rzpAcc;
    private String PAYMENT_STATUS ="Not Success";
    /**
     * Set to "INSERT" when state code 1 or 4 arrives, and checked before a MESSAGE_DATA id is
     * accepted; nothing in this class resets it.
     */
    private String insertStatus = "Not Insert";
    SweetAlertDialog mProgress;
    /**
     * Payment id passed to the capture requests; states 3, 6 and 10 also use it to find the stored
     * receipt.
     */
    String razorPayId;
    /**
     * Package names probed to find installed UPI apps; only three of them are put in
     * appPackageName.
     */
    static final String PHONE_PE = "com.phonepe.app";
    static final String PAYTM = "net.one97.paytm";
    static final String GOOGLE_PAY = "com.google.android.apps.nbu.paisa.user";
    static final String AMAZON_PAY = "in.amazon.mShop.android.shopping";
    static final String BHIM_UPI = "in.org.npci.upiapp";
    /**
     * Packages of the installed UPI apps, kept index-aligned with icon and title so that a list
     * position points to the same app in all three.
     */
    private ArrayList<String> defaultSelectionArray;
    /**
     * Package the UPI intent in payUsingUpi is limited to, set from the tapped row.
     */
    private String defaultSelection = "";
    private ArrayList<String> appPackageName;
    private ArrayList<Integer> iconG;
    private ArrayList<String> titleG;
    /**
     * Shared by both list handlers and by the two listener classes, so any click within 1000 ms of
     * the previous one is ignored.
     */
    long mLastClickTime = 0;
    View custInfater,view;
    /**
     * This app's versionName, sent with every request made here.
     */
    private String currentVersion;
    private EasyUpiPayment easyUpiPayment;
    AlertDialog alertDialog;
    TextView text;

    public AccountView() {
        // Required empty public constructor
    }
    /**
     * Opens the Razorpay checkout for the card and net-banking path. It expects amount to already
     * be in paise; any exception raised while building the options or opening the checkout is
     * shown as a toast.
     */
    public void startPayment() {
        /*
         * You need to pass current activity in order to let Razorpay create CheckoutActivity
         */
        checkout.setKeyID("YOUR_RAZORPAY_KEY_ID");
        final Checkout co = new Checkout();
        co.setImage(R.drawable.digitech_payment_logo);
            // The checkout opens on top of the host activity.
            final FragmentActivity activity = getActivity();
            try {
                JSONObject options = new JSONObject();
                options.put("name", "Cabletricks");
                options.put("description", "Online Payment");
                options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
                options.put("currency", "INR");
                // Whole paise: amount is the due times 100, rounded off the double's binary error.
                options.put("amount", "" + Math.round(amount));
                co.open(activity, options);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "" + e,Toast.LENGTH_SHORT).show();
            }

    }

    /**
     * Builds the screen and sets the state that the later payment steps read. The order matters:
     * the arguments must be read and Realm opened before the account lookup, and the installed-app
     * lists must be filled before the UPI adapter is attached.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        custInfater = inflater.inflate(R.layout.account_view, container, false);
        // The host must be a MainActivity, or this cast throws ClassCastException.
        MainActivity activity = (MainActivity) requireActivity();
        activity.setActionBarTitle(" Account View");
        // Hides the host's bottom navigation while this view is shown.
        BottomNavigationView menu = requireActivity().findViewById(R.id.bottom_navigation);
        menu.setVisibility(View.GONE);
        // Realm has to be initialised before getDefaultInstance below.
        Realm.init(requireActivity());
        // Done first so that currentVersion is set before any request can be sent.
        getCurrentVersion();
        // This dialog is non-cancelable and is shared by the capture methods and mHandler, which
        // dismisses it when a result arrives.
        mProgress = new SweetAlertDialog(requireActivity(), SweetAlertDialog.PROGRESS_TYPE);
        mProgress.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        mProgress.setTitleText("Please wait. Don't go back !");
        mProgress.setCancelable(false);
        Bundle bundle = this.getArguments();
        // Without arguments, getString on the null bundle throws; the exception is swallowed and
        // the fields keep their initial values.
        try {
            unqId = bundle.getString("uniqId");
            imei = bundle.getString("imei");
            baseUrl = bundle.getString("base_url");
            accType = bundle.getString("type");
            mobile = bundle.getString("mobile");
            providerName = bundle.getString("providerName");

        } catch (Exception e) {

        }
        realm = Realm.getDefaultInstance();
        icon = new ArrayList<>();
        title = new ArrayList<>();
        defaultSelectionArray = new ArrayList<>();
         appPackageName = new ArrayList<>();
        appPackageName.add(GOOGLE_PAY);
        appPackageName.add(PHONE_PE);
        appPackageName.add(BHIM_UPI);
        // The switch on i is tied to the order of appPackageName, so reordering that list means
        // reordering the cases. Each installed package adds an icon, a title and a package in the
        // same step, which keeps the three lists aligned. For example, if only the second and
        // third packages are installed, list position 0 is the second package.
        for (int i = 0; i < appPackageName.size(); i++) {
            if (appInstalledOrNot(appPackageName.get(i))) {
                switch (i) {
                    case 0:
                        icon.add(R.drawable.gpay_logo);
                        title.add("Google Pay");
                        break;
                    case 1:
                        icon.add(R.drawable.phone_pe_logo);
                        title.add("Phone Pe");
                        break;
                    case 2:
                        icon.add(R.drawable.bhim_upi_logo);
                        title.add("BHIM");
                        break;
                }
                defaultSelectionArray.add(appPackageName.get(i));
            }
        }
        // The gateway list always has exactly one row.
        iconG = new ArrayList<>();
        titleG = new ArrayList<>();
        iconG.add(R.drawable.card);
        titleG.add("Credit/Debit Card,Net Banking,etc...");

         // The account must match both the imei and the unique id; the first match is used.
         table_customerServiceAccounts = realm.where(Table_CustomerServiceAccounts.class).equalTo("imei",imei).equalTo("uniqueId",unqId).findFirst();

        // The provider is found through the account's provider server id and supplies the company
        // name.
        Table_CableInternetProvider table_cableInternetProvider = realm.where(Table_CableInternetProvider.class).equalTo("serverId",table_customerServiceAccounts.getProviderServerId()).findFirst();

        TextView coyName = custInfater.findViewById(R.id.coyName);
        TextView type = custInfater.findViewById(R.id.type);
        TextView uniqeId = custInfater.findViewById(R.id.uniqueId);
         due = custInfater.findViewById(R.id.due);
        // Numeric input with a decimal point and no sign flag, so negative amounts can't be typed.
        due.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        coyName.setText(table_cableInternetProvider.getCompany_name());
        type.setText(table_customerServiceAccounts.getType());
        uniqeId.setText(table_customerServiceAccounts.getUniqueId());
        due.setText(table_customerServiceAccounts.getDueAmount());
        upiId = table_customerServiceAccounts.getUpiId();
        rzpAcc = table_customerServiceAccounts.getRzpAcc();
        agentName = table_customerServiceAccounts.getAgentName();
        upiLayout = custInfater.findViewById(R.id.upiHead);
        // The UPI section is hidden when the account has no UPI id or no supported UPI app is
        // installed.
        if(TextUtils.isEmpty(upiId) || defaultSelectionArray.size()<=0){
            upiLayout.setVisibility(View.GONE);
        }
        else {
            upiLayout.setVisibility(View.VISIBLE);
        }
        ListViewAdapter listViewAdapter = new ListViewAdapter();
        ListView listView = custInfater.findViewById(R.id.upiList);
        listView.setAdapter(listViewAdapter);

        // The UPI row click does not pay directly. It stores the chosen package and title, checks
        // the amount and asks for a transaction id; the UPI app is opened later, when mHandler
        // receives MESSAGE_TXNID.
        listView.setOnItemClickListener((parent, view, position, id) ->{

            // Debounce: a second tap within one second is dropped before any state changes.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            defaultSelection = defaultSelectionArray.get(position);
            method = title.get(position);
            amt = enteredDue();
            // A null amount means the text was not a number; amounts below 1 rupee are also
            // rejected.
            if(amt == null || amt<1){
                new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Invalid amount!")
                        .setContentText("Minimum Amount 1 Rs.")
                        .show();
            }
            else {
                // Kept in rupees here, because MESSAGE_TXNID formats it directly as the UPI "am"
                // value.
                amount = amt;
                    if (!TextUtils.isEmpty(upiId)) {
                        generateTxnIdCabletricks();
                    }
                    else {
                        new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("No UPI Linked")
                                .setContentText("Please contact your Service Provider")
                                .show();
                    }

            }


            });



        ListViewAdapterGateway listViewAdapterGateway = new ListViewAdapterGateway();
        ListView listViewGateway = custInfater.findViewById(R.id.gatewayList);
        listViewGateway.setAdapter(listViewAdapterGateway);

        // The gateway row sends NEWSPAPER accounts to a UPI payment in rupees through
        // EasyUpiPayment, and every other type to the Razorpay checkout in paise. Each branch
        // checks its own minimum.
        listViewGateway.setOnItemClickListener((parent, view, position, id) -> {

            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            amt = enteredDue();
            // Only a non-numeric amount is caught here; the minimums are checked inside each
            // branch.
            if (amt == null) {
                new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Invalid amount!")
                        .show();
                return;
            }
            // A random UUID without hyphens gives a 32-character hex id, used here as both the
            // transaction id and the reference id.
            String transactionRefIdDet = UUID.randomUUID().toString().replaceAll("-","");
            if(accType.equals("NEWSPAPER")){
                amount = amt;
                // The amount and this id are sent through GenerateInsertTxn before the UPI payment
                // starts.
                generateTxnId(transactionRefIdDet);
                if (!TextUtils.isEmpty(upiId)) {
                    EasyUpiPayment easyUpiPayment = new EasyUpiPayment.Builder()
                            .with(requireActivity())
                            .setPayeeVpa(upiId)
                            .setPayeeName(agentName)
                            .setTransactionId(""+transactionRefIdDet)
                            .setTransactionRefId(""+transactionRefIdDet)
                            .setDescription("Newspaper online payment")
                            .setAmount(amount.toString())
                            .build();

                    // The host activity must implement PaymentStatusListener, so it, not this
                    // fragment, receives the payment result.
                    easyUpiPayment.setPaymentStatusListener((PaymentStatusListener)requireActivity());
                    easyUpiPayment.startPayment();
                }
                else {
                    new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("No payment gateway")
                            .setContentText("Please contact your agent")
                            .show();
                }

            }
            else {
                // Converts to paise, for example 12.5 rupees becomes 1250.0 and passes the check,
                // while 9 rupees becomes 900.0 and is rejected.
                amount = amt * 100;
                // 1000 paise is the 10-rupee minimum named in the message below.
                if (amount >= 1000) {
                    if(!TextUtils.isEmpty(rzpAcc)) {
                        startPayment();
                    }
                    else {
                        new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("No payment gateway")
                                .setContentText("Please contact your agent")
                                .show();
                    }
                } else {
                    new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Invalid amount!")
                            .setContentText("Amount should be minimum 10 Rs.")
                            .show();
                }
            }

        });
        return custInfater;
    }

    /**
     * Receives the results posted by the request classes. Because it is created with the
     * no-argument constructor, it uses the looper of the thread that builds the fragment, so the
     * dialog and view updates below run there.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {


            switch (msg.what) {
                case MESSAGE_STATE_CHANGE:

                    // arg1 selects the outcome. 1 and 4 only mark the insert as done; 3, 6 and 10
                    // show success and refresh the due from the stored receipt; 2, 5 and 9 show
                    // success with a receipt failure; 0, 7 and 11 show an error. Any other code
                    // leaves the progress dialog open.
                    switch (msg.arg1) {
                        case 1:
                        case 4:
                            mProgress.dismiss();
                            insertStatus = "INSERT";
                            break;
                        case 3:
                        case 6:
                        case 10:
                            // The receipt must already be stored in Realm under rzp_id equal to
                            // the current razorPayId.
                            Table_Transaction_Reciept table_transaction_reciept = realm.where(Table_Transaction_Reciept.class).equalTo("rzp_id",razorPayId).findFirst();
                            due.setText(table_transaction_reciept.getDueAmount());
                            mProgress.dismiss();
                            new SweetAlertDialog(requireActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("Payment successfull!")
                                    .show();
                            break;
                        case 2:
                        case 5:
                        case 9:
                            mProgress.dismiss();
                            new SweetAlertDialog(requireActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("Payment successfull!")
                                    .setContentText("Receipt create failed !")
                                    .show();
                            break;
                        case 0:
                        case 7:
                        case 11:
                            mProgress.dismiss();
                            new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Payment error!")
                                    .setContentText("Refunded within 5 working days!")
                                    .show();
                            break;


                    }
                    break;
                // The transaction id for a UPI payment is kept in MyApplication so that it
                // survives until onActivityResult, which captures the payment with it.
                case MESSAGE_TXNID:
                    mProgress.dismiss();
                    // Always two decimals, for example 150.0 becomes "150.00" and 12.5 becomes
                    // "12.50".
                    DecimalFormat df = new DecimalFormat("#.00");


                    MyApplication.transactionIdUpi = msg.getData().getString(TXNID);
                    if (!TextUtils.isEmpty(MyApplication.transactionIdUpi) && !TextUtils.isEmpty(upiId)) {

                            // The local variable hides the field, so the field is reached through
                            // AccountView.this.
                            String amount = df.format(AccountView.this.amount);
                            String payUpiId = upiId;
                            payUsingUpi(amount, payUpiId, "Cabletricks", "Cabletricks online payment");
                    }
                    else {
                            new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("No UPI Linked")
                                    .setContentText("Please contact your Service Provider")
                                    .show();
                    }
                    break;
                // Restyles the toast with a dark grey background, white text and a centred
                // position before showing it.
                case MESSAGE_TOAST:
                    Toast toast = Toast.makeText(getActivity() ,
                            msg.getData().getString(TOAST), Toast.LENGTH_LONG);
                    view = toast.getView();
                    view.getBackground().setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_IN);
                    text = view.findViewById(android.R.id.message);
                    text.setTextColor(Color.WHITE);
                    toast.setView(view);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                // An id is accepted only after the insert state has arrived; an earlier
                // MESSAGE_DATA is dropped.
                case MESSAGE_DATA:
                    if(insertStatus.equals("INSERT")) {
                        razorPayId = msg.getData().getString(DATA);
                        MyApplication.transactionId = razorPayId;
                    }


            }
        }
    };
    /**
     * Shows the progress dialog, stores the id and sends a capture with the current amount; the
     * result comes back to mHandler as a MESSAGE_STATE_CHANGE.
     */
    public void capturePayment(String key){

        mProgress.show();
        razorPayId = key;
        if (!TextUtils.isEmpty(razorPayId)) {
            LoadCapturePayments loadCapturePayments = new LoadCapturePayments(getActivity(), mHandler);
            loadCapturePayments.connect(baseUrl, imei, unqId, mobile, accType, amount,razorPayId,providerName,currentVersion);
        }

    }

    /**
     * Same flow as capturePayment, but sent through the Razorpay capture request.
     */
    public void capturePaymentRazorPay(String key){

        mProgress.show();
        razorPayId = key;
        if (!TextUtils.isEmpty(razorPayId)) {
            LoadCapturePaymentsRazorPay loadCapturePaymentsRazorPay = new LoadCapturePaymentsRazorPay(getActivity(), mHandler);
            loadCapturePaymentsRazorPay.connect(baseUrl, imei, unqId, mobile, accType, amount,razorPayId,providerName,currentVersion);
        }

    }

    /**
     * UPI variant, which also sends method, the title of the app the user paid with.
     */
    public void capturePaymentUpi(String key){

        mProgress.show();
        razorPayId = key;
        if (!TextUtils.isEmpty(razorPayId)) {
            LoadCapturePaymentsUpi loadCapturePaymentsUpi = new LoadCapturePaymentsUpi(getActivity(), mHandler);
            loadCapturePaymentsUpi.connect(baseUrl, imei, unqId, mobile, accType, amount,razorPayId,providerName,currentVersion,method);
        }

    }
    /**
     * Shows a UPI failure as an error dialog with the given title and text.
     */
    public void statusPaymentUpi(String header,String content){

        new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                .setTitleText(header)
                .setContentText(content)
                .show();

    }

    /**
     * Sends the amount and the given id through GenerateInsertTxn, with mHandler as the receiver
     * of the result.
     */
    public void generateTxnId(String key){
        GenerateInsertTxn generateInsertTxn = new GenerateInsertTxn(getActivity(), mHandler);
        generateInsertTxn.connect(baseUrl, imei,unqId,mobile,accType,amount,key,providerName,currentVersion);
    }
  /**
   * Replaces the shared progress dialog with a new one and requests a transaction id using only
   * imei and mobile; the reply arrives as MESSAGE_TXNID.
   */
  public void generateTxnIdCabletricks(){
      mProgress = new SweetAlertDialog(requireActivity(), SweetAlertDialog.PROGRESS_TYPE);
      mProgress.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
      mProgress.setCancelable(false);
      mProgress.show();
        GenerateTxnId generateTxnId = new GenerateTxnId(getActivity(), mHandler);
        generateTxnId.connect(imei,mobile);
    }
    public void detachListener() {
        easyUpiPayment.detachListener();
    }


    /**
     * Request code 1 is the one payUsingUpi starts with. The reply's "response" extra is an
     * "&"-separated list of key=value pairs; only a Status of "SUCCESS" or "Success" leads to a
     * capture. A cancel, missing data or any other status shows the failure dialog, and any
     * exception is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            try{

                if (resultCode == Activity.RESULT_OK) {
                    if(data !=null) {
                        String txnResponse = data.getExtras().getString("response");

                        // For example, "txnId=A1&Status=SUCCESS" splits into "txnId=A1" and
                        // "Status=SUCCESS", which become two map entries.
                        String[] response = getKeyValueFromString(txnResponse, "&");
                        Map<String, String> map = new HashMap<String, String>();
                        for (String str : response) {
                            String[] keyValue = getKeyValueFromString(str,"=");
                            // Pairs without "=" are skipped; for "a=b=c" only "b" is stored under
                            // "a".
                            if (keyValue != null && keyValue.length > 1)
                                map.put(keyValue[0], keyValue[1]);
                        }
                        String status = map.get("Status");

                        // Both capitalisations are accepted.
                        if ("SUCCESS".equals(status) || "Success".equals(status)) {
                            capturePaymentUpi(MyApplication.transactionIdUpi);
                        }
                        else {
                            statusPaymentUpi("Payment Failed","Try after some time");
                        }
                    }
                    else {
                        statusPaymentUpi("Payment Failed","Try after some time");
                    }

                } else {
                    statusPaymentUpi("Payment Failed","Try after some time");
                }
            }catch (Exception e){

            }
        }
    }
    /** The amount in the due field, or null when it holds no number, as when empty or a lone ".". */
    private Double enteredDue() {
        try {
            return Double.parseDouble(due.getText().toString());
        } catch (NumberFormatException e) {
            return null;
        }
    }
    /**
     * splitBy is used as a regular expression; "&" and "=" match literally. A null input returns
     * null.
     */
    private String[] getKeyValueFromString(String stringToSplit,String splitBy) {
        if(stringToSplit == null ){
            return null;
        }
        String[] response = stringToSplit.split(splitBy);
        return response ;
    }
    /**
     * A package counts as installed when PackageManager can return its info; NameNotFoundException
     * means it is not installed.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = requireActivity().getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
    /**
     * Reads this app's own versionName into currentVersion.
     */
    public void getCurrentVersion(){
        PackageManager pm = requireActivity().getPackageManager();
        PackageInfo pInfo = null;

        try {
            pInfo = pm.getPackageInfo(requireActivity().getPackageName(),0);

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        currentVersion = pInfo.versionName;
    }

    /**
     * Lists the installed UPI apps. Row i draws icon i and title i, which match package i in
     * defaultSelectionArray because the lists were filled together.
     */
    class ListViewAdapter extends BaseAdapter {

        ListViewAdapter() {
        }

        @Override
        public int getCount() {
            return defaultSelectionArray.size();
        }

        @Override
        public Object getItem(final int position) {
            return defaultSelectionArray.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            final View view = getLayoutInflater().inflate(R.layout.listgroup_upi, null);
            ImageView iconImg = view.findViewById(R.id.iconImg);
            TextView lbListItem = view.findViewById(R.id.lblListItem);
            iconImg.setImageResource(icon.get(position));
            lbListItem.setText(title.get(position));
            return view;
        }
    }


    /**
     * Lists the single card and net-banking row from iconG and titleG.
     */
    class ListViewAdapterGateway extends BaseAdapter{
        ListViewAdapterGateway() {
        }

        @Override
        public int getCount() {
            return titleG.size();

        }

        @Override
        public Object getItem(final int position) {
            return titleG.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final View view = getLayoutInflater().inflate(R.layout.listgroup_upi, null);
            ImageView iconImg = view.findViewById(R.id.iconImg);
            TextView lbListItem = view.findViewById(R.id.lblListItem);
            iconImg.setImageResource(iconG.get(position));
            lbListItem.setText(titleG.get(position));
            // The empty listener makes the icon clickable, so a tap on the icon itself is taken by
            // the icon instead of the list's item click.
            iconImg.setOnClickListener(v -> {
            });
            return view;
        }
    }
    private void payUsingUpi(  String amount,  String upiId,  String name,  String note) {

        Uri uri = Uri.parse("upi://pay").buildUpon()
                .appendQueryParameter("pa", upiId)
                .appendQueryParameter("pn", name)
                .appendQueryParameter("tn", note)
                .appendQueryParameter("tr", MyApplication.transactionIdUpi)
                .appendQueryParameter("am", amount)
                .appendQueryParameter("cu", "INR")
                .build();

        Intent upiPayIntent = new Intent();
        upiPayIntent.setAction(Intent.ACTION_VIEW);
        upiPayIntent.setData(uri);

            // Limits the intent to the app whose row was tapped.
            upiPayIntent.setPackage(defaultSelection);

        // Request code 1 is the code that onActivityResult checks for.
        startActivityForResult(Intent.createChooser(upiPayIntent, "Pay with..."), 1, null);
    }


}
