/*
 * Builds the company user's center screen, showing a certification badge picked by the audit code
 * given to the constructor and wiring four menu rows. For uncertified accounts it also adds an
 * apply-for-certification link. No click is handled here: each menu row forwards to the
 * OnMenuClickListener, and a confirmed certification request goes to the OnRequestAuditListener.
 * Both listeners are supplied later through setters. The handlers read those fields at click time,
 * so the setters may run after construction, and a click with no listener set does nothing.
 */
package com.raldalor.jianzhitong.view.main.company;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.main.MainView;

public class CompanyCenterView extends MainView {

    private RelativeLayout tv_user_info;
    private RelativeLayout tv_collection_list;
    private RelativeLayout tv_history_list;
    private RelativeLayout tv_setting;
    private ImageView iv_certification;
    private TextView tv_apply_certify;
    /**
     * Built only when the audit code is 0; for any other code it stays null and the apply link
     * gets no handler that could show it.
     */
    private AlertDialog auditDialog;

    private OnRequestAuditListener requestAuditListener;
    private OnMenuClickListener menuClickListener;

    /**
     * audit is read as 1 certified, 2 under review, 0 not certified; any other value sets no badge
     * and attaches no apply handler.
     */
    public CompanyCenterView(Context ctx, int audit) {
        super(ctx, R.layout.activity_en_center);

        init(audit);
    }

    private void init(int audit) {
        tv_user_info = (RelativeLayout) findViewById(R.id.private_info);
        tv_collection_list = (RelativeLayout) findViewById(R.id.collection_list);
        tv_history_list = (RelativeLayout) findViewById(R.id.history_list);
        tv_setting = (RelativeLayout) findViewById(R.id.setting);
        iv_certification = (ImageView) findViewById(R.id.show_certification);
        tv_apply_certify = (TextView) findViewById(R.id.apply_certify);

        // 1: audited, 2: auditing, 0: not audited
        if (audit == 1) {
            iv_certification.setBackgroundResource(R.drawable.certify);
        } else if (audit == 2) {
            iv_certification.setBackgroundResource(R.drawable.certifying);
        } else if (audit == 0) {
            // Only this branch reveals the apply link and builds the confirm dialog, so only
            // uncertified accounts get a way to request an audit from here.
            iv_certification.setBackgroundResource(R.drawable.uncertify);
            tv_apply_certify.setVisibility(View.VISIBLE);

            // The dialog is built once and reused on every tap of the apply link; the positive
            // button only notifies the listener and relies on AlertDialog's own dismissal on
            // button press.
            auditDialog = new AlertDialog.Builder(context)
                    .setMessage("确定申请认证吗？")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The null check lets the dialog be confirmed before
                                    // setRequestAuditListener is called; the request is then
                                    // silently dropped.
                                    if (requestAuditListener != null) {
                                        requestAuditListener.onRequestAudit();
                                    }
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();

            tv_apply_certify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    auditDialog.show();
                }
            });
        }

        // Each row maps to one callback: private_info to showInfo, collection_list to
        // showFollowing, history_list to showPublished, setting to showSetting.
        tv_user_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    menuClickListener.showInfo();
                }
            }
        });

        tv_collection_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    menuClickListener.showFollowing();
                }
            }
        });
        tv_history_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    menuClickListener.showPublished();
                }
            }
        });
        tv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    menuClickListener.showSetting();
                }
            }
        });

    }

    /**
     * Only stored; it is read when the audit dialog's confirm button is pressed.
     */
    public void setRequestAuditListener(OnRequestAuditListener requestAuditListener) {
        this.requestAuditListener = requestAuditListener;
    }

    public interface OnRequestAuditListener {
        void onRequestAudit();
    }

    public void setMenuClickListener(OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    public interface OnMenuClickListener {
        void showInfo();

        void showFollowing();

        void showPublished();

        void showSetting();
    }

}
