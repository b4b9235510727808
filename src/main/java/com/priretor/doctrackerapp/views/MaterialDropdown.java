/*
 * Wraps a Material exposed dropdown as one custom view. The constructor takes the inner layout and
 * text field from MaterialDropdownBinding, then applies the XML attributes read through the
 * MaterialDropdown styleable. Afterwards, setDropdownList supplies the choices, and getText,
 * setText, getError, setError and focus act on the two inner views.
 */
package com.priretor.doctrackerapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;
import com.priretor.doctrackerapp.R;
import com.priretor.doctrackerapp.databinding.MaterialDropdownBinding;

import java.util.ArrayList;

/**
 * An exposed dropdown menu, inflated from material_dropdown. The selection is read as the field's
 * text; an empty error clears it.
 */
public class MaterialDropdown extends LinearLayout {
    private final TextInputLayout textInputLayout;
    private final MaterialAutoCompleteTextView autoCompleteTextView;

    public MaterialDropdown(@NonNull Context context) {
        this(context, null);
    }

    public MaterialDropdown(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Only the two inner views are kept from the binding, and all later calls go through them.
        MaterialDropdownBinding binding = MaterialDropdownBinding.inflate(LayoutInflater.from(context), this);
        textInputLayout = binding.textInputLayout;
        autoCompleteTextView = binding.autoCompleteTextView;

        // Attributes absent from the XML leave the inner views' defaults in place. The exceptions
        // are hint, which is set even when it is null, and enabled, which falls back to true.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialDropdown);
        textInputLayout.setHint(a.getText(R.styleable.MaterialDropdown_android_hint));
        if (a.hasValue(R.styleable.MaterialDropdown_android_text)) {
            autoCompleteTextView.setText(a.getText(R.styleable.MaterialDropdown_android_text), false);
        }
        if (a.hasValue(R.styleable.MaterialDropdown_android_textSize)) {
            // getDimension already converts sp or dp to pixels, so the size is applied in px to
            // avoid scaling it twice.
            autoCompleteTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    a.getDimension(R.styleable.MaterialDropdown_android_textSize, 0f));
        }
        if (a.hasValue(R.styleable.MaterialDropdown_android_textColor)) {
            autoCompleteTextView.setTextColor(a.getColorStateList(R.styleable.MaterialDropdown_android_textColor));
        }
        if (a.hasValue(R.styleable.MaterialDropdown_android_textStyle)) {
            // The current typeface family is kept and only the style flags change, for example 1
            // for bold, 2 for italic and 3 for both.
            autoCompleteTextView.setTypeface(autoCompleteTextView.getTypeface(),
                    a.getInt(R.styleable.MaterialDropdown_android_textStyle, 0));
        }
        textInputLayout.setEnabled(a.getBoolean(R.styleable.MaterialDropdown_android_enabled, true));
        // recycle hands the TypedArray back for reuse, so no attribute may be read after this
        // line.
        a.recycle();
    }

    public void setDropdownList(ArrayList<String> list) {
        // Each call installs a new adapter, replacing any earlier list. Each row shows one String
        // in a one-line list item.
        autoCompleteTextView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, list));
    }

    @NonNull
    public String getText() {
        return autoCompleteTextView.getText().toString();
    }

    /**
     * Sets the selection without filtering the list down to entries that match it.
     */
    public void setText(String text) {
        autoCompleteTextView.setText(text, false);
    }

    @NonNull
    public String getError() {
        CharSequence error = textInputLayout.getError();
        // A missing error reads as an empty string, so callers can test with isEmpty instead of
        // checking for null.
        return error == null ? "" : error.toString();
    }

    public void setError(String error) {
        textInputLayout.setError(error);
    }

    public void focus() {
        autoCompleteTextView.requestFocus();
    }
}
