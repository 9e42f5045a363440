/*
 * Runs the first step of phone-number verification. It fetches and shows an image captcha, asks
 * for an SMS code for the entered phone number, holds a countdown that controls resending, and
 * checks the typed SMS code before handing off to the next step. Each blocking service call runs
 * through ApplicationContext.asyncWork and reports back only by posting a message code to handler,
 * which performs every view and dialog update. doSend needs the id of the current captcha,
 * doResend and doRequest need the auth string that a successful doSend saved, and index picks both
 * the registration or password check and the screen that follows.
 */
package com.raldalor.jianzhitong.activity.common;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.PreferenceManage;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.util.Regex;
import com.raldalor.jianzhitong.util.ToastUtils;
import com.raldalor.service.user.exception.CaptchaIncorrectException;
import com.raldalor.service.user.vo.Captcha;

import java.util.Timer;
import java.util.TimerTask;

public class MobileAuthFragmentFirst extends BaseUserFragment {

    private TextView tv_send_code;
    private Button btn_next_step;
    private EditText et_phone;
    private EditText et_code;
    private EditText et_tuxing_code;
    private ImageView iv_tuxing_code;

    private ProgressDialog dialog;

    /**
     * Captcha from the last successful generateCode call, written on a worker thread and read by
     * setImage and by the send paths for its id. It stays null until a fetch succeeds, and a
     * failed fetch leaves the previous captcha in place.
     */
    private Captcha captcha;

    /**
     * Copied from MobileAuthActivity.source: 0 selects the registration branch and 1 the
     * password-change branch in doRequest and authSuccess; other values match neither branch.
     */
    private int index;

    private doCountDown docountDown;
    /**
     * Worker and timer threads report results to handler only through these codes, so no
     * background code touches views directly.
     */
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILURE = 2;
    private static final int MSG_REGISTERED = 3;
    private static final int MSG_NOT_REGISTERED = 4;
    private static final int MSG_SEND_SUCCESS = 5;
    private static final int MSG_SEND_FAILURE = 6;
    private static final int MSG_CODE_ERROR = 7;
    private static final int MSG_RESEND_COUNTDOWN_TICK = 8;
    private static final int MSG_RESEND_COUNTDOWN_FINISH = 9;
    private static final int MSG_GENERATE_IAMGE = 10;
    private static final int MSG_CAPTCHA_INCORRECT = 11;

    /**
     * The first timer run fires at once and decrements before posting, so 61 makes the label start
     * at 60 and the finish message arrive after about 60 seconds.
     */
    private static final int RESEND_INTERVAL = 61;

