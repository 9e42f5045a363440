/*
 * Collects the rest of a job posting (address, requirements, introduction, contact phone, daily
 * hours and work dates). It hands these to a caller through getters that validate the input and
 * throw an Exception carrying a prompt when it is missing or invalid. The Bundle passed in sets
 * the form's mode: its "nature" int hides the date row (1), asks for a date range (2) or asks for
 * separate days (3), and its "isFromHistory" flag can prefill the form from a serialized Job.
 * Touching the hours or dates field opens a dialog whose confirm button writes formatted text back
 * into that field. The hours are also kept as an encoded int in worktime, which getWorkTime
 * returns. The caller supplies what the back and publish buttons do.
 */
package com.raldalor.jianzhitong.view.main.company;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.raldalor.jianzhitong.view.component.calendar.CalendarPickerView;
import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.dataobject.Job;
import com.raldalor.jianzhitong.util.Regex;
import com.raldalor.jianzhitong.util.StringUtil;
import com.raldalor.jianzhitong.view.main.MainView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;

public class FinishPublishView extends MainView {

    // input widgets
    private EditText et_address;
    private EditText et_require;
    private EditText et_intro;
    private EditText et_tel;
    private EditText et_work_time;
    private EditText et_work_date;
    // back button
    private ImageButton back;
    // publish button
    private Button btn_publish;
    // work-date-layout

    private LinearLayout ll_work_date;

    /**
     * Selection mode for the dates dialog, set in init from nature: RANGE for 2, MULTIPLE for 3,
     * and left null for any other value.
     */
    private CalendarPickerView.SelectionMode mode;

    /**
     * Job nature read from the bundle. For 1 the date row is hidden and getWorkDates returns a
     * fixed label without reading the field.
     */
    private int nature;
    /**
     * Daily hours packed as decimal digits HHMMhhmm, i.e. startHour*1000000 + startMinute*10000 +
     * endHour*100 + endMinute, so 9:00 to 17:30 is 9001730. A value of 0 means no hours are chosen
     * and makes getWorkTime throw.
     */
    private int worktime;

    /**
     * Arguments from the caller, read in init under "nature", "isFromHistory" and "jobInfo".
     */
    private Bundle bundle;

    /**
     * 类的构造函数
     *
     * @param context
     * @param bundle
     */
    public FinishPublishView(Context context, Bundle bundle) {
        // The superclass inflates the layout before init runs, so findViewById in init can resolve
        // the widgets.
        super(context, R.layout.activity_en_newpublish2);
        this.bundle = bundle;
        init();
    }

