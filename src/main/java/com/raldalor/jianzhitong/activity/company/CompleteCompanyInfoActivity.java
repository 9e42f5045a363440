/*
 * Shows the current user's company profile, lets the user unlock it for editing, and uploads the
 * edited values. Loading and saving run through ApplicationContext.asyncWork. Each worker posts a
 * message code to CompleteCompanyInfoHandle, which updates the view on the main thread. The isBack
 * flag tracks unsaved edits: the edit button clears it, the complete button sets it, and a failed
 * save clears it again. Both back paths read isBack to decide between finishing at once and asking
 * for confirmation. Size, nature and industry are chosen from list dialogs rather than typed.
 */
package com.raldalor.jianzhitong.activity.company;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.util.ToastUtils;
import com.raldalor.jianzhitong.util.WindowsUtils;
import com.raldalor.jianzhitong.view.main.company.CompleteCompanyInfoView;
import com.raldalor.service.user.dto.CompanyDto;
import com.raldalor.service.user.vo.CompanyVo;

/**
 * 补全企业信息
 * 
 */
public class CompleteCompanyInfoActivity extends BaseUserActivity {

	/**
	 * Message codes posted by the worker runnables; MSG_FAILURE carries arg1 1 when a save failed
	 * and the default 0 when a load failed.
	 */
	private static final int MSG_FAILURE = 1;
	private static final int MSG_UPDATE_SUCCESS = 2;
	private static final int MSG_GET_INFO_SUCCESS = 3;
	private static final int MSG_INVALID_INFO = 4;
	private CompleteCompanyInfoView completeCompanyInfoView;
	/**
	 * Written on worker threads by getInfo and putData, and read by the handler after the matching
	 * success message arrives.
	 */
	private CompanyVo companyVo;
	private CompleteCompanyInfoHandle handler;
	/**
	 * Reassigned each time a picker opens; the item listeners dismiss the dialog through this
	 * field because they are created before it exists.
	 */
	private AlertDialog listDialog;
	/**
	 * True while there are no unsaved edits.
	 */
	private boolean isBack = true;
	/**
	 * Held in a field for the same reason as listDialog: its button listeners must dismiss it.
	 */
	private AlertDialog selectDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		completeCompanyInfoView = new CompleteCompanyInfoView(this);
		// Created before onResume runs, so getInfo always has a handler to post to.
		handler = new CompleteCompanyInfoHandle(this);
		setContentView(completeCompanyInfoView.getView());
		initListener();
	}


	@Override
	protected void onResume() {
		// Company data is fetched again when the screen resumes with no unsaved edits, so it also
		// refreshes on return from another screen.
		if (isBack) {
			getInfo();
		}
		super.onResume();
	}

	/**
	 * Fetches the company by the current user's id; success lets the handler copy companyVo into
	 * the view, and any exception posts MSG_FAILURE with arg1 0, which leaves the edit state
	 * alone.
	 */
	private void getInfo() {
		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					long id = ApplicationContext.getCurrentUser().getId();
					companyVo = JanitorServices.getEmployerService().getCompany(
							id);
					handler.sendEmptyMessage(MSG_GET_INFO_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_FAILURE);
				}
			}
		});

	}

	/**
	 * Publishes the freshly fetched company application-wide; putData later reads the logo URL
	 * from this shared copy.
	 */
	private void updateLocaleCompany() {
		ApplicationContext.setCurrentCompanyVo(companyVo);
		
	}

	private void initListener() {
		completeCompanyInfoView
				.setEditClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With isBack false, onResume no longer reloads over the user's edits, and
						// back asks before discarding them.
						isBack = false;
						ToastUtils.showToast(context, "请编辑公司信息");
						completeCompanyInfoView.canClick();
					}
				});
		completeCompanyInfoView.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isBack) {
					finish();
				} else {
					String conten = "您尚未完成修改，是否放弃本次操作？";
					View.OnClickListener confirm = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							selectDialog.dismiss();
							finish();
						}
					};

					View.OnClickListener cancel = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							selectDialog.dismiss();
						}
					};
					selectDialog = initDialog(conten, confirm, cancel);
					selectDialog.show();
					selectDialog.setCanceledOnTouchOutside(true);
				}
			}
		});

		completeCompanyInfoView
				.setSelectColumnsClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each case loads a string-array resource into a list dialog, and the
						// chosen item is written to a view column by index: 0 size, 1 nature, 2
						// industry.
						switch (v.getId()) {
						case R.id.ll_select_company_size:
							final String[] sizeArray = context.getResources()
									.getStringArray(R.array.company_num_array);
							AdapterView.OnItemClickListener sizeListener = new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									completeCompanyInfoView
											.assignmentInConten(0,
													sizeArray[position]);
									listDialog.dismiss();
								}
							};
							listDialog = initCheckList(sizeListener, sizeArray,
									"公司规模");
							listDialog.show();
							break;

						case R.id.ll_company_nature:
							final String[] natureArray = context
									.getResources().getStringArray(
											R.array.institution_style_array);
							AdapterView.OnItemClickListener natureListener = new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									completeCompanyInfoView
											.assignmentInConten(1,
													natureArray[position]);
									listDialog.dismiss();
								}
							};
							listDialog = initCheckList(natureListener,
									natureArray, "公司性质");
							listDialog.show();
							break;

						case R.id.ll_company_industry:
							final String[] industryArray = context
									.getResources().getStringArray(
											R.array.field_style_array);
							AdapterView.OnItemClickListener industryListener = new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									completeCompanyInfoView
											.assignmentInConten(2,
													industryArray[position]);
									listDialog.dismiss();
								}
							};
							listDialog = initCheckList(industryListener,
									industryArray, "行业领域");
							listDialog.show();

							// The industry list gets a fixed height of three fifths of
							// WindowsUtils.getHeight(), e.g. 1920 gives 1152, applied to the
							// window of the shown dialog.
							WindowManager.LayoutParams params = listDialog.getWindow()
									.getAttributes();
							params.height = WindowsUtils.getHeight() * 3 / 5;
							listDialog.getWindow().setAttributes(params);

							break;
						default:
							break;
						}

					}
				});
		completeCompanyInfoView
				.setCompleteClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Marks the state saved and locks the fields before uploading; a failed
						// save makes the handler unlock them and clear isBack again.
						isBack = true;
						completeCompanyInfoView.cantClick();
						putData();
					}
				});
		completeCompanyInfoView.addCompanyIntroChangeClickListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Recomputes the remaining-character counter on every text change.
				completeCompanyInfoView.setRemainingWords(completeCompanyInfoView.getLenghtOfIntro());
			}
			@Override
			public void afterTextChanged(Editable s) {}
		});		
	}

	/**
	 * 上传编辑数据
	 */
	private void putData() {
		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {

					// Exceptions raised while building the DTO skip the network call and reach the
					// outer catch, which shows the exception message; that path leaves the fields
					// locked.
					CompanyDto companyDto = new CompanyDto();
					companyDto.setAddress(completeCompanyInfoView
							.getCompanyAdress());
					companyDto.setSize(completeCompanyInfoView.getCompanySize());
					companyDto.setCategory(completeCompanyInfoView
							.getCompanyCategory());
					companyDto.setField(completeCompanyInfoView
							.getCompanyField());
					companyDto.setEmail(completeCompanyInfoView
							.getCompanyEmail());
					companyDto.setWebsite(completeCompanyInfoView
							.getCompanyWebsite());
					companyDto.setIntro(completeCompanyInfoView
							.getCompanyIntro());
					// The logo is not edited here; it is copied from the application-wide company
					// only when non-empty, otherwise the DTO's logo stays unset.
					String logo_url = ApplicationContext
							.getCurrentCompanyVo().getLogoUrl();
					if (!TextUtils.isEmpty(logo_url)) {
						companyDto.setLogoUrl(logo_url);
					}
					// Updates and then re-fetches, so companyVo holds the server's version; a
					// failure in either call posts arg1 1 so the handler reopens editing.
					try {
						long id = ApplicationContext.getCurrentUser().getId();
						JanitorServices.getEmployerService().updateComapany(id, companyDto);
						companyVo = JanitorServices.getEmployerService()
								.getCompany(ApplicationContext.getCurrentUser().getId());
						handler.sendEmptyMessage(MSG_UPDATE_SUCCESS);

					} catch (Exception e) {
						e.printStackTrace();
						handler.obtainMessage(MSG_FAILURE, 1, 0).sendToTarget();
					}
				} catch (Exception e) {
					handler.obtainMessage(MSG_INVALID_INFO, e.getMessage()).sendToTarget();
				}
			}
		});

	}

	/**
	 * Builds a cancelable dialog around a titled list backed by the given array; the caller shows
	 * it, and the item listener must dismiss it.
	 */
	private AlertDialog initCheckList(AdapterView.OnItemClickListener listener,
			String[] array, String title) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(context).inflate(
				R.layout.en_company_info_general_list, null);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.en_company_info_general_item,
				R.id.tv_en_company_info_general_item, array);

		ListView listView = (ListView) view.findViewById(R.id.lv_general_list);
		listView.setOnItemClickListener(listener);
		listView.setAdapter(adapter);

		TextView textView = (TextView) view.findViewById(R.id.tv_head);
		textView.setText(title);
		builder.setView(view);
		builder.setCancelable(true);
		return builder.create();
	}
	
	/**
	 * Builds the confirmation dialog; its buttons only run the given listeners, so each listener
	 * has to dismiss the dialog itself.
	 */
	private AlertDialog initDialog(String content, View.OnClickListener confirmListener, View.OnClickListener cancelListener){
		AlertDialog.Builder b1 = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_style, null);
		
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		
		Button btn_confirm = (Button) view.findViewById(R.id.confirm);
		Button btn_cancel = (Button) view.findViewById(R.id.cancel_dialog);
		
		tv_content.setText(content);
		btn_confirm.setOnClickListener(confirmListener);
		btn_cancel.setOnClickListener(cancelListener);
		
		b1.setView(view);
		b1.setCancelable(true);
		return b1.create();
	}
	
	/**
	 * Consumes back, and passes every other key to the default handling. Back follows the same
	 * rule as the title-bar back button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isBack) {
				finish();
			} else {
				String conten = "您尚未完成修改，是否放弃本次操作？";
				View.OnClickListener confirm = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectDialog.dismiss();
						finish();
					}
				};

				View.OnClickListener cancel = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectDialog.dismiss();
					}
				};
				selectDialog = initDialog(conten, confirm, cancel);
				selectDialog.show();
				selectDialog.setCanceledOnTouchOutside(true);
			}
			// Back is consumed in both branches, so the system never closes the screen while a
			// discard prompt is pending.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Inner handler on the main thread; messages are dropped when getActivity returns null.
	 */
	private class CompleteCompanyInfoHandle extends BaseHandler<CompleteCompanyInfoActivity> {

		protected CompleteCompanyInfoHandle(
				CompleteCompanyInfoActivity completeCompanyInfoActivity) {
			super(completeCompanyInfoActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			CompleteCompanyInfoActivity activity = getActivity();
			if (activity != null) {
				if (msg.what == MSG_GET_INFO_SUCCESS) {
					// Reads the outer companyVo field that the worker set before posting.
					activity.completeCompanyInfoView.setData(companyVo);
				}else if(msg.what == MSG_UPDATE_SUCCESS){
					// Publishes the new company before finishing, so the next screen reads updated
					// data.
					activity.updateLocaleCompany();
					activity.toast("公司信息上传成功");
					activity.finish();
				}else if(msg.what == MSG_FAILURE){
					activity.toast("网络请求失败，请稍后重试");
					// Only a failed save (arg1 1) reopens editing; a failed load just shows the
					// toast.
					if (msg.arg1 == 1) {
						activity.isBack = false;
						activity.completeCompanyInfoView.canClick();
					}
				}else if(msg.what == MSG_INVALID_INFO){
					activity.toast((String) msg.obj);
				}
			}
		}

	}

}
