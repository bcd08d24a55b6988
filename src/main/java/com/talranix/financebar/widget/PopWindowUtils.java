/*
 * Shows a popup picker that lets the user choose one string from an array, then writes the chosen
 * index into a public static field and the chosen text into a static TextView on one of two
 * activities, picked by the whichForm code. showPopWindow inflates the layout, colors the picker
 * through setNumberPickerTextColor and wires the change listener. It then calls locateView, which
 * records the anchor's screen rectangle in the shared static location, and shows the popup at that
 * rectangle's bottom-left corner. All state is class-wide: the views of the last popup are kept,
 * and each selection index persists across calls until it is overwritten.
 */
package com.talranix.financebar.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talranix.financebar.R;
import com.talranix.financebar.homepage.activity.LoanInformationActivity;
import com.talranix.financebar.homepage.activity.PersonalInformationActivity;

import java.lang.reflect.Field;

public class PopWindowUtils {
    /**
     * Each of these holds the index into strs last scrolled to under one whichForm code; the
     * default 0 selects the first entry.
     */
    public static int professionIdentity;
    public static int loanDeadline;
    public static int loanUsage;


    public static int enterpriseType;
    public static int salaryChannel;
    public static int workTime;
    public static int operateYears;
    public static int posTimes;
    public static int licenseTime;
    public static int eBusinessCommerce;
    public static int insureCompany;
    public static int insureOrderTime;
    public static int businessOwnerEnterpriseType;
    public static int houseType;
    public static int houseAge;


    /**
     * Views of the most recently shown popup; every showPopWindow call replaces them.
     */
    private static MyNumberPicker number_picker;
    /**
     * Screen rectangle of the last anchor, written by locateView and read by showPopWindow to
     * position the popup.
     */
    private static Rect location;
    private static TextView cancel_tv;
    private static TextView confirm_tv;

    private static Context mContext;

