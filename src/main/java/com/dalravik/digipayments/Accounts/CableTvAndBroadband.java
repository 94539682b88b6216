/*
 * Shows the saved customer accounts of one category, either "Cable Tv & Broadband" or "News Paper
 * Rent", and lets the user add an account, delete one by swiping, or open one to see its dues.
 * Every network step goes through a request object that is handed mHandler, and all of its replies
 * come back as handler messages. Each status code drives the next step: it closes dialogs, reloads
 * the list from Realm, or opens AccountView. Fields such as clickedUniqueId, TYPE and BaseUrl are
 * written by click listeners and read later when the matching reply arrives, so a tap must always
 * come before its reply.
 */
package com.dalravik.digipayments.Accounts;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.dalravik.digipayments.AccountView;
import com.dalravik.digipayments.CableBroadbandAccountAdapter;
import com.dalravik.digipayments.Database.DatabaseHelper;
import com.dalravik.digipayments.Helper.SwipeHelper;
import com.dalravik.digipayments.MainActivity;
import com.dalravik.digipayments.R;
import com.dalravik.digipayments.RealmApplication.Table_CableInternetProvider;
import com.dalravik.digipayments.RealmApplication.Table_CustomerServiceAccounts;
import com.dalravik.digipayments.RealmApplication.Table_ImeiData;
import com.dalravik.digipayments.RecyclerViewModels.CableBroadbandAccountsModel;
import com.dalravik.digipayments.RetrofitRequests.CheckCableInternetLoginId;
import com.dalravik.digipayments.RetrofitRequests.LoadCableBroadbandAccountsDelete;
import com.dalravik.digipayments.RetrofitRequests.LoadCableBroadbandAccountsDues;
import com.dalravik.digipayments.RetrofitRequests.LoadCableInternetProviders;
import com.dalravik.digipayments.SpinnerDataTypeClass.CableInternetProviderSpinnerData;
import com.google.android.material.snackbar.Snackbar;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One fragment serves both categories. The "type" argument picks the category, and that choice
 * decides the Realm queries, the list icons and whether the account type spinner is shown.
 */
public class CableTvAndBroadband extends Fragment {
    LinearLayout ll;
    Realm realm;
    View custInfater, view;
    TextView textView, tvText, text;
    Table_CableInternetProvider table_cableInternetProvider;
    DatabaseHelper databaseHelper;
    /**
     * Holds the latest query result. realmSearchQuery both fills this field and returns it, so a
     * category that matches no branch gets back whatever value is already stored here.
     */
    RealmResults<Table_CustomerServiceAccounts> table_customerServiceAccounts;
    /**
     * Rows shown by the list. Swipe and click positions index this list directly, which only works
     * because the adapter is built from this same instance.
     */
    ArrayList<CableBroadbandAccountsModel> cableBroadbandAccountsModels;
    private RecyclerView recyclerView;
    SwipeHelper swipeHelper;
    /**
     * mProgress is the shared loading dialog, with its caption in textView. alertDialog is the
     * add-account popup and is rebuilt on each tap of the add button.
     */
    AlertDialog mProgress, alertDialog;
    RealmResults<Table_CableInternetProvider> table_cableInternetProviderRealmResults;
    Spinner accountType, provider;
    private ArrayAdapter<String> type;
    /**
     * uniqueIdType is the account type sent with the unique id check: "CABLE", "INTERNET" or
     * "NEWSPAPER". loadType is the type filter that the newspaper query uses.
     */
    String uniqueIdType, loadType;
    Table_ImeiData table_imeiData;
    String selectedProvider;
    private String selectedAccountType;
    private Integer logo;
    /**
     * These hand data from the listeners to the handler. The item click sets clickedUniqueId,
     * TYPE, BaseUrl, imeiIdCrr and selectedProviderName, and case 12 reads them to build the
     * AccountView arguments.
     */
    String providerBaseUrl = "", BaseUrl = "", TYPE = "", providerName = "",
            uniqueIdI = "", clickedUniqueId = "", imeiId = "", imeiIdCrr = "", mobile = "", selectedProviderName = "";
    /**
     * One debounce timestamp is shared by every listener below, so a tap on any of them blocks the
     * others for 1000 ms. For example, if the add dialog opens at t=5000 and Save is tapped at
     * t=5600, the difference of 600 is under 1000 and the tap is ignored.
     */
    private long mLastClickTime = 0;




