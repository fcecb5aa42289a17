/*
 * Shared UI helpers: one instance method runs fragment transactions, and static helpers build
 * coloured markup, format numbers and sort bean lists. The stock helpers parse a stock string into
 * a double and pick one of three tiers: exactly zero, up to ten, or above ten. Each colour is
 * resolved through ContextCompat into an int and written into font tags. The two percentage sorts
 * use integerFormatAfterZero and decimalFormateAfterZero as their sort keys. Every sort works in
 * place and returns the list it was given, and Call_Fragment is the only member that needs the
 * singleton from getInstance.
 */
package lorsavik.app.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import lorsavik.app.R;
import lorsavik.app.bean.BestSchemeBestPriceBean;
import lorsavik.app.bean.DistributorBean;
import lorsavik.app.bean.DistributorSearchBean;
import lorsavik.app.bean.ProductsBean;
import lorsavik.app.bean.ReviewDitributorBean;

public class Wrapper {
    /**
     * Created lazily by getInstance and null until the first call.
     */
    public static Wrapper mWrapper = null;

    /**
     * Set only when the singleton is first built, so a later getInstance call with a different
     * Context leaves this pointing at the first one.
     */
    public static Context context;

    /**
     * Private, so the only way to get an instance is through getInstance.
     */
    private Wrapper(Context context) {
        Wrapper.context = context;
    }

    /**
     * The context argument only has an effect on the first call; after that the existing instance
     * is returned unchanged.
     */
    public static Wrapper getInstance(Context context) {
        if (mWrapper == null) {
            mWrapper = new Wrapper(context);
            Wrapper.context = context;
        }
        return mWrapper;
    }

    /**
     * This method is used to open the Fragment, either adding it to or replacing
     * the content of the given container.
     *
     * @param mActivity
     * @param containerId
     * @param addToBackStack
     * @param extra
     * @param isAnimat
     */
    public void Call_Fragment(FragmentActivity mActivity, Fragment fragment, int containerId, boolean addToBackStack, Bundle extra, boolean isAnimat, String action, String isHome, String screenName) {

        // Uses the activity's support FragmentManager, so containerId must be a view inside that
        // activity's layout.
        FragmentManager fgmntMnger = mActivity.getSupportFragmentManager();
        FragmentTransaction fgmntTrans = fgmntMnger.beginTransaction();

        if (isAnimat) {
            // The arguments are, in order, the enter, exit, pop-enter and pop-exit animations, so
            // the last two play when this entry is popped off the back stack.
            fgmntTrans.setCustomAnimations(R.anim.right_to_left_intent, R.anim.left_to_right_intent, R.anim.lfttorghtreverse, R.anim.fourth);
        }

        // A null bundle keeps any arguments already set on the fragment.
        if (extra != null) {
            fragment.setArguments(extra);
        }

        // Both branches choose between add and replace in the same way and differ only in
        // back-stack use and commit style. The back-stack branch records the transaction under the
        // isHome name so a pop can reverse it.
        if (addToBackStack) {
            // The comparison is exact and case-sensitive: only "ADD" stacks the fragment on top,
            // and any other value replaces what is in the container. isHome doubles as the
            // fragment tag, so it can be found later with findFragmentByTag.
            if (action.equals("ADD")) {
                fgmntTrans.add(containerId, fragment, isHome);
            } else {
                fgmntTrans.replace(containerId, fragment, isHome);
            }
            fgmntTrans.addToBackStack(isHome);
            // Allows the commit even after the activity has saved its state, at the cost that this
            // change may be missing if the activity is later restored.
            fgmntTrans.commitAllowingStateLoss();
        } else {
            if (action.equals("ADD")) {
                fgmntTrans.add(containerId, fragment, isHome);
            } else {
                fgmntTrans.replace(containerId, fragment, isHome);
            }
            fgmntTrans.commit();
            // commit only schedules the transaction; running the pending transactions here means
            // the fragment is attached by the time this method returns.
            fgmntMnger.executePendingTransactions();
        }
    }


