/*
 * Credit-and-wallet screen. from chooses the title (1 for wallet, anything else for credit), and
 * role chooses where the credit number comes from. The wallet figure is filled in later through
 * setBalance. One click listener serves the back button, the help frame and the two action rows,
 * so it must tell them apart by view.
 */
package com.raldalor.jianzhitong.view.main.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.view.main.MainView;
import com.raldalor.service.user.vo.EmployerInfo;
import com.raldalor.service.user.vo.ParttimerVo;

public class UserCreditWalletView extends MainView{

	private int from;//0：代表信用，1：代表钱包
	private int role;//0:没有登录，1：学生身份，2：企业身份
	private ImageButton back;
	private TextView tv_title;
	private TextView tv_credit,tv_wallet;
	private FrameLayout fr_has_problem;
	private LinearLayout ll_chongzhi,ll_tixian;
	
	public UserCreditWalletView(Context context, int from, int role) {
		super(context, R.layout.activity_user_credit_and_wallet);
		this.from = from;
		this.role = role;
		init();
	}
	
	private void init(){
		tv_title = (TextView) findViewById(R.id.tv_biaoti);
		back = (ImageButton) findViewById(R.id.btn_back);
		fr_has_problem = (FrameLayout) findViewById(R.id.fr_has_problem);
		tv_credit = (TextView) findViewById(R.id.tv_credit);
		tv_wallet = (TextView) findViewById(R.id.tv_wallet);
		ll_chongzhi = (LinearLayout) findViewById(R.id.ll_chongzhi);
		ll_tixian = (LinearLayout) findViewById(R.id.ll_tixian);
		
		if(from == 1){
			tv_title.setText("我的钱包");
		}else{
			tv_title.setText("我的信用");
		}
		
	
		// Role 1 reads the current part-timer and role 2 the current company from
		// ApplicationContext, so that user must already be stored. Any other role shows 0 for both
		// credit and wallet.
		if(role == 1){
			ParttimerVo parttimerVo = ApplicationContext.getCurrentParttimer();
			tv_credit.setText(""+parttimerVo.getCredit());
		}else if (role == 2){
			EmployerInfo employerInfo = ApplicationContext.getCurrentCompany();
			tv_credit.setText(""+employerInfo.getCredit());
		}else{
			tv_credit.setText("0");
			tv_wallet.setText("0");
		}
	
		
	}
	
	public void setBalance(int balance){
		tv_wallet.setText(""+ balance);
	}
	
	public void setClickListener(View.OnClickListener listener){
		back.setOnClickListener(listener);
		fr_has_problem.setOnClickListener(listener);
		ll_chongzhi.setOnClickListener(listener);
		ll_tixian.setOnClickListener(listener);
	}
	
	public int getWallet(){
		String walletStr = tv_wallet.getText().toString().trim();
		// Reads the number back from the label. Empty text gives 0, and text that is not an
		// integer throws NumberFormatException.
		return TextUtils.isEmpty(walletStr) ? 0 : Integer.parseInt(walletStr);
	}
}
