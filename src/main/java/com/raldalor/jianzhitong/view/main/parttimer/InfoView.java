/*
 * Shows and edits a part-timer's profile on the activity_user_info layout, keeping a working
 * Parttimer copy plus the phone, city name and school list given to the constructor. init binds
 * the widgets, fills them through initTextView and installs the click handlers. Tapping a row
 * opens a dialog for that field, and each dialog writes the accepted value into the copy and
 * mirrors it on screen through setTextView. Nothing leaves this view until the update button reads
 * the gender radio group into the copy and passes it to the listener set with setOnUpdateListener.
 */
package com.raldalor.jianzhitong.view.main.parttimer;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.dataobject.Parttimer;
import com.raldalor.jianzhitong.util.ControlsUtil;
import com.raldalor.jianzhitong.util.StringUtil;
import com.raldalor.jianzhitong.view.component.MyEditText;
import com.raldalor.jianzhitong.view.dialog.DateTimePickerDialog;
import com.raldalor.jianzhitong.view.dialog.MyDialog;
import com.raldalor.jianzhitong.view.main.MainView;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InfoView extends MainView
{
    /** 更新用户数据监听器接口 */
    public static interface OnUpdateInfoListener
    {
        void update(Parttimer newinfo);
    }
    
    /** 返回当前编辑的用户对象信息 */
    private OnUpdateInfoListener updateListener;
    
    /**
     * Entries listed by the school dialog; a pick stores the chosen string itself as the school,
     * and updateSchoolArray swaps the array for dialogs opened afterwards.
     */
    private String[] schoolArray;
    /* 当前活动用户对象 */
    private Parttimer user;
    
    /* UI控件变量 */
    private Button btn_update; // 更新按钮
    private ImageButton btn_back; // 返回按钮
    private LinearLayout ll_city_select; // 城市选择
    private TextView tv_city_name;
    private TextView tv_myName; // 用户名
    private TextView tv_myBirthday; // 生日
    private TextView tv_myHeight; // 身高
    private TextView tv_myStatus; // 学历
    private TextView tv_mySchool; // 学校
    private TextView tv_myIntroduce; // 自我介绍
    private TextView tv_myExperience; // 工作经验
    private TextView tv_myEmail; // 邮箱
    private TextView tv_myPhone; // 手机号
    private RadioGroup gender; // 性别
    private LinearLayout ll_nameLayout; // 名字布局
    private LinearLayout ll_birthLayout; // 生日布局
    private LinearLayout ll_heightLayout; // 身高布局
    private LinearLayout ll_introLayout; // 自我介绍布局
    private LinearLayout ll_statusLayout; // 学历布局
    private LinearLayout ll_schoolLayout; // 学校布局
    private LinearLayout ll_exprienceLayout; // 工作经验布局
    private LinearLayout ll_emailLayout; // 电子邮箱布局
    
    /**
     * Read once from the passed user and shown in tv_myPhone; no dialog here edits it.
     */
    private String tel;
    private String city_name;
    
    public InfoView(Context context, Parttimer user, String cityName,
            String[] schoolArray)
    {
        super(context, R.layout.activity_user_info);
        // Dialogs edit this instance made by Parttimer's copy constructor rather than the caller's
        // object, and this is the instance later handed to the update listener.
        this.user = new Parttimer(user);
        this.tel = user.getTel();
        this.city_name = cityName;
        this.schoolArray = schoolArray;
        // init must run after super has inflated the layout and after the fields above are set,
        // since it reads city_name and initTextView reads user and tel.
        init();
    }
    
    private void init()
    {
        // 取得的UI控件
        btn_update = (Button)findViewById(R.id.btn_update);
        btn_back = (ImageButton)findViewById(R.id.btn_back_userinfo);
        tv_myName = (TextView)findViewById(R.id.tv_myName);
        tv_myPhone = (TextView)findViewById(R.id.tv_myPhone);
        tv_myHeight = (TextView)findViewById(R.id.tv_myHeight);
        tv_myStatus = (TextView)findViewById(R.id.tv_myStatus);
        tv_myIntroduce = (TextView)findViewById(R.id.tv_myIntroduce);
        tv_mySchool = (TextView)findViewById(R.id.tv_mySchool);
        tv_myExperience = (TextView)findViewById(R.id.tv_myExperience);
        tv_myEmail = (TextView)findViewById(R.id.tv_myEmail);
        tv_myBirthday = (TextView)findViewById(R.id.tv_myBirthday);
        
        ll_nameLayout = (LinearLayout)findViewById(R.id.ll_user_name);
        ll_birthLayout = (LinearLayout)findViewById(R.id.ll_user_birthday);
        ll_statusLayout = (LinearLayout)findViewById(R.id.ll_user_status);
        ll_heightLayout = (LinearLayout)findViewById(R.id.ll_user_height);
        ll_schoolLayout = (LinearLayout)findViewById(R.id.ll_user_school);
        ll_exprienceLayout = (LinearLayout)findViewById(R.id.ll_user_experience);
        ll_introLayout = (LinearLayout)findViewById(R.id.ll_user_intro);
        ll_emailLayout = (LinearLayout)findViewById(R.id.ll_user_email);
        gender = (RadioGroup)findViewById(R.id.gender);
        
        ll_city_select = (LinearLayout)findViewById(R.id.select_city);
        tv_city_name = (TextView)findViewById(R.id.city_name);
        tv_city_name.setText(city_name);
        
        // 初始化
        initTextView();
        
        // 绑定监听事件
        setInfoClickListener(new View.OnClickListener() // 点击修改信息
                {
                    @Override
                    public void onClick(View v)
                    {
                        // When ControlsUtil.isFastDoubleClick returns true the click is dropped
                        // before any dialog opens.
                        if (ControlsUtil.isFastDoubleClick())
                            return;
                        // One listener serves all eight rows registered in setInfoClickListener;
                        // the row's id picks the dialog, and any other id does nothing.
                        switch (v.getId())
                        {
                            case R.id.ll_user_name:
                                showNameDialog();
                                break;
                            case R.id.ll_user_birthday:
                                showBirthdayDialog();
                                break;
                            case R.id.ll_user_status:
                                showStatusDialog();
                                break;
                            case R.id.ll_user_height:
                                showHeightDialog();
                                break;
                            case R.id.ll_user_school:
                                showSchoolDialog();
                                break;
                            case R.id.ll_user_experience:
                                showExperienceDialog();
                                break;
                            case R.id.ll_user_intro:
                                showIntroDialog();
                                break;
                            case R.id.ll_user_email:
                                showEmailDialog();
                                break;
                            default:
                                break;
                        }
                    }
                });
        
        setTryUpdateListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Gender is read from the radio group only here, at update time: the man button
                // maps to 1, and any other state, including no checked button, maps to 0.
                if (gender.getCheckedRadioButtonId() == R.id.man)
                    user.setGender(1);// 男
                else
                    user.setGender(0);// 女
                // updateListener must have been set through setOnUpdateListener before this click;
                // with none set, this call throws a NullPointerException.
                updateListener.update(user);
            }
        });
    }
    
    /** 设置点击修改信息的监听事件 */
    public void setInfoClickListener(View.OnClickListener l)
    {
        ll_nameLayout.setOnClickListener(l);
        ll_heightLayout.setOnClickListener(l);
        ll_birthLayout.setOnClickListener(l);
        ll_statusLayout.setOnClickListener(l);
        ll_schoolLayout.setOnClickListener(l);
        ll_introLayout.setOnClickListener(l);
        ll_exprienceLayout.setOnClickListener(l);
        ll_emailLayout.setOnClickListener(l);
    }
    
    /**
     * The back button only forwards to the caller's listener; edits held in the working copy are
     * not delivered unless update was pressed.
     */
    public void setBackListener(View.OnClickListener l)
    {
        btn_back.setOnClickListener(l);
    }
    
    /** 设置跳转到省市列表的监听事件 */
    public void setForwardCityListener(View.OnClickListener l)
    {
        ll_city_select.setOnClickListener(l);
    }
    
    /** 取得显示城市名字的TextView */
    public TextView getCityTextView()
    {
        // Lets outside code change the city label directly; the city_name field is only read once,
        // in init.
        return tv_city_name;
    }
    
    /** 更新学校数据分组信息 */
    public void updateSchoolArray(String[] schoolArray)
    {
        // The replacement affects school dialogs opened after this call.
        if (this.schoolArray != null)
        {
            this.schoolArray = null;
        }
        this.schoolArray = schoolArray;
    }
    
    /**
     * init installs the gender-and-update handler through this method; calling it again replaces
     * that handler, so the update button would no longer reach updateListener.
     */
    public void setTryUpdateListener(View.OnClickListener l)
    {
        btn_update.setOnClickListener(l);
    }
    
    /**
     * Fills every field from the working copy with placeholders: height 0 shows 无, birthday 0
     * shows 未设置, and an empty school, intro, experience or email shows 无. It is public, so it can
     * be called again to redraw from the copy.
     */
    public void initTextView()
    {
        tv_myName.setText(StringUtil.nullToEmpty(user.getName()));
        tv_myPhone.setText(tel);
        // The ternary's else branch is user.getHeight() + "cm", so a height of 172 shows 172cm.
        tv_myHeight.setText((user.getHeight() == 0) ? "无" : user.getHeight()
                + "cm");
        if (user.getBday() == 0)
            tv_myBirthday.setText("未设置");
        else
            tv_myBirthday.setText(StringUtil.parseTime(user.getBday()));
        // Status is a 1-based index into education_item, so 0 is treated as unset and rewritten to
        // 1 in the copy itself; status 3, for example, shows array entry 2. A status above the
        // array length would throw ArrayIndexOutOfBoundsException.
        if (user.getStatus() == 0)
            user.setStatus(1);
        tv_myStatus.setText(context.getResources().getStringArray(
                R.array.education_item)[user.getStatus() - 1]);
        tv_mySchool.setText(TextUtils.isEmpty(user.getSchool()) ? "无"
                : user.getSchool());
        tv_myIntroduce.setText(TextUtils.isEmpty(user.getIntro()) ? "无"
                : user.getIntro());
        tv_myExperience.setText(TextUtils.isEmpty(user.getExperience()) ? "无"
                : user.getExperience());
        tv_myEmail.setText(TextUtils.isEmpty(user.getEmail()) ? "无"
                : user.getEmail());
        // Gender 0 checks the button with id male and any other value checks man; the update
        // handler reads back only whether man is checked.
        if (user.getGender() == 0)
            gender.check(R.id.male);
        else
            gender.check(R.id.man);
    }
    
    /**
     * Changes only the label for the given TextView id and ignores unknown ids; each dialog calls
     * the matching Parttimer setter separately.
     */
    private void setTextView(int id, String value)
    {
        switch (id)
        {
            case R.id.tv_myName:
                tv_myName.setText(value);
                break;
            case R.id.tv_myStatus:
                tv_myStatus.setText(value);
                break;
            case R.id.tv_mySchool:
                tv_mySchool.setText(value);
                break;
            case R.id.tv_myExperience:
                tv_myExperience.setText(value);
                break;
            case R.id.tv_myBirthday:
                tv_myBirthday.setText(value);
                break;
            case R.id.tv_myHeight:
                tv_myHeight.setText(value);
                break;
            case R.id.tv_myIntroduce:
                tv_myIntroduce.setText(value);
                break;
            case R.id.tv_myEmail:
                tv_myEmail.setText(value);
                break;
            case R.id.tv_myPhone:
                tv_myPhone.setText(value);
            default:
                break;
        }
    }
    
    public void setOnUpdateListener(OnUpdateInfoListener l)
    {
        this.updateListener = l;
    }
    
    private void showNameDialog()
    {
        View fillView = View.inflate(context,
                R.layout.user_modify_name_dialog, null);
        final MyEditText m_name = (MyEditText)fillView
                .findViewById(R.id.edit_name);
        // Prefills from the label rather than from user, so a null name shows as the empty string
        // set by initTextView's nullToEmpty.
        m_name.setText(tv_myName.getText().toString().trim());
        
        final MyDialog d = new MyDialog(context, this.getView());
        d.setTitle("输入姓名");
        d.setFillView(fillView);
        d.setPositiveButton("确定", new MyDialog.ButtonClickListener()
        {
            @Override
            public boolean handleClick()
            {
                String name = m_name.getText().toString();
                // Empty input closes the dialog and keeps the previous name, so the name cannot be
                // cleared here; non-empty text is stored as typed, untrimmed.
                if (!TextUtils.isEmpty(name))
                {
                    user.setName(name);
                    setTextView(R.id.tv_myName, name);
                }
                return true;
            }
        });
        d.setNegativeButton("取消", new MyDialog.ButtonClickListener()
        {
            @Override
            public boolean handleClick()
            {
                return true;
            }
        });
        d.show();
    }
    
    private void showStatusDialog()
    {
        View fillView = View.inflate(context,
                R.layout.user_modify_list_dialog, null);
        ListView mlist = (ListView)fillView.findViewById(R.id.dialog_list);
        mlist.setVerticalScrollBarEnabled(true);
        // Rows come straight from education_item, so list position p maps to status p + 1,
        // matching the 1-based lookup in initTextView.
        ArrayAdapter<String> adpter = new ArrayAdapter<String>(context,
                R.layout.simple_listview_item,
                context.getResources().getStringArray(R.array.education_item));
        mlist.setAdapter(adpter);
        
        final MyDialog d = new MyDialog(context, this.getView());
        d.setTitle("选择学历");
        d.setFillView(fillView);
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // Tapping the third row (position 2) stores status 3 and shows entry 2; the dialog
                // is dismissed here because it has no confirm button.
                user.setStatus(position + 1);
                setTextView(
                        R.id.tv_myStatus,
                        context.getResources()
                                .getStringArray(R.array.education_item)[position]);
                d.dismiss();
            }
        });
        
        d.setNegativeButton("取消", new MyDialog.ButtonClickListener()
        {
            @Override
            public boolean handleClick()
            {
                return true;
            }
        });
        d.show();
    }
    
    private void showBirthdayDialog()
    {
        Calendar c = Calendar.getInstance();
        
        if (user.getBday() == 0)
            c.set(1990, 0, 1); // 如果没有填写生日，默认设置为1990年1月1号
        else
        {
            // 将以秒为单位的生日转换为Calendar
            c = StringUtil.toCalendar(user.getBday());
        }
        
        // A new picker is built on each tap, so it always opens at the latest stored birthday or
        // the default chosen above.
        DateTimePickerDialog dialog = new DateTimePickerDialog(context, c);
        dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener()
        {
            @Override
            public void OnDateTimeSet(final Calendar targetTime)
            {
                Calendar c = Calendar.getInstance();
                // Any date whose year equals or exceeds the current year is refused: the toast
                // shows, and both user and the label stay unchanged.
                if (targetTime.get(Calendar.YEAR) >= c.get(Calendar.YEAR))
                {
                    Toast.makeText(context, "日期不能是今年", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // Milliseconds are divided by 1000 and narrowed to int, so 86,400,000 ms is stored
                // as 86400; StringUtil.toCalendar gets this value back when the dialog reopens.
                user.setBday((int)(targetTime.getTimeInMillis() / 1000));
                setTextView(R.id.tv_myBirthday,
                        StringUtil.calendarToString(targetTime));
            }
        });
        dialog.show();
    }
    
    private void showSchoolDialog()
    {
        
        View fillView = View.inflate(context,
                R.layout.user_modify_list_dialog, null);
        ListView mlist = (ListView)fillView.findViewById(R.id.dialog_list);
        mlist.setVerticalScrollBarEnabled(true);
        ArrayAdapter<String> adpter = new ArrayAdapter<String>(context,
                R.layout.simple_listview_item, schoolArray);
        mlist.setAdapter(adpter);
        
        final MyDialog d = new MyDialog(context, this.getView());
        d.setTitle("选择学校");
        d.setFillView(fillView);
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // The chosen row's string is both stored as the school and shown, so the school
                // field holds display text, not a list index.
                user.setSchool(schoolArray[position]);
                setTextView(
                        R.id.tv_mySchool,
                        schoolArray[position]);
                d.dismiss();
            }
        });
        
        d.setNegativeButton("取消", new MyDialog.ButtonClickListener()
        {
            @Override
            public boolean handleClick()
            {
                return true;
            }
        });
        d.show();
    }
    
    private void showIntroDialog()
    {
        View fillView = View.inflate(context,
                R.layout.user_modify_longtext_dialog, null);
        final MyEditText m_intro = (MyEditText)fillView
                .findViewById(R.id.edit_name);
        // Prefilled from user rather than the label, so the 无 placeholder never lands in the
        // editor.
        m_intro.setText(user.getIntro());
        m_intro.setHint("发掘自身的价值，展现独特的一面,就是这么任性！");
        m_intro.setHintTextColor(Color.parseColor("#555555"));
        
        final MyDialog d = new MyDialog(context, this.getView());
        d.setTitle("自我介绍");
        d.setFillView(fillView);
        d.setPositiveButton("确定", new MyDialog.ButtonClickListener()
        {
            @Override
            public boolean handleClick()
            {
                String intro = m_intro.getText().toString();
                // As with the name, empty text leaves the stored intro alone, so an intro cannot
                // be removed through this dialog.
                if (!TextUtils.isEmpty(intro))
                {
                    user.setIntro(intro);
                    setTextView(R.id.tv_myIntroduce, intro);
                }
                return true;
            }
        });
        d.setNegativeButton("取消", new MyDialog.ButtonClickListener()
        {
            @Override
            public boolean handleClick()
            {
                return true;
            }
        });
        d.show();
    }
    
    private void showExperienceDialog()
    {
        View fillView = View.inflate(context,
                R.layout.user_modify_longtext_dialog, null);
        final MyEditText m_exp = (MyEditText)fillView
                .findViewById(R.id.edit_name);
        // Reuses the long-text layout and its edit_name field, prefilled from user; the rules
        // below match the intro dialog.
        m_exp.setText(user.getExperience());
        m_exp.setHint("丰富的工作经验能获得更好的兼职机会哦！");
        m_exp.setHintTextColor(Color.parseColor("#555555"));
        final MyDialog d = new MyDialog(context, this.getView());
        d.setTitle("工作经验");
        d.setFillView(fillView);
        d.setPositiveButton("确定", new MyDialog.ButtonClickListener()
        {
            @Override
            public boolean handleClick()
            {
                String searchC = m_exp.getText().toString();
                if (!TextUtils.isEmpty(searchC))
                {
                    user.setExperience(searchC);
                    setTextView(R.id.tv_myExperience, searchC);
                }
                return true;
            }
        });
        d.setNegativeButton("取消", new MyDialog.ButtonClickListener()
        {
            @Override
            public boolean handleClick()
            {
                return true;
            }
        });
        d.show();
    }
    
    private void showEmailDialog()
    {
        View fillView = View.inflate(context,
                R.layout.user_modify_name_dialog, null);
        final MyEditText m_ema = (MyEditText)fillView
                .findViewById(R.id.edit_name);
        // Prefilled from user, so the 无 placeholder is not copied into the editor.
        m_ema.setText(user.getEmail());
        final MyDialog d = new MyDialog(context, this.getView());
        d.setTitle("常用邮箱");
        d.setFillView(fillView);
        d.setPositiveButton("确定", new MyDialog.ButtonClickListener()
        {
            @Override
            public boolean handleClick()
            {
                String searchC = m_ema.getText().toString();
                // Empty input closes with no change; only non-empty input is checked by isEmail.
                if (!TextUtils.isEmpty(searchC))
                {
                    // 校验邮箱格式，不合法时不关闭对话框
                    if (!isEmail(m_ema.getText().toString().trim()))
                    {
                        Toast.makeText(context, "邮箱格式不确，请重新输入！",
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    // Only text that passed isEmail reaches user and the label.
                    user.setEmail(searchC);
                    setTextView(R.id.tv_myEmail, searchC);
                }
                return true;
            }
        });
        d.setNegativeButton("取消", new MyDialog.ButtonClickListener()
        {
            @Override
            public boolean handleClick()
            {
                return true;
            }
        });
        d.show();
    }
    
    public boolean isEmail(String strEmail)
    {
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }
    
    private void showHeightDialog()
    {
        View fillView = View.inflate(context,
                R.layout.user_modify_name_dialog, null);
        final MyEditText m_hei = (MyEditText)fillView
                .findViewById(R.id.edit_name);
        
        // The number input type limits typing to digits, so the NumberFormatException branch below
        // is reached mainly by values beyond int range.
        m_hei.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Height 0 means unset, so the editor opens empty instead of showing 0.
        m_hei.setText((user.getHeight() == 0) ? "" : user.getHeight() + "");
        final MyDialog d = new MyDialog(context, this.getView());
        d.setTitle("输入身高(单位/cm)");
        d.setFillView(fillView);
        d.setPositiveButton("确定", new MyDialog.ButtonClickListener()
        {
            @Override
            public boolean handleClick()
            {
                String searchC = m_hei.getText().toString();
                if (!TextUtils.isEmpty(searchC))
                {
                    // Exactly "0" is refused with a toast and false is returned so the user can
                    // re-enter; empty input instead closes with no change.
                    if (searchC.equals("0"))
                    {
                        Toast.makeText(context, "身高不能为0", Toast.LENGTH_SHORT)
                                .show();
                        return false;
                    }
                    else
                    {
                        try
                        {
                            // Integer.valueOf throws NumberFormatException for text beyond int
                            // range, such as 3000000000; the toast shows and user keeps its old
                            // height.
                            user.setHeight(Integer.valueOf(searchC));
                        }
                        catch (NumberFormatException e)
                        {
                            Toast.makeText(context, "身高数值无效，请重新输入！",
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        // The label shows the typed text plus cm, so 180 becomes 180cm.
                        setTextView(R.id.tv_myHeight, searchC + "cm");
                    }
                }
                return true;
            }
        });
        d.setNegativeButton("取消", new MyDialog.ButtonClickListener()
        {
            @Override
            public boolean handleClick()
            {
                return true;
            }
        });
        d.show();
    }
}
