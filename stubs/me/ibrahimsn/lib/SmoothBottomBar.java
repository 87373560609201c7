// A small stand-in for the smooth bottom bar library's SmoothBottomBar, which no registry here
// serves: it shows the items of its app:menu as tappable labels, highlights the active one and
// reports a tap on another. It has only the members the app calls.
package me.ibrahimsn.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.games.jistar.R;

public class SmoothBottomBar extends LinearLayout {

    private OnItemSelectedListener listener;
    private int itemActiveIndex = 0;

    public SmoothBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SmoothBottomBar);
        int menuRes = a.getResourceId(R.styleable.SmoothBottomBar_menu, 0);
        a.recycle();

        Menu menu = new PopupMenu(context, this).getMenu();
        new MenuInflater(context).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            final int index = i;
            TextView item = new TextView(context);
            item.setText(menu.getItem(i).getTitle());
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 24, 0, 24);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index != itemActiveIndex) {
                        setItemActiveIndex(index);
                        if (listener != null) {
                            listener.onItemSelect(index);
                        }
                    }
                }
            });
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setItemActiveIndex(0);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the highlight only; the listener is not told.
     */
    public void setItemActiveIndex(int index) {
        itemActiveIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView item = (TextView) getChildAt(i);
            boolean active = i == index;
            item.setBackgroundColor(active ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : 0);
            item.setTextColor(ContextCompat.getColor(getContext(), active ? R.color.white : R.color.grey600));
        }
    }

    public int getItemActiveIndex() {
        return itemActiveIndex;
    }
}
