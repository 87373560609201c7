// A small stand-in for the OTP/PIN view library's OtpView, which no registry here serves: a
// 4-digit number field whose digits can be masked. It has only the members the app calls and
// reads no custom XML attributes; an android:inputType in the layout is kept.
package com.mukesh;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.ReplacementTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Arrays;

public class OtpView extends AppCompatEditText {

    public OtpView(Context context) {
        this(context, null);
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "inputType") == null) {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        setGravity(Gravity.CENTER);
        setLetterSpacing(1f);
    }

    /**
     * Shows each typed digit as the mask's first character; null shows the digits.
     */
    public void setMaskingChar(String mask) {
        setTransformationMethod(mask == null || mask.isEmpty() ? null : new Mask(mask.charAt(0)));
    }

    private static class Mask extends ReplacementTransformationMethod {
        private final char[] digits = "0123456789".toCharArray();
        private final char[] masks = new char[10];

        Mask(char mask) {
            Arrays.fill(masks, mask);
        }

        @Override
        protected char[] getOriginal() {
            return digits;
        }

        @Override
        protected char[] getReplacement() {
            return masks;
        }
    }
}
