package com.games.jistar.utils;

import android.util.Patterns;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Field checks. The layout checks show the message as the field's error when the check fails and
 * clear it when it passes. With required false an empty field passes.
 */
public class Validation {

    private static final String MOBILE = "[6-9][0-9]{9}";
    private static final String NAME = "(?s)\\p{L}.*";
    private static final String REFER = "[A-Za-z0-9]+";
    private static final String BANK_AC = "[0-9]{9,18}";
    private static final String IFSC = "[A-Za-z]{4}0[A-Za-z0-9]{6}";
    private static final String AADHAAR = "[2-9][0-9]{3} ?[0-9]{4} ?[0-9]{4}";
    private static final String PASSPORT = "[A-PR-WY][1-9][0-9] ?[0-9]{4}[1-9]";
    private static final String VOTER_ID = "[A-Z]{3}[0-9]{7}";
    private static final String LICENSE = "[A-Z]{2}[0-9]{2}[ -]?(19|20)[0-9]{2}[0-9]{7}";

    public static boolean hasTextLayout(EditText editText, TextInputLayout layout, String message) {
        return check(layout, !editText.getText().toString().trim().isEmpty(), message);
    }

    public static boolean hasTextLayoutAuto(AutoCompleteTextView textView, TextInputLayout layout, String message) {
        return check(layout, !textView.getText().toString().trim().isEmpty(), message);
    }

    /**
     * Starts with a letter. Also used for free text such as a reason.
     */
    public static boolean isNameLayout(EditText editText, TextInputLayout layout, String message) {
        return check(layout, editText.getText().toString().trim().matches(NAME), message);
    }

    /**
     * A 10-digit Indian mobile number, starting with 6 to 9.
     */
    public static boolean isMobileLayout(EditText editText, TextInputLayout layout, boolean required, String message) {
        return matches(editText, layout, required, MOBILE, message);
    }

    public static boolean isEmailLayout(EditText editText, TextInputLayout layout, boolean required, String message) {
        String text = editText.getText().toString().trim();
        boolean valid = text.isEmpty() ? !required : Patterns.EMAIL_ADDRESS.matcher(text).matches();
        return check(layout, valid, message);
    }

    /**
     * Fails with emptyMessage when the confirm field is empty, and with mismatchMessage when it
     * differs from the first field.
     */
    public static boolean isConfirmPasswordLayout(EditText editText, EditText confirmText, TextInputLayout confirmLayout, String mismatchMessage, String emptyMessage) {
        String confirm = confirmText.getText().toString();
        if (confirm.isEmpty()) {
            return check(confirmLayout, false, emptyMessage);
        }
        return check(confirmLayout, confirm.equals(editText.getText().toString()), mismatchMessage);
    }

    /**
     * Letters and digits.
     */
    public static boolean isReferLayout(EditText editText, TextInputLayout layout, String message) {
        return check(layout, editText.getText().toString().trim().matches(REFER), message);
    }

    /**
     * 9 to 18 digits.
     */
    public static boolean isBankAc(EditText editText, TextInputLayout layout, boolean required, String message) {
        return matches(editText, layout, required, BANK_AC, message);
    }

    /**
     * Four letters, a zero, then six letters or digits, e.g. SBIN0001234.
     */
    public static boolean isIFSC(EditText editText, TextInputLayout layout, boolean required, String message) {
        return matches(editText, layout, required, IFSC, message);
    }

    /**
     * 12 digits, not starting with 0 or 1, optionally in groups of four.
     */
    public static boolean isValidAadhaarNumber(String number) {
        return number.trim().matches(AADHAAR);
    }

    /**
     * A letter (not Q, X or Z), then seven digits, e.g. J8369854.
     */
    public static boolean isValidPassportNo(String number) {
        return number.trim().matches(PASSPORT);
    }

    /**
     * Three letters, then seven digits, e.g. ABC1234567.
     */
    public static boolean isValidVotetIDNo(String number) {
        return number.trim().matches(VOTER_ID);
    }

    /**
     * State code, RTO number, year of issue and seven digits, e.g. MH12 20110012345.
     */
    public static boolean isValidLicenseNo(String number) {
        return number.trim().matches(LICENSE);
    }

    private static boolean matches(EditText editText, TextInputLayout layout, boolean required, String pattern, String message) {
        String text = editText.getText().toString().trim();
        boolean valid = text.isEmpty() ? !required : text.matches(pattern);
        return check(layout, valid, message);
    }

    private static boolean check(TextInputLayout layout, boolean valid, String message) {
        layout.setError(valid ? null : message);
        return valid;
    }
}
