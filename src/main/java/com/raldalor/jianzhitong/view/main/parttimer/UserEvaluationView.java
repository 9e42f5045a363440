/*
 * Holds the evaluation screen: good and bad choices, a text box with a remaining-words hint, a
 * publish button and a back button. The role from the constructor only picks the title text. The
 * caller tracks which choice is made, counts the remaining words from its TextWatcher, and enables
 * publishing through changePulishButtonState. The caller reads the typed text back with
 * getJobEvaluation.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.main.MainView;

public class UserEvaluationView extends MainView {

    private LinearLayout ll_good;
    private LinearLayout ll_bad;

    private ImageView img_good;
    private ImageView img_bad;

    private TextView tv_title;
    private TextView tv_grade;

    private ImageButton back;
    private EditText et_evaluation;
    private TextView tv_remaining;

    private TextView btn_published;

    private int role;

    public UserEvaluationView(Context context, int role){
        super(context, R.layout.activity_eveluation_work);
        this.role = role;
        init();
    }

    private void init() {
        ll_good = (LinearLayout) findViewById(R.id.ll_good);
        ll_bad = (LinearLayout) findViewById(R.id.ll_bad);
        img_good = (ImageView) findViewById(R.id.img_good);
        img_bad = (ImageView) findViewById(R.id.img_bad);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        back = (ImageButton) findViewById(R.id.back);
        et_evaluation = (EditText) findViewById(R.id.et_evaluation);
        tv_remaining = (TextView) findViewById(R.id.tv_remaining);
        btn_published = (TextView) findViewById(R.id.btn_published);

        // Roles other than 1 and 2 keep the titles from the layout.
        if(role == 1){
            tv_title.setText("兼职评价");
            tv_grade.setText("兼职评价");
        }else if(role == 2){
            tv_title.setText("兼职者评价");
            tv_grade.setText("兼职者评价");
        }
    }

    public void setEvaluateClickListener(View.OnClickListener listener){
        ll_good.setOnClickListener(listener);
        ll_bad.setOnClickListener(listener);
    }

    /**
     * Both flags are applied as given, so keeping the choices exclusive is up to the caller;
     * passing true twice marks both choices.
     */
    public void changeCheckState(boolean isGood, boolean isBad){
        img_good.setSelected(isGood);
        img_bad.setSelected(isBad);
    }

    public void addEvaluationChangeListener(TextWatcher textWatcher){
        et_evaluation.addTextChangedListener(textWatcher);
    }

    /**
     * The text is trimmed, so input made only of spaces comes back empty.
     */
    public String getJobEvaluation(){
        String jobEvaluation = et_evaluation.getText().toString().trim();
        return jobEvaluation;
    }

    /**
     * Selected and enabled always change together, so the button's look matches whether it accepts
     * clicks; a null argument throws when it is unboxed for the comparison.
     */
    public void changePulishButtonState(Boolean canEnabled){
        if(canEnabled == false){
            btn_published.setSelected(false);
            btn_published.setEnabled(false);
        }else{
            btn_published.setSelected(true);
            btn_published.setEnabled(true);
        }
    }

    /**
     * Only formats the given number into the hint; the caller computes it, and a negative count is
     * shown as is.
     */
    public void changeRemainingWords(int remainWordsCount){
        tv_remaining.setText("还可输入"+ remainWordsCount + "字哟");
    }

    public void setPublishedClickListener(View.OnClickListener listener){
        btn_published.setOnClickListener(listener);
    }

    public void setBackClickListener(View.OnClickListener listener){
        back.setOnClickListener(listener);
    }
}