    /**
     * Value of msg.what when msg.arg1 carries a status code for the inner switch in mHandler.
     */
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final String TOAST = "toast";
    /**
     * Value of msg.what when the message Bundle holds display text under the key TOAST.
     */
    public static final int MESSAGE_TOAST = 5;
    /**
     * This is a compile-time true constant, so the status-code switch in mHandler always runs.
     */
    private static final boolean D = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This root view is returned at the end. It also anchors the snackbars and hides the
        // keyboard when tapped.
        custInfater = inflater.inflate(R.layout.cabletvandbroadband_accounts, container, false);
        databaseHelper = new DatabaseHelper(getActivity());
        Bundle bundle = this.getArguments();
        // A missing "type" argument is caught here, which leaves selectedAccountType null for the
        // comparisons below.
        try {
            selectedAccountType = bundle.getString("type");
        } catch (Exception e) {
        }
        // The cable query ignores loadType, so the empty string here has no effect. Any other
        // category gets "NEWSPAPER" as the type filter.
        if (selectedAccountType.equals("Cable Tv & Broadband"))
            loadType = "";
        else
            loadType = "NEWSPAPER";
        ((MainActivity) requireActivity()).enableViews(true, selectedAccountType + " Accounts");
        (requireActivity().findViewById(R.id.bottom_navigation)).setVisibility(View.GONE);
        // Realm must be initialised before getDefaultInstance is called. This instance serves
        // every query in the fragment.
        Realm.init(requireActivity());
        this.realm = Realm.getDefaultInstance();
        // A separate layout for the loading dialog. Its loadingText view becomes textView, whose
        // caption changes with each network step.
        View view = LayoutInflater.from(requireActivity()).inflate(R.layout.alertdialog_layout, null);
        ImageView loadingImage = view.findViewById(R.id.loding);
        textView = view.findViewById(R.id.loadingText);
        Glide.with(requireActivity()).load(R.drawable.loadingflipball_520px).into(loadingImage);
        AlertDialog.Builder mProgressB = new AlertDialog.Builder(getContext());
        // The dialog cannot be cancelled, so it stays on screen until a handler case or LoadData
        // dismisses it.
        mProgressB.setCancelable(false);
        mProgressB.setView(view);
        mProgress = mProgressB.create();
        // The transparent window background means only the inflated layout's own shape is visible.
        Objects.requireNonNull(mProgress.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        recyclerView = custInfater.findViewById(R.id.my_recycler_view);

        // Adds a red "Delete" button under each swiped row. pos is the adapter position, which
        // lines up with cableBroadbandAccountsModels.
        swipeHelper = new SwipeHelper(requireActivity(), recyclerView) {
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {

                underlayButtons.add(new SwipeHelper.UnderlayButton(
                        "Delete", 0, 50,
                        Color.parseColor("#FF3C30"),
                        pos -> new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Are you sure?")
                                .setContentText("All details will be deleted!")
                                .setConfirmText("Yes,delete it!")
                                .setConfirmClickListener(sDialog -> {
                                    sDialog.dismissWithAnimation();
                                    textView.setText("Deleting account...");
                                    mProgress.show();
                                    // These are stored before the request starts, so the handler
                                    // still has the deleted account's id and type when the reply
                                    // comes in.
                                    clickedUniqueId = cableBroadbandAccountsModels.get(pos).getUniqueId();
                                    TYPE = cableBroadbandAccountsModels.get(pos).getAccountType();
                                    // Looks up the row's provider by server id to get the API base
                                    // URL that the delete request goes to.
                                    Table_CableInternetProvider table_cableInternetProvider = realm.where(Table_CableInternetProvider.class).equalTo("serverId", "" + cableBroadbandAccountsModels.get(pos).getProviderServerId()).findFirst();
                                    BaseUrl = table_cableInternetProvider.getApi_base_url();
                                    // Sends the delete to that provider's URL with the row's own
                                    // imei, unique id and type. The reply comes back to mHandler.
                                    new LoadCableBroadbandAccountsDelete(getActivity(), mHandler)
                                            .connect(table_cableInternetProvider.getApi_base_url(), cableBroadbandAccountsModels.get(pos).getImeiId(), cableBroadbandAccountsModels.get(pos).getUniqueId(), cableBroadbandAccountsModels.get(pos).getAccountType());
                                })
                                .setCancelButton("Cancel", sDialog -> sDialog.dismissWithAnimation())
                                .show()
                ));
            }
        };
        // Uses the first device row with status "1". Its imei and mobile are kept in fields, also
        // when offline, for the add dialog and for AccountView in case 12.
        table_imeiData = realm.where(Table_ImeiData.class).equalTo("status", "1").findFirst();
        imeiId = table_imeiData.getImei();
        mobile = table_imeiData.getMobile();
        // Only loads providers when a network is available. Offline, the list stays empty because
        // LoadData is only called from handler cases.
        if (((MainActivity) requireActivity()).checkNetworkConnection()) {
            textView.setText("Fetching accounts...");
            mProgress.show();
            // Passes the device imei, mobile and category. The reply is handled by mHandler, where
            // case 4 fills the list from Realm.
            new LoadCableInternetProviders(getActivity(), mHandler)
                    .connect(table_imeiData.getImei(), table_imeiData.getMobile(), selectedAccountType);
        } else
            Snackbar.make(custInfater, "Check your internet connection and try again !", Snackbar.LENGTH_SHORT).show();

        // Builds and shows a new add-account dialog on every tap, but only while online.
        custInfater.findViewById(R.id.accountAdd).setOnClickListener(v -> {
            // mis-clicking prevention, using threshold of 1000 ms
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            if (((MainActivity) requireActivity()).checkNetworkConnection()) {
                // Only active providers (status "1") of the current category can be chosen.
                table_cableInternetProviderRealmResults = realm.where(Table_CableInternetProvider.class).equalTo("status", "1").equalTo("type", selectedAccountType).findAll();

                ArrayList<CableInternetProviderSpinnerData> lsitSpinner = new ArrayList<>();
                ArrayList<String> accTypeModels = new ArrayList<>();
                // Placeholder at position 0 with an empty URL and a null id. Save refuses position
                // 0, so these values never reach the check request.
                lsitSpinner.add(new CableInternetProviderSpinnerData("", null, "Select one"));
                for (Table_CableInternetProvider cableInternetProvider : table_cableInternetProviderRealmResults) {
                    try {
                        // A provider row whose getters throw NullPointerException is logged and
                        // left out of the spinner, and the rest still load.
                        lsitSpinner.add(new CableInternetProviderSpinnerData("" + cableInternetProvider.getApi_base_url(), cableInternetProvider.getServerId(), "" + cableInternetProvider.getCompany_name()));
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                ArrayAdapter<CableInternetProviderSpinnerData> adapter = new ArrayAdapter<>(requireActivity(), R.layout.spinner_row, R.id.titleSpinnerError, lsitSpinner);
                // Only the cable category offers a type choice. Position 0 is a placeholder, and
                // positions 1 and 2 give "CABLE" and "INTERNET".
                if (selectedAccountType.equals("Cable Tv & Broadband")) {
                    accTypeModels.add("Select Type");
                    accTypeModels.add("CABLE");
                    accTypeModels.add("INTERNET");
                    type = new ArrayAdapter<>(requireActivity(), R.layout.spinner_row, R.id.titleSpinnerError, accTypeModels);
                }
                @SuppressLint("InflateParams") AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                View viewCollection = LayoutInflater.from(getActivity()).inflate(R.layout.popup_cabletvandbroadband_account_add, null);

                provider = viewCollection.findViewById(R.id.provider);
                provider.setAdapter(adapter);
                accountType = viewCollection.findViewById(R.id.type);
                // For "News Paper Rent" the type spinner is hidden, so the visibility test in the
                // Save handler skips the type check.
                if (selectedAccountType.equals("Cable Tv & Broadband")) {
                    accountType.setVisibility(View.VISIBLE);
                    accountType.setAdapter(type);
                } else if (selectedAccountType.equals("News Paper Rent"))
                    accountType.setVisibility(View.GONE);
                builder.setCancelable(false);
                builder.setView(viewCollection);
                alertDialog = builder.create();
                Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Cancel just closes the popup, subject to the same shared 1000 ms debounce.
                viewCollection.findViewById(R.id.paycancel).setOnClickListener(v1 -> {
                    // mis-clicking prevention, using threshold of 1000 ms
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    alertDialog.dismiss();
                });

                alertDialog.show();
                // Each provider selection copies the item's URL, name and id into fields that Save
                // reads later. Choosing the placeholder also marks that row with an error.
                provider.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        TextView errorText = view.findViewById(R.id.titleSpinnerError);

                        if (i == 0) {
                            errorText.setError("Select Gateway Provider");
                        }
                        // Reads the item from the adapter view, so providerBaseUrl and
                        // selectedProvider always match the current spinner position.
                        CableInternetProviderSpinnerData selectedItem = (CableInternetProviderSpinnerData) adapterView.getSelectedItem();
                        providerBaseUrl = selectedItem.getUrl();
                        providerName = selectedItem.getName();
                        selectedProvider = selectedItem.getId();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                if (selectedAccountType.equals("Cable Tv & Broadband")) {
                    accountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            TextView errorText = view.findViewById(R.id.titleSpinnerError);

                            if (i == 0) {
                                errorText.setError("Select Account type");
                            }
                            // Stores the spinner text itself, so the value sent is "CABLE" or
                            // "INTERNET" exactly as listed, or "Select Type" at position 0, which
                            // Save then rejects.
                            uniqueIdType = adapterView.getSelectedItem().toString();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                } else if (selectedAccountType.equals("News Paper Rent"))
                    uniqueIdType = "NEWSPAPER";
                // The entered unique id is read on each Save tap, not when the dialog opens.
                EditText uniqueId = viewCollection.findViewById(R.id.uniqueId);

                // The local checks are a non-empty unique id and a provider and type picked past
                // the placeholders. The reply arrives as codes 7, 8, 10 or 11, and all but 7 close
                // this dialog.
                viewCollection.findViewById(R.id.savepay).setOnClickListener(v1 -> {
                    // Save shares the debounce clock with the add button, so Save is ignored for
                    // the first second after the dialog opens.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    ((MainActivity) requireActivity()).hideKeyboardFrom(requireActivity(), viewCollection);
                    if (((MainActivity) requireActivity()).checkNetworkConnection()) {
                        // Checks run in order: empty id, then provider placeholder, then type
                        // placeholder only when the type spinner is visible. Only the first
                        // failure shows an error.
                        uniqueIdI = uniqueId.getText().toString();
                        if (TextUtils.isEmpty(uniqueIdI))
                            uniqueId.setError("Unique Id could not null");
                        else if (provider.getSelectedItemPosition() == 0)
                            ((TextView) provider.getSelectedView().findViewById(R.id.titleSpinnerError)).setError("Select Gateway Provider");
                        else if (accountType.getVisibility() == View.VISIBLE && accountType.getSelectedItemPosition() == 0)
                            ((TextView) accountType.getSelectedView().findViewById(R.id.titleSpinnerError)).setError("Select Account type");
                        else {
                            // Sends the chosen provider's base URL along with the device imei and
                            // mobile, the entered id, its type and the provider id.
                            textView.setText("Checking UniqueId...");
                            mProgress.show();
                            new CheckCableInternetLoginId(getActivity(), mHandler)
                                    .connect(providerBaseUrl, table_imeiData.getImei(), uniqueIdI, table_imeiData.getMobile(), uniqueIdType, selectedProvider);
                        }
                    } else {
                        // When offline at save time, the popup closes instead of waiting, and a
                        // snackbar explains why.
                        alertDialog.dismiss();
                        Snackbar.make(custInfater, "Check your internet connection and try again !", Snackbar.LENGTH_SHORT).show();
                    }
                });
            } else
                Snackbar.make(custInfater, "Check your internet connection and try again !", Snackbar.LENGTH_SHORT).show();
        });
        // Tapping empty space on the root view hides the soft keyboard, subject to the shared
        // debounce.
        custInfater.setOnClickListener(v -> {
            // mis-clicking prevention, using threshold of 1000 ms
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            ((MainActivity) requireActivity()).hideKeyboardFrom(requireActivity(), custInfater);
        });

        return custInfater;
    }

    /**
     * Receives every reply from the request objects this fragment starts. msg.what picks the kind
     * of message, and msg.arg1 holds the status code when what is MESSAGE_STATE_CHANGE.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after the user left this screen has nothing to show.
            if (!isAdded())
                return;
            switch (msg.what) {
                case MESSAGE_STATE_CHANGE:
                    if (D)
                        switch (msg.arg1) {
                            // Closes both the add popup and the loading dialog without showing any
                            // message.
                            case 17:
                                alertDialog.dismiss();
                                mProgress.dismiss();
                                break;
                            case 4:
                                // fetch the stored accounts and show them in the recyclerview
                                LoadData();
                                break;
                            // An intermediate code. It only changes the caption while the loading
                            // dialog stays up.
                            case 7:
                                textView.setText("Creating account...");
                                break;
                            // The id check failed. Both dialogs close and an error alert is shown,
                            // so the user must reopen the add dialog to try again.
                            case 8:
                                alertDialog.dismiss();
                                mProgress.dismiss();
                                new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Unique Id not found !")
                                        .show();
                                break;
                            // After a successful creation the list is reloaded from Realm before
                            // the success alert is shown.
                            case 10:
                                alertDialog.dismiss();
                                mProgress.dismiss();
                                LoadData();
                                new SweetAlertDialog(requireActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("Create successfull")
                                        .setContentText("Touch account to pay due !")
                                        .show();
                                break;
                            case 11:
                                alertDialog.dismiss();
                                mProgress.dismiss();
                                new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Creation failed ")
                                        .show();
                                break;
                            // Builds the arguments from the fields set by the item click.
                            // imeiIdCrr is the clicked account's imei, while mobile comes from the
                            // device row.
                            case 12:
                                AccountView accountView = new AccountView();
                                Bundle bundle = new Bundle();
                                bundle.putString("uniqId", clickedUniqueId);
                                bundle.putString("imei", imeiIdCrr);
                                bundle.putString("base_url", BaseUrl);
                                bundle.putString("type", TYPE);
                                bundle.putString("mobile", mobile);
                                bundle.putString("providerName", selectedProviderName);
                                accountView.setArguments(bundle);
                                mProgress.dismiss();
                                // AccountView replaces this fragment in the container. Adding it
                                // to the back stack lets Back return to this list.
                                requireActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.fram, accountView)
                                        .addToBackStack(null)
                                        .commit();
                                break;
                            // Reloads the list without any alert. LoadData itself closes the
                            // loading dialog.
                            case 13:
                                LoadData();
                                break;
                            // Closes the loading dialog without any message.
                            case 14:
                                mProgress.dismiss();
                                break;
                            // Codes 0 and 5 share a generic error alert.
                            case 0:
                            case 5:
                                mProgress.dismiss();
                                new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Something went wrong !")
                                        .show();
                                break;
                            default:
                                break;
                        }
                    break;
                // Uses the text the request put in the message Bundle under TOAST as the error
                // alert's title.
                case MESSAGE_TOAST:
                    mProgress.dismiss();
                    new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(msg.getData().getString(TOAST))
                            .show();
                    break;
            }
        }
    };

    /**
     * Rebuilds the list from Realm and wires row clicks to the dues request. It always ends by
     * dismissing the loading dialog, whatever the branch.
     */
    public void LoadData() {
        // findAll returns a result even when nothing matches, so for either known category the
        // empty case goes through the first branch and gives an empty list.
        table_customerServiceAccounts = realmSearchQuery(selectedAccountType, loadType);
        cableBroadbandAccountsModels = new ArrayList<>();
        if (table_customerServiceAccounts != null) {
            for (Table_CustomerServiceAccounts newspaperAccs : table_customerServiceAccounts) {
                // The icon depends only on the category, so it is the same for every row in one
                // load.
                if (selectedAccountType.equals("Cable Tv & Broadband"))
                    logo = R.drawable.ic_router_darkgray_24dp;
                else if (selectedAccountType.equals("News Paper Rent"))
                    logo = R.drawable.ic_newspaper_128px;
                try {
                    // Each account's provider is looked up by its server id. If none matches, the
                    // NullPointerException below skips that account and shows "Model load error".
                    table_cableInternetProvider = realm.where(Table_CableInternetProvider.class).equalTo("serverId", newspaperAccs.getProviderServerId()).findFirst();
                    cableBroadbandAccountsModels.add(new CableBroadbandAccountsModel(table_cableInternetProvider.getCompany_name(), newspaperAccs.getCusName(), newspaperAccs.getType(), newspaperAccs.getUniqueId(), logo,
                            newspaperAccs.getProviderServerId(), newspaperAccs.getImei(), newspaperAccs.getUpiId()));
                } catch (NullPointerException e) {
                    Toast.makeText(getActivity(), "Model load error", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            // A new adapter and layout manager are set on every reload. This replaces the previous
            // rows completely.
            CableBroadbandAccountAdapter accountAdapter = new CableBroadbandAccountAdapter(getActivity(), cableBroadbandAccountsModels);
            RecyclerView.LayoutManager recycleLayout = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(recycleLayout);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(accountAdapter);
            // Tapping a row fetches its dues, and case 12 in mHandler then opens AccountView.
            accountAdapter.onItemClickListener(position -> {
                textView.setText("Fetching due...");
                mProgress.show();
                // These fields are saved before the request goes out because the handler reads
                // them when the reply arrives.
                clickedUniqueId = cableBroadbandAccountsModels.get(position).getUniqueId();
                TYPE = cableBroadbandAccountsModels.get(position).getAccountType();
                Table_CableInternetProvider table_cableInternetProvider = realm.where(Table_CableInternetProvider.class).equalTo("serverId", "" + cableBroadbandAccountsModels.get(position).getProviderServerId()).findFirst();
                BaseUrl = table_cableInternetProvider.getApi_base_url();
                selectedProviderName = table_cableInternetProvider.getCompany_name();
                // Keeps the account's own imei, which may differ from the device imei in imeiId,
                // for the AccountView arguments.
                imeiIdCrr = cableBroadbandAccountsModels.get(position).getImeiId();
                // Sends the request to the provider's base URL taken from Realm, with the
                // account's imei, unique id and type.
                new LoadCableBroadbandAccountsDues(getActivity(), mHandler)
                        .connect(BaseUrl, cableBroadbandAccountsModels.get(position).getImeiId(), cableBroadbandAccountsModels.get(position).getUniqueId(), cableBroadbandAccountsModels.get(position).getAccountType());
            });
            // The long-click listener is empty, so long presses have no effect.
            accountAdapter.onItemLongClickListener(position -> {
            });

        } else {
            // Reached only when realmSearchQuery returns null. That happens for a category outside
            // both branches while the field is still unset.
            mProgress.dismiss();
            Toast toast = Toast.makeText(getActivity(), "No accounts found", Toast.LENGTH_LONG);
            view = toast.getView();
            view.getBackground().setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_IN);
            text = view.findViewById(android.R.id.message);
            text.setTextColor(Color.WHITE);
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        // Runs on every path, so callers such as cases 4 and 13 need not close the loading dialog
        // themselves.
        mProgress.dismiss();
    }

    /*
    This method returns RealmResult fetched with the search query
     */
    private RealmResults<Table_CustomerServiceAccounts> realmSearchQuery(String category, String newspaperType) {
        // For cable, the query keeps active rows whose type is CABLE or INTERNET. The group keeps
        // the OR inside the status filter.
        if (category.equals("Cable Tv & Broadband"))
            return table_customerServiceAccounts = realm.where(Table_CustomerServiceAccounts.class).equalTo("status", "1")
                    .beginGroup().equalTo("type", "CABLE").or().equalTo("type", "INTERNET").endGroup().findAll();
        // For newspapers, the query keeps active rows whose type equals the given filter, which
        // onCreateView sets to "NEWSPAPER".
        if (category.equals("News Paper Rent"))
            return table_customerServiceAccounts = realm.where(Table_CustomerServiceAccounts.class).equalTo("status", "1").equalTo("type", newspaperType).findAll();
        // For any other category nothing is queried, and the field's current value is returned.
        return table_customerServiceAccounts;
    }
}
