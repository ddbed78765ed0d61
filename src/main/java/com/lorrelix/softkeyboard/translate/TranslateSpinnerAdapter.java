/*
 * Backs a spinner of language display names: the closed spinner is drawn from spinner_title and
 * the drop-down rows from spinner_item. measureMaxWidth finds the widest name, and each drop-down
 * row is set to that width so the rows line up.
 */
package com.lorrelix.softkeyboard.translate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorrelix.softkeyboard.iran.R;

public class TranslateSpinnerAdapter extends ArrayAdapter<String> {
    private Context context;
    private String[] languages;
    private int maxWidth;

    public TranslateSpinnerAdapter(@NonNull Context context, String[] languages) {
        super(context, R.layout.spinner_item, languages);
        this.context = context;
        this.languages = languages;
    }

    /**
     * Call this before any rows are shown; until then maxWidth is 0 and each drop-down row gets
     * zero width. measure(0, 0) is an UNSPECIFIED spec, so each name is measured at its natural
     * width. The stored value only grows across calls.
     */
    public int measureMaxWidth(ViewGroup parent) {
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.spinner_title,
                parent, false);
        try {
            for (String str : languages) {
                textView.setText(str);
                textView.measure(0, 0);
                maxWidth = Math.max(maxWidth, textView.getMeasuredWidth());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxWidth;
    }

    /**
     * A reused row must be a TextView; its width is forced to the width stored by measureMaxWidth.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(languages[position]);
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        params.width = maxWidth;
        textView.setLayoutParams(params);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_title, parent, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(languages[position]);
        return convertView;
    }
}