    /**
     * strs must be non-empty, because the picker's range is 0 to strs.length - 1. pop_modalview is
     * the anchor and must be non-null and attached to a window so it has a screen position.
     * whichForm selects which field and TextView a scroll updates.
     */
    public static void showPopWindow(Context context, final String strs[], View pop_modalview, int versionSdk, final int whichForm) {
        View popWindow = LayoutInflater.from(context).inflate(R.layout.layout_popwindow, null);
        cancel_tv = (TextView) popWindow.findViewById(R.id.cancel_tv);
        confirm_tv = (TextView) popWindow.findViewById(R.id.confirm_tv);
        number_picker = (MyNumberPicker) popWindow.findViewById(R.id.number_picker);
        // Makes the wheel rows and the centered row the same color; the boolean result is not
        // checked, so if the color fails to apply the picker keeps its default text color.
        setNumberPickerTextColor(number_picker, context.getResources().getColor(R.color.line_color));
        // Renders an index as its plain decimal text.
        number_picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                String tmpStr = String.valueOf(i);
                return tmpStr;
            }
        });

        number_picker.setDividerDrawable(context.getResources().getDrawable(R.drawable.num_picker_line));
        number_picker.setDividerPadding(1);
        //滚动事件
        number_picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Fires on every step of the wheel, not on confirm, so the target TextView follows
                // the scroll live. For example, with strs {"A","B","C"} and whichForm 2, scrolling
                // to 1 sets loanDeadline to 1 and shows "B". The target static TextView must
                // already be initialized. Codes not listed reach default and change nothing.
                Log.e("************whichForm =", whichForm + "");
                switch (whichForm) {
                    case 1:
                        professionIdentity = newVal;
                        Log.e("professionIdentity=", professionIdentity + "");
                        LoanInformationActivity.profession_identity_tv.setText(strs[newVal]);
                        break;
                    case 2:
                        loanDeadline = newVal;
                        LoanInformationActivity.loan_deadline_tv.setText(strs[newVal]);
                        break;
                    case 3:
                        loanUsage = newVal;
                        LoanInformationActivity.loan_usage_tv.setText(strs[newVal]);
                        break;
                    case 23:
                        enterpriseType = newVal;
                        PersonalInformationActivity.enterprise_type_tv.setText(strs[newVal]);
                        break;
                    case 24:
                        salaryChannel = newVal;
                        PersonalInformationActivity.salary_channel_tv.setText(strs[newVal]);
                        break;
                    case 25:
                        workTime = newVal;
                        PersonalInformationActivity.work_time_tv.setText(strs[newVal]);
                        break;
                    case 26:
                        operateYears = newVal;
                        PersonalInformationActivity.operate_years_tv.setText(strs[newVal]);
                        break;
                    case 27:
                        posTimes = newVal;
                        PersonalInformationActivity.pos_times_tv.setText(strs[newVal]);
                        break;
                    case 28:
                        licenseTime = newVal;
                        PersonalInformationActivity.license_tv.setText(strs[newVal]);
                        break;
                    case 29:
                        eBusinessCommerce = newVal;
                        PersonalInformationActivity.e_business_commerce_tv.setText(strs[newVal]);
                        break;
                    case 30:
                        insureCompany = newVal;
                        PersonalInformationActivity.insure_company_tv.setText(strs[newVal]);
                        break;
                    case 31:
                        insureOrderTime = newVal;
                        PersonalInformationActivity.insure_order_time_tv.setText(strs[newVal]);
                        break;
                    case 32:
                        businessOwnerEnterpriseType = newVal;
                        PersonalInformationActivity.business_owner_enterprise_type_tv.setText(strs[newVal]);
                        break;
                    case 101:
                        houseType = newVal;
                        PersonalInformationActivity.house_type_tv.setText(strs[newVal]);
                        break;
                    case 102:
                        houseAge = newVal;
                        PersonalInformationActivity.house_age_tv.setText(strs[newVal]);
                        break;

                    default:
                        break;
                }

            }
        });
        number_picker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker numberPicker, int i) {
                switch (i) {
                    default:
                        break;
                }
            }
        });


        //禁止输入框获取焦点
        number_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Maps each index to one string; five strings give the range 0 to 4.
        number_picker.setDisplayedValues(strs);
        number_picker.setMinValue(0);
        number_picker.setMaxValue(strs.length - 1);
        // Without wrapping, the wheel stops at the first and last entries instead of cycling
        // around.
        number_picker.setWrapSelectorWheel(false);
        number_picker.setValue(professionIdentity);//设置默认值
        // Matches the parent's width and wraps the content's height; focusable is set to true so
        // the popup receives touch and key input.
        final PopupWindow popupWindow = new PopupWindow(popWindow, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        // The return value is ignored; the result is read back from the static location field.
        locateView(pop_modalview);
        ColorDrawable cd = new ColorDrawable(0xffffffff);
        popupWindow.setBackgroundDrawable(cd);
        // Gravity TOP|LEFT with the anchor's left and bottom screen coordinates places the popup
        // directly under the anchor.
        popupWindow.showAtLocation(pop_modalview, Gravity.TOP | Gravity.LEFT, location.left, location.bottom);
    }


    /**
     * Returns the view's bounds in screen coordinates and also stores them in location. Returns
     * null for a null view. For a 200x60 view at screen (40, 300), the result is left 40, top 300,
     * right 240, bottom 360.
     */
    public static Rect locateView(View v) {
        int loc_int[] = new int[2];
        if (v == null) return null;
        try {
            v.getLocationOnScreen(loc_int);
        } catch (NullPointerException npe) {
            return null;
        }
        location = new Rect();
        location.left = loc_int[0];
        location.top = loc_int[1];
        location.right = location.left + v.getWidth();
        location.bottom = location.top + v.getHeight();
        return location;
    }


    /**
     * Finds the picker's EditText child, then sets the color on both the private wheel Paint (read
     * by reflection from the runtime class) and that EditText, so the painted rows and the
     * centered row match. It invalidates the view to redraw and returns true on the first success.
     * It returns false if there is no EditText child or if every reflection attempt fails; each
     * failure is logged.
     */
    public static boolean setNumberPickerTextColor(NumberPicker numberPicker,
                                                   int color) {
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    Field selectorWheelPaintField = numberPicker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText) child).setTextColor(color);
                    numberPicker.invalidate();
                    return true;
                } catch (NoSuchFieldException e) {
                    Log.w("setNumberPickr", e);
                } catch (IllegalAccessException e) {
                    Log.w("setNumberPickr", e);
                } catch (IllegalArgumentException e) {
                    Log.w("setNumberPicr", e);
                }
            }
        }
        return false;
    }
}
