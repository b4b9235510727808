/*
 * A labelled text field built as one custom view. The constructor inflates material_edit_text into
 * itself, finds the layout and its field, and applies the MaterialEditText XML attributes to them.
 * With the calendar attribute set, the field is filled from a date dialog. The public methods read
 * and write text and error as Strings, toggle enabled, and pass focus and editor actions on to the
 * inner field.
 */
package com.priretor.doctrackerapp.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.priretor.doctrackerapp.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * A TextInputLayout with its TextInputEditText, inflated from material_edit_text. The text and
 * error are plain Strings, an empty error clears it.
 */
public class MaterialEditText extends LinearLayout {
    private final TextInputLayout textInputLayout;
    private final TextInputEditText editText;

    public MaterialEditText(@NonNull Context context) {
        this(context, null);
    }

    public MaterialEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true puts the layout's views inside this LinearLayout, so the two
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.material_edit_text, this, true);
        textInputLayout = findViewById(R.id.text_input_layout);
        editText = findViewById(R.id.text_input_edit_text);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialEditText);
        textInputLayout.setHint(a.getText(R.styleable.MaterialEditText_android_hint));
        // Text is set even when the attribute is absent, which leaves the field empty.
        editText.setText(a.getText(R.styleable.MaterialEditText_android_text));
        if (a.hasValue(R.styleable.MaterialEditText_android_textSize)) {
            // getDimension returns pixels already, hence the px unit.
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    a.getDimension(R.styleable.MaterialEditText_android_textSize, 0f));
        }
        if (a.hasValue(R.styleable.MaterialEditText_android_textColor)) {
            editText.setTextColor(a.getColorStateList(R.styleable.MaterialEditText_android_textColor));
        }
        if (a.hasValue(R.styleable.MaterialEditText_android_textStyle)) {
            editText.setTypeface(editText.getTypeface(),
                    a.getInt(R.styleable.MaterialEditText_android_textStyle, 0));
        }
        // The input type goes first, because setting it also resets the line count.
        if (a.hasValue(R.styleable.MaterialEditText_android_inputType)) {
            editText.setInputType(a.getInt(R.styleable.MaterialEditText_android_inputType, InputType.TYPE_CLASS_TEXT));
        }
        if (a.getBoolean(R.styleable.MaterialEditText_isNumeric, false)) {
            // isNumeric and isDecimal replace any android:inputType, and the later one wins: with
            // both set to true, the field takes decimal numbers.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (a.getBoolean(R.styleable.MaterialEditText_isDecimal, false)) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        if (a.hasValue(R.styleable.MaterialEditText_android_maxLines)) {
            editText.setMaxLines(a.getInt(R.styleable.MaterialEditText_android_maxLines, 1));
        }
        if (a.hasValue(R.styleable.MaterialEditText_android_imeOptions)) {
            editText.setImeOptions(a.getInt(R.styleable.MaterialEditText_android_imeOptions, 0));
        }
        if (a.hasValue(R.styleable.MaterialEditText_startIconDrawable)) {
            textInputLayout.setStartIconDrawable(a.getDrawable(R.styleable.MaterialEditText_startIconDrawable));
        }
        // After the input type, so a password toggle sees a password field.
        if (a.hasValue(R.styleable.MaterialEditText_endIconMode)) {
            textInputLayout.setEndIconMode(
                    a.getInt(R.styleable.MaterialEditText_endIconMode, TextInputLayout.END_ICON_NONE));
        }
        if (a.getBoolean(R.styleable.MaterialEditText_calendar, false)) {
            // A date field: not typed into, a tap picks the date as yyyy-MM-dd.
            editText.setFocusable(false);
            editText.setOnClickListener(v -> showDatePicker());
        }
        // Routed through setEnable, which callers also use later, so enabling always acts on the
        // TextInputLayout.
        setEnable(a.getBoolean(R.styleable.MaterialEditText_android_enabled, true));
        a.recycle();
    }

    private void showDatePicker() {
        // The dialog opens on the current date in the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        // The picker's month is zero-based, hence month + 1. Padding turns a month of 0 and a day
        // of 5 into "01" and "05", with the year padded to four digits, and setText then replaces
        // whatever the field held.
        new DatePickerDialog(getContext(), (view, year, month, day) ->
                setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @NonNull
    public String getText() {
        // Text that was never set reads as an empty string, never as null.
        return editText.getText() == null ? "" : editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    @NonNull
    public String getError() {
        CharSequence error = textInputLayout.getError();
        return error == null ? "" : error.toString();
    }

    public void setError(String error) {
        textInputLayout.setError(error);
    }

    public void setEnable(boolean enabled) {
        textInputLayout.setEnabled(enabled);
    }

    public void focus() {
        editText.requestFocus();
    }

    /**
     * Lets a caller react to the keyboard's action key, as chosen by imeOptions, without reaching
     * into the inner field.
     */
    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }
}
