package com.lorrelix;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.util.ExpressionCalculator;

/**
 * Debug screen (更多 menu, jexl计算测试): an expression typed (ended with the editor's action) and the
 * keyboard calculator's answer, "null" for one it cannot calculate.
 */
public class JexlUtilTest extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        EditText expression = new EditText(this);
        expression.setSingleLine();
        TextView result = new TextView(this);
        expression.setOnEditorActionListener((v, actionId, event) -> {
            result.setText(String.valueOf(ExpressionCalculator.calculate(v.getText().toString())));
            return true;
        });
        column.addView(expression);
        column.addView(result);
        setContentView(column);
    }
}
