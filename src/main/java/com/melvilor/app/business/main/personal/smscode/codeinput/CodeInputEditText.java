/*
 * A digits-only edit box for an SMS code that reports each typed character and the completed code
 * to one listener. All constructors end in the three-argument one, which sets the input type and
 * length limit and installs a TextWatcher. The watcher reads codeInputListener on every change, so
 * setCodeInputListener can be called at any time. While the listener is null, no callback is made.
 */
package com.melvilor.app.business.main.personal.smscode.codeinput;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.melvilor.app.business.main.personal.smscode.codeinput.callback.CodeInputCallback;

/**
 * 短信验证码输入框: 每输入一个字符回调onInput, 输满CODE_LENGTH位回调onInputFinish
 */
public class CodeInputEditText extends AppCompatEditText {
    // SMS codes are 6 digits.
    public static final int CODE_LENGTH = 6;

    private CodeInputCallback<CodeInputEditText> codeInputListener;

    public CodeInputEditText(Context context) {
        this(context, null);
    }

    public CodeInputEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle as the default style keeps the normal EditText look when the view
        // is built from code or inflated without a style.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CodeInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The LengthFilter cuts what is inserted, so pasting an 8-digit code into an empty box
        // keeps its first 6 digits, and onTextChanged reports only those 6.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (codeInputListener == null) {
                    return;
                }
                // Each inserted character is reported, also when several arrive at once (paste).
                for (int i = start; i < start + count; i++) {
                    // A deletion has count 0 and reports nothing; replacing a selection reports
                    // only the characters that came in.
                    codeInputListener.onInput(CodeInputEditText.this, s.charAt(i));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reported once each time the code becomes complete; deleting a digit and typing
                // it again completes it again.
                if (codeInputListener != null && s.length() == CODE_LENGTH) {
                    codeInputListener.onInputFinish(CodeInputEditText.this, s.toString());
                }
            }
        });
    }

    public void setCodeInputListener(CodeInputCallback<CodeInputEditText> listener) {
        this.codeInputListener = listener;
    }
}
