package lorsavik.app.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import lorsavik.app.activity.LoginActivityPhone;

/**
 * Shared helpers for the screens: keyboard, search filters, URLs, dates, amounts and logout.
 */
public final class CommonUtil {

    /**
     * Hides the keyboard shown for the view's window; the view's own context is used.
     */
    public static void hideKeyboard(Context context, View view) {
        KeyBoard.hideKeyBordWithoutEt(view);
    }

    public static void hideKeyboard(Activity activity) {
        KeyBoard.hideKeyboard(activity);
    }

    public static void hideKeyPad(Activity activity) {
        KeyBoard.hideKeyboard(activity);
    }

    public static void hideKeyBord(View view, EditText editText) {
        KeyBoard.hideKeyBord(view, editText);
    }

    /**
     * Back to in-stock only.
     */
    public static void clearAllStockFilters(AppSharedPreferences prefs, RadioButton inStock) {
        prefs.setAllStock(false);
        inStock.setChecked(true);
    }

    /**
     * Back to all stock.
     */
    public static void clearInStockFilters(AppSharedPreferences prefs, RadioButton allStock) {
        prefs.setAllStock(true);
        allStock.setChecked(true);
    }

    /**
     * Back to in-stock only and all schemes.
     */
    public static void clearProductSearchFilers(AppSharedPreferences prefs, RadioButton inStock, RadioButton allStock, RadioButton schemeAll, CompoundButton schemeOnly) {
        prefs.setAllStock(false);
        prefs.setSearchAllScheme(true);
        inStock.setChecked(true);
        allStock.setChecked(false);
        schemeAll.setChecked(true);
        schemeOnly.setChecked(false);
    }

    /**
     * Back to all stock and all schemes.
     */
    public static void clearProductsFilers(AppSharedPreferences prefs, RadioButton inStock, RadioButton allStock, RadioButton schemeAll, RadioButton schemeOnly) {
        prefs.setAllStock(true);
        prefs.setSearchAllScheme(true);
        inStock.setChecked(false);
        allStock.setChecked(true);
        schemeAll.setChecked(true);
        schemeOnly.setChecked(false);
    }

    public static void clearProductSearchFilers1(AppSharedPreferences prefs, RadioButton inStock, RadioButton allStock, RadioButton schemeAll, RadioButton schemeOnly) {
        clearProductsFilers(prefs, inStock, allStock, schemeAll, schemeOnly);
    }

    /**
     * Back to in-stock only, all schemes and all distributors.
     */
    public static void clearFilers(AppSharedPreferences prefs, RadioButton inStock, RadioButton allStock, RadioButton schemeAll, CompoundButton schemeOnly, RadioButton distAll, RadioButton distSelected) {
        clearProductSearchFilers(prefs, inStock, allStock, schemeAll, schemeOnly);
        prefs.setSearchAllDist(true);
        distAll.setChecked(true);
        distSelected.setChecked(false);
    }

    /**
     * Checks the stock radio that matches the saved preference.
     */
    public static void stockSelection(AppSharedPreferences prefs, RadioButton allStock, RadioButton inStock) {
        if (prefs.getAllStock()) {
            allStock.setChecked(true);
        } else {
            inStock.setChecked(true);
        }
    }

    /**
     * Joined with "," and no spaces, e.g. role IDs "3,7".
     */
    public static String convertArrayToString(ArrayList<String> list) {
        return TextUtils.join(",", list);
    }

    /**
     * Joined with ", " for display.
     */
    public static String convertArrayToString1(ArrayList<String> list) {
        return TextUtils.join(", ", list);
    }

    public static String interceptApiCall(AppSharedPreferences prefs, String url) {
        return prefs.addToURL(url);
    }

    public static String addApiConditions(AppSharedPreferences prefs, String url) {
        return prefs.addToURL(url);
    }

    public static String getUserID(AppSharedPreferences prefs) {
        return prefs.getUserID();
    }

    /**
     * Logs this device out: clears the login state and opens the login screen as a new task.
     */
    public static void logoutDevice(Activity activity, AppSharedPreferences prefs) {
        prefs.setmLoggedIn(false);
        prefs.setVersionCode(false);
        prefs.setRetailer("");
        new DBHelper(activity).deleteAllProducts();
        Intent intent = new Intent(activity, LoginActivityPhone.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /**
     * Reformats date text from one pattern to another. Text that does not parse is returned
     * unchanged.
     */
    public static String changeDateFormate(String date, String fromPattern, String toPattern) {
        try {
            return new SimpleDateFormat(toPattern, Locale.US).format(new SimpleDateFormat(fromPattern, Locale.US).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * A created_at timestamp shown as a date, e.g. "17 Dec 24".
     */
    public static String changeDateFormate(String date) {
        return changeDateFormate(date, "yyyy-MM-dd HH:mm:ss", "dd MMM yy");
    }

    /**
     * A created_at timestamp shown as a time, e.g. "03:30 PM".
     */
    public static String convertToTime(String date) {
        return changeDateFormate(date, "yyyy-MM-dd HH:mm:ss", "hh:mm a");
    }

    /**
     * A server date (yyyy-MM-dd) shown as "17 Dec 2024".
     */
    public static String changeDateFormate1(String date) {
        return changeDateFormate(date, "yyyy-MM-dd", "dd MMM yyyy");
    }

    /**
     * Rupee amount rounded to whole rupees with Indian grouping: "1234567.5" gives
     * "\u20B9 12,34,568".
     */
    public static String getIndianCurrencyWithoutDecimal(String amount) {
        long value = Math.round(Double.parseDouble(amount));
        String digits = String.valueOf(Math.abs(value));
        int cut = digits.length() - 3;
        if (cut > 0) {
            // Groups of two before the last three digits.
            digits = digits.substring(0, cut).replaceAll("\\B(?=(\\d{2})+$)", ",") + "," + digits.substring(cut);
        }
        return "\u20B9 " + (value < 0 ? "-" : "") + digits;
    }

    public static String getIndianCurrencyWithoutDecimal1(String amount) {
        return getIndianCurrencyWithoutDecimal(amount);
    }

    /**
     * Rupee amount with Indian grouping and two decimals: "1234567.5" gives "\u20B9 12,34,567.50".
     */
    public static String indianCurrencyFormat(String amount) {
        String[] parts = String.format(Locale.US, "%.2f", Double.parseDouble(amount)).split("\\.");
        String whole = getIndianCurrencyWithoutDecimal(parts[0]);
        if (parts[0].equals("-0") && !parts[1].equals("00")) {
            whole = "\u20B9 -0";
        }
        return whole + "." + parts[1];
    }

    public static void toastMethod(Context context, String message) {
        ToastMessage.showToast(context, message);
    }
}