    /**
     * 加载页面
     */
    private void init() {
        et_address = (EditText) findViewById(R.id.station);
        et_require = (EditText) findViewById(R.id.require);
        et_intro = (EditText) findViewById(R.id.intro);
        et_tel = (EditText) findViewById(R.id.number);
        // The phone field starts with the logged-in company's number; setData overwrites it when a
        // historical job is loaded afterwards.
        et_tel.setText(ApplicationContext.getCompany().getTel());
        et_work_time = (EditText) findViewById(R.id.work_time_2);
        et_work_date = (EditText) findViewById(R.id.work_time);
        btn_publish = (Button) findViewById(R.id.publish);
        back = (ImageButton) findViewById(R.id.back);
        ll_work_date = (LinearLayout) findViewById(R.id.ll_work_date);
        // The row is made visible first so that only nature 1 hides it; natures 2 and 3 differ
        // only in mode and hint.
        ll_work_date.setVisibility(View.VISIBLE);
        nature = bundle.getInt("nature");
        if (nature == 1) {
            ll_work_date.setVisibility(View.GONE);
        } else if (nature == 2) {
            mode = CalendarPickerView.SelectionMode.RANGE;
            et_work_date.setHint("选择时间段");
        } else if (nature == 3) {
            mode = CalendarPickerView.SelectionMode.MULTIPLE;
            et_work_date.setHint("选择具体日期");
        }


        // One listener serves both fields and picks the dialog by view id. It acts only on
        // ACTION_DOWN, so a tap opens one dialog rather than one for every move or up event.
        View.OnTouchListener listener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (v.getId()) {
                        case R.id.work_time:
                            showCalender(mode);
                            break;
                        case R.id.work_time_2:
                            showStartAndEndTime();
                            break;
                    }
                }
                // Returning true consumes every touch event, so the EditText's own touch handling
                // does not run. performClick is still called for every event, not only the up
                // event.
                v.performClick();
                return true;
            }
        };

        et_work_time.setOnTouchListener(listener);
        et_work_date.setOnTouchListener(listener);

        // getBoolean yields false when the key is absent, so a bundle without it leaves the form
        // empty apart from the phone number.
        Boolean b = bundle.getBoolean("isFromHistory");
        if (b) {
            // When the flag is true, a Job is expected under "jobInfo".
            setData((Job) bundle.getSerializable("jobInfo"));
        }
    }

    /**
     * Copies a saved job's text fields into the form and restores the hours from the encoded int.
     * The work-date field is not touched here.
     */
    private void setData(Job job) {

        et_tel.setText(job.getTel());
        et_address.setText(job.getAddress());
        et_intro.setText(job.getIntro());
        et_require.setText(job.getRequirement());
        //设置工作时间
        worktime = job.getTime();
        // Non-positive values and values above 23600000 are treated as unset: worktime becomes 0
        // and the field is cleared, so getWorkTime throws until hours are picked again.
        if (worktime<=0||worktime>23600000){
            worktime = 0;
            et_work_time.setText("");
        }else{
            // Peels the digit pairs off from the left. For 9001730: 9001730/1000000 = 9, the
            // remaining 1730/10000 = 0 minutes, 1730/100 = 17, and 9001730 % 100 = 30.
            int startHour = worktime / 1000000;
            int startMinute = (worktime - startHour * 1000000) / 10000;
            int endHour = (worktime - startHour * 1000000 - startMinute * 10000) / 100;
            int endMinute = worktime % 100;
            String sh = "", sm = "", eh = "", s = "";
            // A part whose integer division by 10 is 0 has a single digit, so it gets a leading
            // zero. The same rule pads all four parts to two digits, giving "09:00 ~ 17:30".
            if (startHour / 10 == 0) {
                sh = "0" + startHour;
            } else {
                sh = sh + startHour;
            }
            if (startMinute / 10 == 0) {
                sm = "0" + startMinute;
            } else {
                sm = sm + startMinute;
            }

            if (endHour / 10 == 0) {
                eh = "0" + endHour;
            } else {
                eh = eh + endHour;
            }
            if (endMinute / 10 == 0) {
                s = "0" + endMinute;
            } else {
                s = s + endMinute;
            }

            StringBuffer sb = new StringBuffer();
            sb.append(sh).append(":").append(sm).append(" ~ ");
            sb.append(eh).append(":").append(s);
            et_work_time.setText(sb);
        }
    }

    /**
     * 设置返回监听器
     *
     * @param listener
     */
    public void setBackListener(View.OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    /**
     * 设置发布监听器
     *
     * @param listener
     */
    public void setPublishListener(View.OnClickListener listener) {
        btn_publish.setOnClickListener(listener);
    }

    /**
     * 获得电话
     *
     * @return
     * @throws Exception
     */
    public String getTel() throws Exception {
        // checkNotEmpty gets the prompt to use when the field is blank. The returned text must
        // then match the whole mobile pattern (matches, not find), otherwise an Exception with the
        // phone_invalid string is thrown.
        String telString = checkNotEmpty(et_tel, "请输入应聘电话");
        Matcher matcher = Regex.mobilePattern.matcher(telString);
        if (!matcher.matches()) {
            throw new Exception(context.getResources().getString(R.string.phone_invalid));
        }
        return telString;
    }

    /**
     * 获得地址
     *
     * @return
     * @throws Exception
     */
    public String getAddress() throws Exception {
        return checkNotEmpty(et_address, "请输入详细地址");
    }

    /**
     * 获得要求
     *
     * @return
     */
    public String getRequirement() {
        // The only getter that never throws: requirements are optional, and a blank field gives an
        // empty string.
        return et_require.getText().toString().trim();
    }

    /**
     * 获得简介
     *
     * @return
     * @throws Exception
     */
    public String getIntro() throws Exception {
        return checkNotEmpty(et_intro, "请输入工作简介");
    }

    public Button getPublishButton() {
        return btn_publish;
    }

    //弹出起止时间的选择框
    private void showStartAndEndTime() {

        // Builds a dialog holding two TimePickers in 24-hour mode. They are preset to 9:00 and
        // 17:00 each time it opens, whatever hours were chosen before.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View view = View.inflate(context, R.layout.date_time_dialog, null);
        final TimePicker startTimePicker = (TimePicker) view.findViewById(R.id.datePickerStart);
        final TimePicker endTimePicker = (TimePicker) view.findViewById(R.id.datePickerEnd);


        builder.setView(view);
        startTimePicker.setIs24HourView(true);
        endTimePicker.setIs24HourView(true);
        startTimePicker.setCurrentHour(9);
        endTimePicker.setCurrentHour(17);
        startTimePicker.setCurrentMinute(0);
        endTimePicker.setCurrentMinute(0);

        builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The field is cleared first, then refilled with "HH:mm ~ HH:mm" once the four
                // parts are padded.
                et_work_time.setText("");
                // 设置开始时间
                int startHour = startTimePicker.getCurrentHour();
                int startMinute = startTimePicker.getCurrentMinute();
                //设置结束时间
                int endHour = endTimePicker.getCurrentHour();
                int endMinute = endTimePicker.getCurrentMinute();

                String sh = "", sm = "", eh = "", s = "";
                if (startHour / 10 == 0) {
                    sh = "0" + startHour;
                } else {
                    sh = sh + startHour;
                }

                if (startMinute / 10 == 0) {
                    sm = "0" + startMinute;
                } else {
                    sm = sm + startMinute;
                }

                if (endHour / 10 == 0) {
                    eh = "0" + endHour;
                } else {
                    eh = eh + endHour;
                }
                if (endMinute / 10 == 0) {
                    s = "0" + endMinute;
                } else {
                    s = s + endMinute;
                }

                StringBuffer sb = new StringBuffer();
                sb.append(sh).append(":").append(sm).append(" ~ ");
                sb.append(eh).append(":").append(s);
                // Packs the picked times into worktime in the same HHMMhhmm layout that setData
                // decodes. For example, 8:05 to 12:00 gives 8000000 + 50000 + 1200 + 0 = 8051200.
                worktime = startHour * 1000000 + startMinute * 10000 + endHour * 100 + endMinute;
                et_work_time.setText(sb);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            // Cancelling resets worktime to 0 as well as clearing the text, so getWorkTime throws
            // until hours are confirmed again.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //设置清空
                worktime = 0;
                et_work_time.setText("");
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * 获得工作日期
     *
     * @return
     */
    public String getWorkDates() throws Exception {
        // Nature 1 returns a fixed label, since its date row is hidden. Any other nature needs the
        // text written by the calendar dialog.
        if (nature == 1) {
            return "长期";
        } else {
            return checkNotEmpty(et_work_date, "请输入工作日期");
        }
    }

    /**
     * 获得工作时间
     *
     * @return
     */
    public int getWorkTime() throws Exception {
        // 0 covers hours never picked, a cancelled dialog, and an out-of-range value loaded from a
        // historical job.
        if (worktime == 0) {
            throw new Exception("请输入工作时间");
        } else {
            return worktime;
        }
    }

    /**
     * 显示日历选择框
     *
     * @param mode  多选或时间段
     */
    private void showCalender(CalendarPickerView.SelectionMode mode) {
        // The selectable span runs from one year before the current moment to one year after it.
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        View dialogView = View.inflate(context, R.layout.calender_dialog, null);
        final CalendarPickerView pickerView = (CalendarPickerView) dialogView.findViewById(R.id.calendar_view);
        pickerView.init(lastYear.getTime(), nextYear.getTime()).inMode(mode);
        // Copied into a final local so the anonymous click listener below can read it.
        final CalendarPickerView.SelectionMode mMode = mode;
        AlertDialog theDialog = new AlertDialog.Builder(context).setTitle("选择工作日期").setView(dialogView)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancel also clears any dates already in the field, not just the dialog's
                        // selection.
                        et_work_date.setText("");
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        List<Date> list = pickerView.getSelectedDates();
                        // An empty selection clears the field, which makes getWorkDates throw for
                        // natures 2 and 3.
                        if (list.size() == 0) {
                            et_work_date.setText("");
                        } else {
                            // Only MULTIPLE and RANGE write the field; with any other mode its
                            // text stays as it was.
                            if (mMode == CalendarPickerView.SelectionMode.MULTIPLE) {
                                StringBuilder sBuilder = new StringBuilder();
                                for (Date d : list) {
                                    // Each date's milliseconds are divided by 1000 and cast to int
                                    // seconds for StringUtil.parseTime. The dates are joined with
                                    // commas and the trailing comma is cut off, so three picked
                                    // days give three dates separated by two commas.
                                    String str = StringUtil.parseTime((int) (d.getTime() / 1000));
                                    sBuilder.append(str).append(",");
                                }
                                et_work_date.setText(sBuilder.substring(0, sBuilder.length() - 1));
                            } else {
                                if (mMode == CalendarPickerView.SelectionMode.RANGE) {
                                    // The first and last selected dates are taken as the bounds
                                    // and joined with "~", without the spaces used in the hours
                                    // field.
                                    Date start = list.get(0);
                                    Date end = list.get(list.size() - 1);
                                    String startDate = StringUtil.parseTime((int) (start.getTime() / 1000));
                                    String endDate = StringUtil.parseTime((int) (end.getTime() / 1000));
                                    StringBuilder sBuilder = new StringBuilder();
                                    sBuilder.append(startDate).append("~").append(endDate);
                                    et_work_date.setText(sBuilder);
                                }
                            }
                        }
                        dialogInterface.dismiss();
                    }
                }).create();
        // fixDialogDimens runs from onShow, once the dialog is on screen, rather than before show.
        theDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                pickerView.fixDialogDimens();
            }
        });
        theDialog.show();


    }

}
