/*
 * Parses each area_list item into a province → city → district-list map and drives three
 * NumberPickers from it. Moving the province wheel refills the city wheel and then the district
 * wheel; moving the city wheel refills only the district wheel. The names confirm reports are read
 * from the wheels' current positions.
 */
package com.brareto.jetli.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.brareto.jetli.R;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Province / city / district wheels in a popup, filled from R.array.area_list. 确定 reports the
 * three names to the listener and closes; 取消 and a touch outside only close.
 */
public class AreaPickerDialog extends PopupWindow implements NumberPicker.OnValueChangeListener, View.OnClickListener {

    /**
     * LinkedHashMap keeps the wheels in resource order. Items that share a province merge into one
     * city map, and a repeated province and city pair replaces the earlier district list.
     */
    private final Map<String, Map<String, String[]>> areas = new LinkedHashMap<>();
    private final NumberPicker provincePicker;
    private final NumberPicker cityPicker;
    private final NumberPicker districtPicker;
    private OnAreaSelectedListener listener;

    public interface OnAreaSelectedListener {
        void onClick(String province, String city, String district);
    }

    public AreaPickerDialog(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_area_picker, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Each item reads "province city district district ...".
        for (String item : context.getResources().getStringArray(R.array.area_list)) {
            // For example, the item "A B x y" stores areas[A][B] = {x, y}. Each item needs a
            // province, a city and at least one district, because fill sets the max value to
            // length - 1.
            String[] parts = item.split(" ");
            Map<String, String[]> cities = areas.get(parts[0]);
            if (cities == null) {
                cities = new LinkedHashMap<>();
                areas.put(parts[0], cities);
            }
            cities.put(parts[1], Arrays.copyOfRange(parts, 2, parts.length));
        }
        View view = getContentView();
        provincePicker = (NumberPicker) view.findViewById(R.id.picker_province);
        cityPicker = (NumberPicker) view.findViewById(R.id.picker_city);
        districtPicker = (NumberPicker) view.findViewById(R.id.picker_district);
        provincePicker.setOnValueChangedListener(this);
        cityPicker.setOnValueChangedListener(this);
        view.findViewById(R.id.area_cancel).setOnClickListener(this);
        view.findViewById(R.id.area_confirm).setOnClickListener(this);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        fill(provincePicker, areas.keySet().toArray(new String[0]));
        // Called by hand so the city and district wheels are filled for the first province and its
        // first city; without this call they would hold no names.
        onValueChange(provincePicker, 0, 0);
    }

    /** Turns the wheels to these names; a name not in the list leaves its wheel where it is. */
    public void setDefaultArea(String province, String city, String district) {
        // Order matters: each select refills the next wheel, so the city is looked up among the
        // chosen province's cities and the district among that city's districts.
        select(provincePicker, province);
        select(cityPicker, city);
        select(districtPicker, district);
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == provincePicker) {
            // A province change resets the city wheel to its first city, then falls through to
            // refill the districts for that city.
            fill(cityPicker, areas.get(value(provincePicker)).keySet().toArray(new String[0]));
        }
        if (picker != districtPicker) {
            fill(districtPicker, areas.get(value(provincePicker)).get(value(cityPicker)));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.area_confirm && listener != null) {
            listener.onClick(value(provincePicker), value(cityPicker), value(districtPicker));
        }
        dismiss();
    }

    private void select(NumberPicker picker, String name) {
        int index = Arrays.asList(picker.getDisplayedValues()).indexOf(name);
        if (index >= 0) {
            // setValue does not fire the value-change listener, so dependent wheels are refilled
            // by calling onValueChange directly.
            picker.setValue(index);
            onValueChange(picker, 0, index);
        }
    }

    private static String value(NumberPicker picker) {
        return picker.getDisplayedValues()[picker.getValue()];
    }

    private static void fill(NumberPicker picker, String[] values) {
        // The names are cleared first so the picker never pairs the new range with the old name
        // array, for example a max of 11 against 5 old city names.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(0);
    }
}
