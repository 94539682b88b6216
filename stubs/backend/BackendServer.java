/*
 * Stand-in for the app's backend server and for its service providers' servers, which can't be had
 * here: a small HTTP server on this machine (127.0.0.1 only) that does their work on state held in
 * memory, seeded from seed.json beside this file. A provider's apiUrl is a path on this same server,
 * <base>provider/<id>/. It cannot send an SMS, so it prints each OTP on its console, and otpFor()
 * gives it to a test. Amounts reach it in paise; dues are kept and answered in rupees.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class BackendServer {
    private static final Gson GSON = new Gson();

    static class Provider {
        String id, name, type;
        List<Customer> customers;
    }

    static class Customer {
        String uniqueId, type, name, upiId, rzpAcc;
        BigDecimal due;
    }

    static class Account {
        String providerId, uniqueId, type, name, upiId, rzpAcc, createDate;
    }

    static class Txn {
        String imei, payId, uniqueId, type, providerName, method, receiptNo, cusName, paidDate, paidTime;
        BigDecimal amount;
        boolean captured;
    }

    private final HttpServer http;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final List<Provider> providers;
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, String[]> profiles = new HashMap<>();
    private final Map<String, List<Account>> accounts = new HashMap<>();
    private final Map<String, Txn> txns = new LinkedHashMap<>();
    private int receipts;

    public BackendServer(int port) throws IOException {
        try (Reader seed = new InputStreamReader(BackendServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            providers = new ArrayList<>();
            for (JsonElement provider : GSON.fromJson(seed, JsonObject.class).getAsJsonArray("providers")) {
                providers.add(GSON.fromJson(provider, Provider.class));
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + port + "/";
        http.createContext("/", this::handle);
    }

    public void start() {
        http.start();
        System.out.println("Backend stand-in listening on " + base);
    }

    public void stop() {
        http.stop(0);
    }

    /** The last OTP "sent" to that mobile, as the SMS would have carried it. */
    public synchronized String otpFor(String mobile) {
        return otps.get(mobile);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonObject reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                reply = answer(exchange.getRequestURI().getPath().substring(1).split("/"), body);
            }
            if (reply == null) {
                code = 404;
                reply = reply(false, "No such service");
            }
        } catch (RuntimeException e) {
            code = 400;
            reply = reply(false, "Bad request: " + e);
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private JsonObject answer(String[] path, String body) {
        if (path.length == 3 && path[0].equals("provider")) {
            Provider provider = provider(path[1]);
            if (provider == null) {
                return null;
            }
            JsonObject request = GSON.fromJson(body, JsonObject.class);
            switch (path[2]) {
                case "checkLoginId":
                    return checkLoginId(provider, request);
                case "getAccountDue":
                    return getAccountDue(provider, request);
                case "capturePayment":
                    return capture(provider, request, "Card/Net Banking");
                case "capturePaymentUpi":
                    return capture(provider, request, "UPI");
                default:
                    return null;
            }
        }
        switch (path[0]) {
            case "sendOtp":
                return sendOtp(form(body));
            case "registerDevice":
                return registerDevice(form(body));
            case "getAppDeatails":
                return getAppDetails(form(body));
            case "updateProfile":
                return updateProfile(form(body));
            case "getCableInternetProviders":
                return getProviders(form(body));
            case "getAllTransactions":
                return getAllTransactions(form(body));
            case "createCableInternetAccount":
                return createAccount(GSON.fromJson(body, JsonObject.class));
            case "deleteAccounts":
                return deleteAccount(GSON.fromJson(body, JsonObject.class));
            case "createTxnId":
                return createTxnId();
            case "insertTxn":
                return insertTxn(GSON.fromJson(body, JsonObject.class));
            case "updateTxnReceiptNo":
                return updateTxnReceiptNo(GSON.fromJson(body, JsonObject.class));
            default:
                return null;
        }
    }

    private JsonObject sendOtp(Map<String, String> form) {
        String otp = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        otps.put(form.get("mobile"), otp);
        System.out.println("OTP for " + form.get("mobile") + ": " + otp);
        return reply(true, "OTP sent");
    }

    private JsonObject registerDevice(Map<String, String> form) {
        String mobile = form.get("mobile");
        if (mobile == null || otps.get(mobile) == null || !otps.get(mobile).equals(form.get("otp"))) {
            return reply(false, "Invalid OTP");
        }
        otps.remove(mobile);
        profiles.putIfAbsent(national(mobile), new String[]{"", ""});
        return ok("Device registered", object("post", object("imei", form.get("imei"))));
    }

    private JsonObject getAppDetails(Map<String, String> form) {
        String[] profile = profiles.get(national(form.get("mobile")));
        if (profile == null) {
            return reply(false, "Mobile not registered");
        }
        JsonArray deviceinfo = new JsonArray();
        deviceinfo.add(object("name", profile[0], "email", profile[1]));
        return ok("", object("response", object("deviceinfo", deviceinfo)));
    }

    private JsonObject updateProfile(Map<String, String> form) {
        String[] profile = profiles.get(national(form.get("mobile")));
        if (profile == null) {
            return reply(false, "Mobile not registered");
        }
        profile[0] = form.getOrDefault("name", "");
        profile[1] = form.getOrDefault("email", "");
        return ok("Profile updated", object("name", profile[0], "email", profile[1]));
    }

    private JsonObject getProviders(Map<String, String> form) {
        String imei = form.get("imei");
        JsonArray deviceinfo = new JsonArray();
        for (Provider provider : providers) {
            deviceinfo.add(object("companyName", provider.name, "apiUrl", base + "provider/" + provider.id + "/",
                    "providerServerId", provider.id, "type", provider.type));
        }
        JsonArray accountInfo = new JsonArray();
        for (Account account : accounts.getOrDefault(imei, new ArrayList<>())) {
            accountInfo.add(object("providerServerId", account.providerId, "operatorId", account.providerId,
                    "uniqueId", account.uniqueId, "type", account.type, "createDate", account.createDate,
                    "imeiid", imei, "upiid", account.upiId, "cusName", account.name, "rzpacc", account.rzpAcc));
        }
        return ok("", object("post", object("imei", imei),
                "response", object("deviceinfo", deviceinfo, "accountInfo", accountInfo)));
    }

    private JsonObject checkLoginId(Provider provider, JsonObject request) {
        JsonObject asked = first(request);
        Customer customer = customer(provider, text(asked, "uniqueId"), text(asked, "type"));
        if (customer == null) {
            return reply(false, "Unique Id not found");
        }
        JsonArray loginInfo = new JsonArray();
        loginInfo.add(object("uniqueId", customer.uniqueId, "rzpacc", customer.rzpAcc, "upiid", customer.upiId,
                "cusName", customer.name));
        return ok("", object("response", object("loginInfo", loginInfo), "post", request));
    }

    private JsonObject createAccount(JsonObject request) {
        String imei = text(request, "imei");
        JsonObject asked = first(request);
        List<Account> added = accounts.computeIfAbsent(imei, key -> new ArrayList<>());
        for (Account account : added) {
            if (account.providerId.equals(text(asked, "providerId")) && account.uniqueId.equals(text(asked, "uniqueId"))
                    && account.type.equals(text(asked, "type"))) {
                return reply(false, "Account already added");
            }
        }
        Account account = new Account();
        account.providerId = text(asked, "providerId");
        account.uniqueId = text(asked, "uniqueId");
        account.type = text(asked, "type");
        account.name = text(asked, "cusName");
        account.upiId = text(asked, "upiId");
        account.rzpAcc = text(asked, "rzpAcc");
        account.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        added.add(account);
        return ok("Account created", object("post", request));
    }

    private JsonObject getAccountDue(Provider provider, JsonObject request) {
        JsonObject asked = first(request);
        Customer customer = customer(provider, text(asked, "uniqueId"), text(asked, "type"));
        if (customer == null) {
            return reply(false, "Account not found");
        }
        return ok("", object("response", object("accountInfo", object("due", rupees(customer.due)))));
    }

    private JsonObject deleteAccount(JsonObject request) {
        JsonObject asked = first(request);
        List<Account> added = accounts.getOrDefault(text(asked, "imei"), new ArrayList<>());
        boolean removed = added.removeIf(account -> account.uniqueId.equals(text(asked, "uniqueId"))
                && account.type.equals(text(asked, "type")));
        return removed ? reply(true, "Account deleted") : reply(false, "Account not found");
    }

    private JsonObject createTxnId() {
        String txnid = "TXN" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase(Locale.ROOT);
        return ok("", object("response", object("txnid", txnid)));
    }

    private JsonObject insertTxn(JsonObject request) {
        JsonObject paid = first(request);
        String payId = text(paid, "rzp_payId");
        if (payId == null || txns.containsKey(payId)) {
            return reply(false, "Transaction not inserted");
        }
        Txn txn = new Txn();
        txn.imei = text(request, "imei");
        txn.payId = payId;
        txn.uniqueId = text(paid, "uniqueId");
        txn.type = text(paid, "type");
        txn.amount = paid.get("amount").getAsBigDecimal();
        txn.providerName = text(paid, "providerName");
        txn.method = text(paid, "method");
        stamp(txn);
        txns.put(payId, txn);
        return ok("", object("response", object("affectedrow", payId)));
    }

    private JsonObject capture(Provider provider, JsonObject request, String defaultMethod) {
        Txn txn = txns.get(text(first(request), "rzp_payId"));
        Customer customer = txn == null ? null : customer(provider, txn.uniqueId, txn.type);
        if (txn == null || txn.captured || customer == null) {
            return reply(false, "No pending transaction");
        }
        txn.captured = true;
        txn.receiptNo = String.format(Locale.ROOT, "RCPT%05d", ++receipts);
        txn.method = txn.method != null ? txn.method : defaultMethod;
        txn.cusName = customer.name;
        stamp(txn);
        customer.due = customer.due.subtract(txn.amount.movePointLeft(2));
        return ok("Payment captured", object("response", object("receiptno", txn.receiptNo, "method", txn.method,
                "cusname", customer.name, "createdate", txn.paidDate + " " + txn.paidTime, "due", rupees(customer.due)),
                "post", request));
    }

    private JsonObject updateTxnReceiptNo(JsonObject request) {
        JsonObject receipt = first(request);
        Txn txn = txns.get(text(receipt, "rzp_payId"));
        if (txn == null) {
            return reply(false, "Transaction not found");
        }
        txn.receiptNo = text(receipt, "receiptNo");
        txn.method = text(receipt, "method");
        txn.cusName = text(receipt, "cusName");
        return reply(true, "Receipt stored");
    }

    private JsonObject getAllTransactions(Map<String, String> form) {
        String imei = form.get("imei");
        JsonArray txnInfo = new JsonArray();
        for (Txn txn : txns.values()) {
            if (txn.imei.equals(imei)) {
                txnInfo.add(object("txnType", txn.type, "paidDate", txn.paidDate, "paidTime", txn.paidTime,
                        "status", txn.captured ? "captured" : "created", "payId", txn.payId,
                        "paidAmount", rupees(txn.amount.movePointLeft(2)), "invoiceId", txn.receiptNo,
                        "captureStatus", txn.captured ? "Captured" : "Not Captured", "currency", "INR",
                        "method", txn.method, "providerName", txn.providerName, "uniqueId", txn.uniqueId,
                        "cusName", txn.cusName));
            }
        }
        return ok("", object("post", object("imei", imei), "response", object("txnInfo", txnInfo)));
    }

    private Provider provider(String id) {
        for (Provider provider : providers) {
            if (provider.id.equals(id)) {
                return provider;
            }
        }
        return null;
    }

    private static Customer customer(Provider provider, String uniqueId, String type) {
        for (Customer customer : provider.customers) {
            if (customer.uniqueId.equals(uniqueId) && customer.type.equals(type)) {
                return customer;
            }
        }
        return null;
    }

    private static void stamp(Txn txn) {
        Date now = new Date();
        txn.paidDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(now);
        txn.paidTime = new SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(now);
    }

    /** The number part of "+91 9876543210", as the app sends it after registration. */
    private static String national(String mobile) {
        return mobile == null ? null : mobile.substring(mobile.lastIndexOf(' ') + 1);
    }

    private static String rupees(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static JsonObject first(JsonObject request) {
        return request.getAsJsonArray("postData").get(0).getAsJsonObject();
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int split = pair.indexOf('=');
            if (split > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, split), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(split + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static JsonObject reply(boolean status, String message) {
        return object("status", status, "message", message);
    }

    private static JsonObject ok(String message, JsonObject data) {
        JsonObject reply = reply(true, message);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject object(Object... namesAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            object.add((String) namesAndValues[i], GSON.toJsonTree(namesAndValues[i + 1]));
        }
        return object;
    }
}
