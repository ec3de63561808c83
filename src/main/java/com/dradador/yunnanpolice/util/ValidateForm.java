package com.dradador.yunnanpolice.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Checks form fields in the order added and toasts the first that fails.
 */
public class ValidateForm {
    private final List<Rule> rules = new ArrayList<>();

    /**
     * A field that must not be empty and must match regex (no check when null), and equal sameAs
     * when that is given.
     */
    public void add(Context context, String regex, EditText field, EditText sameAs, String emptyMessage, String wrongMessage) {
        rules.add(new Rule(regex, field, sameAs, emptyMessage, wrongMessage));
    }

    public boolean validateForm() {
        for (Rule rule : rules) {
            String text = rule.field.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showToast(rule.emptyMessage);
                return false;
            }
            boolean wrong = (rule.regex != null && !Pattern.matches(rule.regex, text))
                    || (rule.sameAs != null && !text.equals(rule.sameAs.getText().toString().trim()));
            if (wrong) {
                ToastUtils.showToast(rule.wrongMessage);
                return false;
            }
        }
        return true;
    }

    private static class Rule {
        final String regex;
        final EditText field;
        final EditText sameAs;
        final String emptyMessage;
        final String wrongMessage;

        Rule(String regex, EditText field, EditText sameAs, String emptyMessage, String wrongMessage) {
            this.regex = regex;
            this.field = field;
            this.sameAs = sameAs;
            this.emptyMessage = emptyMessage;
            this.wrongMessage = wrongMessage;
        }
    }
}