    /**
     * this method is used to convert the text into bold text
     *
     * @param text
     * @return
     */
    public static SpannableStringBuilder convertNormalStringToBold(String text) {
        SpannableStringBuilder SS = new SpannableStringBuilder(text);
        // The span covers the whole text. INCLUSIVE_INCLUSIVE means characters later inserted at
        // either edge are bold too.
        SS.setSpan(new android.text.style.StyleSpan(Typeface.BOLD), 0, text.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return SS;
    }

    /*
     * Colour Coding Methods
     * */

    /*
     * following method used to set the particular text colour.
     * */
    @SuppressWarnings("deprecation")
    public static String getProductNameColorSpanned(Context pContext, String str_stock, String str_product_name, String str_product_size) {
        // Stays empty if no stock tier matches, for example "NaN", which parses to NaN and fails
        // every comparison.
        String returnString = "";
        // A literal "null" string is treated as no size. The argument itself must not be a null
        // reference.
        if (str_product_size.equals("null")){
            str_product_size ="";
        }
        // Angle brackets in the name would be read as tags in the returned markup, so "Pack <10>"
        // becomes "Pack (10)".
        if (str_product_name.contains("<")){
            str_product_name = str_product_name.replace("<","(");
        }
        if (str_product_name.contains(">")){
            str_product_name = str_product_name.replace(">",")");
        }
        // Tiers: exactly 0 gives the no-stock colour, any value up to 10 (negatives included)
        // gives low stock, and above 10 gives in stock. So "10" is low, "10.5" is in stock and
        // "-3" is low. Non-numeric input throws NumberFormatException.
        if (Double.valueOf(str_stock) == 0) {
            // The colour is written as the signed decimal ARGB int from ContextCompat.getColor,
            // not as a #hex string. Only the zero tier leaves out the space before the name.
            returnString = "<font color=" + ContextCompat.getColor(pContext, R.color.nostock_status) + ">" + str_product_name + "</font><font color=" + ContextCompat.getColor(pContext, R.color.pack_color) + "><small> " + str_product_size + "</font>";
        } else if (Double.valueOf(str_stock) <= 10) {
            returnString = "<font color=" + ContextCompat.getColor(pContext, R.color.lowstock_status) + "> " + str_product_name + "</font><font color=" + ContextCompat.getColor(pContext, R.color.pack_color) + "><small> " + str_product_size + "</font>";
        } else if (Double.valueOf(str_stock) > 10) {
            returnString = "<font color=" + ContextCompat.getColor(pContext, R.color.instock_status) + "> " + str_product_name + "</font><font color=" + ContextCompat.getColor(pContext, R.color.pack_color) + "><small> " + str_product_size + "</font>";
        }
        return returnString;
    }

    /**
     * Builds the same pack-colour size fragment the name builders append, but without a name.
     */
    public static String getProductSize(Context pContext, String str_product_size) {
        String returnString = "<font color=" + ContextCompat.getColor(pContext, R.color.pack_color) + "><small> " + str_product_size + "</font>";
        return returnString;
    }

    @SuppressWarnings("deprecation")
    public static String getProductNameColorCodeSpanned(Context pContext, String str_stock, String str_product_name, String str_product_size, int pColor) {
        String returnString = "";
        if (str_product_size.equals("null")){
            str_product_size ="";
        }
        if (Double.valueOf(str_stock) == 0) {
            returnString = "<font color=" + ContextCompat.getColor(pContext, pColor) + ">" + str_product_name + "</font><font color=" + ContextCompat.getColor(pContext, R.color.pack_color) + "><small> " + str_product_size + "</font>";

        } else if (Double.valueOf(str_stock) <= 10) {
            returnString = "<font color=" + ContextCompat.getColor(pContext, pColor) + "> " + str_product_name + "</font><font color=" + ContextCompat.getColor(pContext, R.color.pack_color) + "><small> " + str_product_size + "</font>";
        } else if (Double.valueOf(str_stock) > 10) {
            returnString = "<font color=" + ContextCompat.getColor(pContext, pColor) + "> " + str_product_name + "</font><font color=" + ContextCompat.getColor(pContext, R.color.pack_color) + "><small> " + str_product_size + "</font>";
        }
        return returnString;
    }



    /**
     * Writes the amount in black, then a space and the benefit type in bold dist_bg_green.
     */
    public static String getBenefitAmtColorSpanned(Context pContext, String str_benefit_amt,String str_benefit_type) {
        String returnString = "<font color=" + ContextCompat.getColor(pContext, R.color.black) + ">" + str_benefit_amt
                + "</font><font color=" + ContextCompat.getColor(pContext, R.color.dist_bg_green) + "><b> " + str_benefit_type + "</font>";
        return returnString;
    }


    /**
     * Sets both the text and the colour of the view and returns the same text. Zero always shows
     * "Nil". For the other tiers, fromStatus "1" shows the raw number: "7" gives "7" in the low
     * colour, while any other fromStatus gives "Low"; "25" gives "Avl". With NaN the view is left
     * untouched and "" is returned.
     */
    public static String getProductStockWithColor(Context pContext, TextView view, String str_stock, String fromStatus){

        String returnString = "";
        if (Double.valueOf(str_stock) == 0) {
            returnString = "Nil";
            view.setText(returnString);
            view.setTextColor(ContextCompat.getColor(pContext, R.color.nostock_status));
        } else if (Double.valueOf(str_stock) <= 10) {

            if(fromStatus.equals("1")){
                returnString = str_stock;
            }else{
                returnString = "Low";
            }
            view.setText(returnString);
            view.setTextColor(ContextCompat.getColor(pContext, R.color.lowstock_status));
        } else if (Double.valueOf(str_stock) > 10) {

            if(fromStatus.equals("1")){
                returnString = str_stock;
            }else{
                returnString = "Avl";
            }
            view.setText(returnString);
            view.setTextColor(ContextCompat.getColor(pContext, R.color.instock_status));
        }
        return returnString;
    }

    /**
     * Uses the same three tiers, each putting a space before the name inside the font tag.
     */
    public static String getProductNameWithColor(Context pContext, String str_stock, String str_product_name) {
        String returnString = "";
        if (Double.valueOf(str_stock) == 0) {
            returnString = "<font color=" + ContextCompat.getColor(pContext, R.color.nostock_status) + "> " + str_product_name + "";
        } else if (Double.valueOf(str_stock) <= 10) {
            returnString = "<font color=" + ContextCompat.getColor(pContext, R.color.lowstock_status) + "> " + str_product_name + "";
        } else if (Double.valueOf(str_stock) > 10) {
            returnString = "<font color=" + ContextCompat.getColor(pContext, R.color.instock_status) + "> " + str_product_name + "";
        }
        return returnString;
    }

    public static String getProductCodeColorSpanned(Context pContext, String str_stock, String str_product_code) {
        String returnString = "";
        // A null Context returns "" without parsing the stock, so getColor is never reached
        // without a Context.
        if (pContext != null) {
            if (Double.valueOf(str_stock) == 0) {
                returnString = "<font color=" + ContextCompat.getColor(pContext, R.color.nostock_status) + ">" + str_product_code + "</font>";
            } else if (Double.valueOf(str_stock) <= 10) {
                returnString = "<font color=" + ContextCompat.getColor(pContext, R.color.lowstock_status) + "> " + str_product_code + "</font>";
            } else if (Double.valueOf(str_stock) > 10) {
                returnString = "<font color=" + ContextCompat.getColor(pContext, R.color.instock_status) + "> " + str_product_code + "</font>";
            }
        }
        return returnString;
    }


    /*
     * following method is used to validate the email*/

    /**
     * @param target
     * @return true if the given email is valid or else false
     */
    public static final boolean isValidEmail(CharSequence target) {
        // Null or empty input returns false before the pattern runs. matches() needs the whole
        // string to fit Patterns.EMAIL_ADDRESS, so a trailing space fails.
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    /**
     * This method is used to restrict the starting space of the edit text
     * example:
     * <p>
     * Wrapper.removeStartingSpaceOfEt(mEt);
     * <p>
     * <p>
     *
     * @param mEt
     */
    public static void removeStartingSpaceOfEt(final EditText mEt) {
        // Each call adds another listener, and it stays on the EditText for its lifetime.
        mEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A leading space clears the whole field, not just the space, so pasting " abc"
                // empties it. The clear fires this callback again with length 0, so it does not
                // loop.
                if (s.length() > 0 && s.subSequence(0, 1).toString().equalsIgnoreCase(" ")) {
                    mEt.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Lowercases everything (default locale), then title-cases the first letter or digit of each
     * run, where any other character starts a new word. "hELLO-wORLD 2x" becomes "Hello-World 2x",
     * because '2' starts the last word and 'x' stays lower.
     */
    public static String titleCaseConversion(String text) {

        StringBuilder converted = new StringBuilder();

        boolean convertNext = true;
        for (char ch : text.toLowerCase().toCharArray()) {
            if (Character.isLetterOrDigit(ch)) {
                if (convertNext) {
                    ch = Character.toTitleCase(ch);
                    convertNext = false;
                }
            } else {
                convertNext = true;
            }
            converted.append(ch);
        }
        return converted.toString();
    }

    /**
     * This method is used to format the amount to at most one decimal place
     *
     * @param pAmount
     * @return
     */
    public static String decimalFormat(String pAmount) {
        // "#.#" keeps at most one decimal and drops a trailing zero, using DecimalFormat's default
        // half-even rounding: "12.0" gives "12" and "3.46" gives "3.5". The default locale's
        // symbols apply, so the separator may be a comma.
        DecimalFormat formatter = new DecimalFormat("#.#");
        String Amount = formatter.format(Double.valueOf(pAmount));
        return String.valueOf(Amount);
    }

    /**
     * This method is used to format the amount to two decimal places
     *
     * @param pAmount
     * @return
     */
    public static String decimalFormateAfterZero(String pAmount) {
        // Null comes back as null. Locale.US forces a '.' separator so the result parses back with
        // Double.parseDouble, as sortByPercentageNew relies on: "5" gives "5.00" and "1.5" gives
        // "1.50".
        if (pAmount != null) {
            DecimalFormat formatter = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            String Amount = formatter.format(Double.valueOf(pAmount));
            return String.valueOf(Amount);
        } else {
            return pAmount;
        }
    }

    public static void animActivityForward(Activity mActivity) {
        // The platform only applies this right after startActivity or finish; the new screen
        // enters from the right.
        mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Changes the incoming activity transition animation
     * from left to rigt
     *
     * @param mActivity
     */
    public static void animActivityBack(Activity mActivity) {
        mActivity.overridePendingTransition(R.anim.right_out, R.anim.left_in);
    }


    /**
     * This method is used to sort the arraylist by distributor name, ignoring case
     *
     * @param pPricesList
     * @return
     */
    public static ArrayList<DistributorBean> sortArrayListByAlphabet(ArrayList<DistributorBean> pPricesList) {
        // Collections.sort is stable, so equal names keep their earlier order. Lowercasing both
        // sides with the default locale makes the order case-insensitive; a null name throws.
        Collections.sort(pPricesList, new Comparator<DistributorBean>() {
            @Override
            public int compare(final DistributorBean object1, final DistributorBean object2) {
                return object1.getDistributorName().toLowerCase().compareTo(object2.getDistributorName().toLowerCase());
            }
        });
        return pPricesList;
    }

    /**
     * This method is used to sort the arraylist by product name
     *
     * @param pPricesList
     * @return
     */
    public static ArrayList<ProductsBean> sortMyCartDetailArrayListByAlphabet(ArrayList<ProductsBean> pPricesList) {
        Collections.sort(pPricesList, new Comparator<ProductsBean>() {
            @Override
            public int compare(final ProductsBean object1, final ProductsBean object2) {
                // Plain String order is case-sensitive, so uppercase sorts first: "Zinc" comes
                // before "aspirin".
                return object1.getProductName().compareTo(object2.getProductName());
            }
        });
        return pPricesList;
    }

    /**
     * This method is used to sort the arraylist by benefit percentage, highest first
     *
     * @param pPricesList
     * @return
     */
    public static ArrayList<BestSchemeBestPriceBean> sortByPercentage(ArrayList<BestSchemeBestPriceBean> pPricesList) {
        Collections.sort(pPricesList, new Comparator<BestSchemeBestPriceBean>() {
            @Override
            public int compare(final BestSchemeBestPriceBean object1, final BestSchemeBestPriceBean object2) {
                // Subtracting object1 from object2 sorts in descending order. Percentages are
                // rounded to whole numbers first, so 12.4 and 11.6 both become 12 and tie. A value
                // that will not parse becomes "", and Integer.parseInt("") throws
                // NumberFormatException.
                return (Integer.parseInt(Wrapper.integerFormatAfterZero(object2.getBenefitPercentage())) - Integer.parseInt(Wrapper.integerFormatAfterZero(object1.getBenefitPercentage())));
            }
        });
        return pPricesList;
    }

    /**
     * This method is used to sort the arraylist by distributor short name
     *
     * @param pPricesList
     * @return
     */
    public static ArrayList<DistributorSearchBean> sortDistributorConnectedArrayListByAlphabet(ArrayList<DistributorSearchBean> pPricesList) {
        Collections.sort(pPricesList, new Comparator<DistributorSearchBean>() {
            @Override
            public int compare(final DistributorSearchBean object1, final DistributorSearchBean object2) {
                // Case-sensitive ordering on the short name.
                return object1.getDistributorShortName().compareTo(object2.getDistributorShortName());
            }
        });
        return pPricesList;
    }
    /**
     * This method is used to convert floats to integers
     *
     * @param pAmount
     * @return
     */
    public static String integerFormatAfterZero(String pAmount) {
        int Amount = 0;
        if (pAmount != null) {
            try {
                // Math.round rounds halves upward: "2.5" gives "3", "-2.5" gives "-2" and "7.49"
                // gives "7". Unparseable input prints the stack trace and returns "".
                Amount = (int) Math.round(Double.parseDouble(pAmount));
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return pAmount;

        }

        return String.valueOf(Amount);
    }
    /**
     * This method is used to sort the arraylist by benefit percentage, highest first
     *
     * @param pPricesList
     * @return
     */
    public static ArrayList<BestSchemeBestPriceBean> sortByPercentageNew(ArrayList<BestSchemeBestPriceBean> pPricesList) {
        Collections.sort(pPricesList, new Comparator<BestSchemeBestPriceBean>() {
            @Override
            public int compare(final BestSchemeBestPriceBean object1, final BestSchemeBestPriceBean object2) {
                // Sorts in descending order on two-decimal values, so 12.4 ranks above 11.6, where
                // sortByPercentage ties them. A null percentage becomes null, and parseDouble then
                // throws NullPointerException.
                return Double.compare(Double.parseDouble(Wrapper.decimalFormateAfterZero(object2.getBenefitPercentage())), Double.parseDouble(Wrapper.decimalFormateAfterZero(object1.getBenefitPercentage())));
            }
        });
        return pPricesList;
    }

    /**
     * This method is used to sort the arraylist by name
     *
     * @param pPricesList
     * @return
     */
    public static ArrayList<ReviewDitributorBean> sortMyCartArrayListByAlphabet(ArrayList<ReviewDitributorBean> pPricesList) {
        Collections.sort(pPricesList, new Comparator<ReviewDitributorBean>() {
            @Override
            public int compare(final ReviewDitributorBean object1, final ReviewDitributorBean object2) {
                // Case-sensitive ordering on getName.
                return object1.getName().compareTo(object2.getName());
            }
        });
        return pPricesList;
    }

    /**
     * Uses the same comparator as sortMyCartDetailArrayListByAlphabet: case-sensitive product name
     * order.
     */
    public static ArrayList<ProductsBean> sortByPreviousOrderProducts(ArrayList<ProductsBean> pPricesList) {
        Collections.sort(pPricesList, new Comparator<ProductsBean>() {
            @Override
            public int compare(final ProductsBean object1, final ProductsBean object2) {
                return object1.getProductName().compareTo(object2.getProductName());
            }
        });
        return pPricesList;
    }

}
