/*
 * Shows the wallet explanation screen, reached from the fr_has_problem item on the wallet screen;
 * its back control and the Back key both just finish it.
 */
package com.raldalor.jianzhitong.activity.common;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.raldalor.jianzhitong.view.main.common.WalletExplainView;

/**
 * Description: 钱包说明
 */
public class WalletExplainActivity extends BaseUserActivity
{

    private WalletExplainView walletExplainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built first because setContentView and initListener both need it.
        walletExplainView = new WalletExplainView(this);
        setContentView(walletExplainView.getView());
        initListener();
    }

    private void initListener() {
        this.walletExplainView.setBackListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen; other keys go to the default handling.
        if( keyCode == KeyEvent.KEYCODE_BACK ){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
