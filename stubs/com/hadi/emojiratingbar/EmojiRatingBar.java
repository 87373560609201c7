// A small stand-in for the emoji rating bar library's EmojiRatingBar, which no registry here
// serves: five tappable choices, AWFUL to GREAT, with AWFUL chosen at the start. It has only the
// members the app calls and reads no custom XML attributes.
package com.hadi.emojiratingbar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EmojiRatingBar extends LinearLayout {

    public interface OnRateChangeListener {
        void onRateChanged(RateStatus rateStatus);
    }

    private static final String[] LABELS = {"Awful", "Bad", "Okay", "Good", "Great"};

    private OnRateChangeListener listener;
    private RateStatus rate = RateStatus.AWFUL;

    public EmojiRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (final RateStatus status : RateStatus.values()) {
            TextView choice = new TextView(context);
            choice.setText(LABELS[status.ordinal()]);
            choice.setGravity(Gravity.CENTER);
            choice.setPadding(0, 16, 0, 16);
            choice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rate = status;
                    showRate();
                    if (listener != null) {
                        listener.onRateChanged(status);
                    }
                }
            });
            addView(choice, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        showRate();
    }

    public void setRateChangeListener(OnRateChangeListener listener) {
        this.listener = listener;
    }

    private void showRate() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView choice = (TextView) getChildAt(i);
            boolean chosen = i == rate.ordinal();
            choice.setTypeface(null, chosen ? Typeface.BOLD : Typeface.NORMAL);
            choice.setAlpha(chosen ? 1f : 0.5f);
        }
    }
}
