package com.bribeno.xingbooktv.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.bribeno.xingbooktv.custom.bean.FlexibleSeriesBean;
import com.bribeno.xingbooktv.custom.select.SelectableView;

import java.util.ArrayList;

/**
 * Base of the app's screens. Subclasses register it as the global focus listener of their layout,
 * so the focused SelectableView is the one drawn focused.
 */
public class BaseActivity extends AppCompatActivity implements ViewTreeObserver.OnGlobalFocusChangeListener {

    /**
     * The last SelectableView marked focused. Focus moving to any other view leaves it marked.
     */
    private View oldView;

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (newFocus == oldView) return;
        if (newFocus instanceof SelectableView) {
            ((SelectableView) newFocus).setFocused(true);
            if (oldView != null)
                ((SelectableView) oldView).setFocused(false);
            oldView = newFocus;
        }
    }

    /**
     * Parses a JSON array of components, one bean per element. Any error gives an empty list.
     */
    public ArrayList<FlexibleSeriesBean> parseNoHeaderJArray(String strByJson) {
        ArrayList<FlexibleSeriesBean> list = new ArrayList<>();
        try {
            Gson gson = new Gson();
            for (JsonElement element : new JsonParser().parse(strByJson).getAsJsonArray()) {
                list.add(gson.fromJson(element, FlexibleSeriesBean.class));
            }
        } catch (Exception e) {
            list = new ArrayList<>();
        }
        return list;
    }
}