    /**
     * A Handler built with the no-argument constructor attaches to the looper of the thread that
     * creates the fragment, so every branch below runs on that thread.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RESEND_COUNTDOWN_FINISH) {
                resetSendContent();
            } else if (msg.what == MSG_RESEND_COUNTDOWN_TICK) {
                // Reads the counter when the message is handled, not when it was posted, so the
                // number can already be lower; on the last tick it shows 0 just before the finish
                // message replaces the label.
                int remaining = docountDown.getRemaining();
                showSendContent(remaining + "s秒重新发送");
            } else if (msg.what == MSG_REGISTERED) {
                dialog.dismiss();
                ToastUtils.showToast(context, R.string.mobile_registered);
            } else if (msg.what == MSG_NOT_REGISTERED) {
                dialog.dismiss();
                ToastUtils.showToast(context, R.string.mobile_not_registered);
            } else if (msg.what == MSG_SEND_SUCCESS) {
                // Reset cancels any running task and restores the count before start schedules a
                // new task; start alone does not cancel, so two tasks would decrement the same
                // counter.
                docountDown.reset();
                docountDown.start();
                ToastUtils.showToast(context, R.string.send_success);
            } else if (msg.what == MSG_SEND_FAILURE) {
                // Stop cancels any countdown task and keeps the count as it is, so a later resend
                // is still allowed.
                ToastUtils.showToast(context, R.string.send_fail);
                docountDown.stop();
            } else if (msg.what == MSG_CODE_ERROR) {
                dialog.dismiss();
                ToastUtils.showToast(context, R.string.key_error);
            } else if (msg.what == MSG_SUCCESS) {
                dialog.dismiss();
                authSuccess();
            } else if (msg.what == MSG_GENERATE_IAMGE) {
                setImage();
            } else if (msg.what == MSG_CAPTCHA_INCORRECT) {
                // The captcha failure comes only from doSend or doResend, which never show the
                // progress dialog, so there is nothing to dismiss, and the countdown is left
                // untouched.
                ToastUtils.showToast(context, R.string.tuxing_code_error);
            } else if (msg.what == MSG_FAILURE) {
                // Posted by the outer catch in doRequest, for example when isMobileAvailable
                // throws; it only closes the dialog and shows no message.
                dialog.dismiss();
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_auth_fragment_first, container,
                false);
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        et_code = (EditText) view.findViewById(R.id.et_code);
        tv_send_code = (TextView) view.findViewById(R.id.tv_send_code);
        tv_send_code.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
        btn_next_step = (Button) view.findViewById(R.id.btn_next_step_1);
        ImageView iv_jindu = (ImageView) view.findViewById(R.id.iv_jindu);
        et_tuxing_code = (EditText) view.findViewById(R.id.et_tuxing_code);
        iv_tuxing_code = (ImageView) view.findViewById(R.id.tuxing_code);

        // The button stays disabled until both the phone field and the SMS code field contain
        // text, as rechecked by the text watchers.
        btn_next_step.setSelected(false);
        btn_next_step.setEnabled(false);

        index = MobileAuthActivity.source;
        switch (index) {
        case 0:
            iv_jindu.setImageResource(R.drawable.zhucezhanghao_jindutiao_1);
            break;
        case 1:
            iv_jindu.setImageResource(R.drawable.xiugaimima_jindutiao_1);
            break;
        default:
            break;
        }

        // Created only once per fragment instance, so if the view is rebuilt, a countdown already
        // running keeps its state.
        if (docountDown == null) {
            docountDown = new doCountDown();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // stop cancels the pending task, and cancelling the Timer ends its background thread,
        // after which that Timer can schedule nothing further.
        if (docountDown != null) {
            docountDown.stop();
            docountDown.countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListener();

        // Listeners are wired first, then the captcha request starts; the image appears once
        // MSG_GENERATE_IAMGE is handled.
        generateCode();
    }

    private void generateCode() {
        ApplicationContext.asyncWork(new Runnable() {

            @Override
            public void run() {
                try {
                    captcha = JanitorServices.getAuthService().generateCaptcha();
                    handler.sendEmptyMessage(MSG_GENERATE_IAMGE);

                } catch (Exception e) {
                    // A failed fetch is only logged and posts no message, so the old image stays
                    // and the user can tap it to try again.
                    e.printStackTrace();
                }

            }
        });
    }

    private void initListener() {
        index = MobileAuthActivity.source;
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("正在验证...");

        // Both watchers recompute the same condition on every edit, so clearing either field
        // disables the button again.
        et_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isNextStepCilckable()) {
                    btn_next_step.setSelected(true);
                    btn_next_step.setEnabled(true);
                } else {
                    btn_next_step.setSelected(false);
                    btn_next_step.setEnabled(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isNextStepCilckable()) {
                    btn_next_step.setSelected(true);
                    btn_next_step.setEnabled(true);
                } else {
                    btn_next_step.setSelected(false);
                    btn_next_step.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btn_next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRequest();
            }
        });

        tv_send_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The choice between send and resend depends on the label text. While it shows the
                // initial label, including after a failed first send, a fresh authDevice call is
                // made. Once the countdown has changed the label, a tap resends only after the
                // count has reached 0, so taps during the countdown do nothing.
                if (tv_send_code.getText().toString().trim().equals("获取验证码")) {
                    Log.i("test", "send");
                    doSend();
                } else {
                    if (docountDown.getRemaining() <= 0) {
                        Log.i("test", "reSend");
                        doResend();
                    }
                }
            }
        });

        iv_tuxing_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new captcha replaces captcha and its id, and the next send uses them.
                generateCode();
            }
        });
    }

    /**
     * The checks run in order: empty phone, phone pattern, empty captcha text. The first one that
     * fails shows a toast and no network call is made.
     */
    private void doSend() {
        final String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            toast(R.string.phone_null);
        } else if (!Regex.mobilePattern.matcher(phone).matches()) {
            toast("请输入正确的手机号");
        } else {
            final String tuxing_code = et_tuxing_code.getText().toString().trim();
            if (TextUtils.isEmpty(tuxing_code)) {
                toast(R.string.tuxing_code_null);
            } else {
                ApplicationContext.asyncWork(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If no captcha has been fetched yet, captcha is null and this throws
                            // NullPointerException, which the generic catch turns into
                            // MSG_SEND_FAILURE.
                            String id = captcha.getId();
                            String authString = JanitorServices.getAuthService().authDevice(phone, id,
                                    tuxing_code);
                            // The auth string is saved before success is posted, so doResend and
                            // doRequest can read it as soon as the countdown starts.
                            PreferenceManage.setAuthString(authString);
                            handler.sendEmptyMessage(MSG_SEND_SUCCESS);
                        } catch (CaptchaIncorrectException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(MSG_CAPTCHA_INCORRECT);
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(MSG_SEND_FAILURE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs the same input checks as doSend but first requires the saved auth string. The phone is
     * only validated here; the service call receives the auth string, the captcha id and the
     * captcha text.
     */
    private void doResend() {
        final String authString = PreferenceManage.getAuthString();
        if (TextUtils.isEmpty(authString)) {
            toast("authString null");
        } else {
            final String phone = et_phone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                toast(R.string.phone_null);
            } else if (!Regex.mobilePattern.matcher(phone).matches()) {
                toast("请输入正确的手机号");
            } else {
                final String tuxing_code = et_tuxing_code.getText().toString().trim();
                if (TextUtils.isEmpty(tuxing_code)) {
                    toast(R.string.tuxing_code_null);
                } else {
                    ApplicationContext.asyncWork(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String id = captcha.getId();
                                JanitorServices.getAuthService().resendAuthToDevice(authString, id,
                                        tuxing_code);
                                handler.sendEmptyMessage(MSG_SEND_SUCCESS);
                            } catch (CaptchaIncorrectException e) {
                                handler.sendEmptyMessage(MSG_CAPTCHA_INCORRECT);
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(MSG_SEND_FAILURE);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Checks the phone against mobilePattern, then the code against authKeyPattern. With no saved
     * auth string it returns without a message and without showing the dialog.
     */
    private void doRequest() {
        final String phone = et_phone.getText().toString().trim();
        final String code = et_code.getText().toString().trim();
        
        if (!Regex.mobilePattern.matcher(phone).matches()) {
            ToastUtils.showToast(getActivity(), R.string.phone_invalid);
        } else if (!Regex.authKeyPattern.matcher(code).matches()) {
            Toast.makeText(getActivity(), R.string.key_invalid, Toast.LENGTH_SHORT).show();
        } else {
            final String key = code;
            final String authString = PreferenceManage.getAuthString();
            if (!TextUtils.isEmpty(authString)) {
                dialog.show();
                ApplicationContext.asyncWork(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // The Boolean is unboxed in the ifs below, so a null result throws
                            // NullPointerException, which reaches the outer catch and becomes
                            // MSG_FAILURE.
                            Boolean isRegist = JanitorServices.getUserService().isMobileAvailable(phone);
                            // For registration, the SMS code is checked only when
                            // isMobileAvailable returns true; false posts MSG_REGISTERED.
                            if (index == 0) {// 注册
                                if (isRegist) {
                                    try {
                                        JanitorServices.getAuthService().checkDeviceAuthCode(authString, key);
                                        handler.sendEmptyMessage(MSG_SUCCESS);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Any exception from checkDeviceAuthCode is caught by this
                                        // inner catch and reported as a code error, not as
                                        // MSG_FAILURE.
                                        handler.sendEmptyMessage(MSG_CODE_ERROR);
                                    }
                                } else {
                                    handler.sendEmptyMessage(MSG_REGISTERED);
                                }
                            } else if (index == 1) {// 修改密码
                                // For a password change the test is reversed: true posts
                                // MSG_NOT_REGISTERED, and false goes on to check the SMS code.
                                if (isRegist) {
                                    handler.sendEmptyMessage(MSG_NOT_REGISTERED);
                                } else {
                                    try {
                                        JanitorServices.getAuthService().checkDeviceAuthCode(authString, key);
                                        handler.sendEmptyMessage(MSG_SUCCESS);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        handler.sendEmptyMessage(MSG_CODE_ERROR);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(MSG_FAILURE);
                        }

                    }
                });
            }
        }
    }

    private boolean hasMobileNumber() {
        return !TextUtils.isEmpty(et_phone.getText().toString().trim());
    }

    private boolean hasCode() {
        // Unlike the phone check, this does not trim, so a field holding only spaces still enables
        // the button; doRequest trims the code before matching authKeyPattern.
        return !TextUtils.isEmpty(et_code.getText().toString());
    }

    public boolean isNextStepCilckable() {
        return hasMobileNumber() && hasCode();
    }

    private void setImage() {
        if (captcha != null) {
            // The captcha image arrives as Base64 text and is decoded to bytes and then to a
            // bitmap; decodeByteArray returns null for bytes it cannot decode, which leaves the
            // view with no image.
            byte[] array = Base64.decode(captcha.getImage(), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(array, 0, array.length);
            iv_tuxing_code.setImageBitmap(bitmap);
        }
    }

    private void authSuccess() {
        toast(R.string.authenticate_success);
        // The trimmed phone, the same value doRequest validated, is saved in a static field for
        // the next step before the activity switches screens.
        MobileAuthActivity.mobile = et_phone.getText().toString().trim();
        switch (index) {
        case 0:
            ((MobileAuthActivity) getActivity()).forwardToSecond();
            break;
        case 1:
            ((MobileAuthActivity) getActivity()).forwardToSecondChangePassword();
            break;
        default:
            break;
        }

    }

    /**
     * Runs when the countdown ends. The captcha field is cleared and a new captcha is fetched, so
     * a resend needs a freshly typed captcha.
     */
    private void resetSendContent() {
        tv_send_code.setText("重新发送");
        tv_send_code.setSelected(false);
        et_tuxing_code.setText("");
        generateCode();
    }

    private void showSendContent(String text) {
        tv_send_code.setText(text);
        // The label is marked selected while the countdown runs; resetSendContent clears that
        // state.
        tv_send_code.setSelected(true);
    }

    /**
     * The counter is shared between the Timer's daemon thread, which decrements it, and handler,
     * which reads it for the label and for the resend check.
     */
    private class doCountDown {
        private Timer countDownTimer = new Timer(true);
        private int countDown = 0;
        private CountDownTimerTask currentTask = null;

        public void reset() {
            countDown = RESEND_INTERVAL;
            stop();
        }

        public void start() {
            // A delay of 0 runs the first tick at once, then once every 1000 ms, each run adding
            // to the same counter.
            currentTask = new CountDownTimerTask();
            countDownTimer.scheduleAtFixedRate(currentTask, 0, 1000);
        }

        public void stop() {
            if (currentTask != null) {
                currentTask.cancel();
                currentTask = null;
            }
        }

        public int getRemaining() {
            return countDown;
        }

        private class CountDownTimerTask extends TimerTask {
            public void run() {
                // Starting from 61, the runs at 0 s, 1 s and so on leave 60, 59 and so on. The run
                // at about 60 s reaches 0 and posts a tick followed by the finish message.
                countDown--;
                handler.sendEmptyMessage(MSG_RESEND_COUNTDOWN_TICK);
                if (countDown == 0) {
                    handler.sendEmptyMessage(MSG_RESEND_COUNTDOWN_FINISH);
                    // The task cancels itself so the count stays at 0, which lets a later tap
                    // resend.
                    stop();
                }
            }
        }
    }
}
